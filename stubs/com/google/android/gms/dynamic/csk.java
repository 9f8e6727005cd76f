/*
 * Stand-in for the Google Play billing helper, which can't be had here. It answers unpaid: setup
 * succeeds and no item is owned, unless a test's own call to setOwned or setUnavailable says
 * otherwise.
 */
package com.google.android.gms.dynamic;

import com.tools.vietbm.peopledge.activity.EdgeMainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class csk {
    private static final Set<String> owned = new HashSet<>();
    private static boolean unavailable;

    /** Set up. */
    public boolean c;
    /** A query is running. */
    public boolean h;
    private final EdgeMainActivity activity;

    public csk(EdgeMainActivity activity) {
        this.activity = activity;
    }

    /** For tests: the items that count as owned from now on. */
    public static void setOwned(String... skus) {
        owned.clear();
        owned.addAll(Arrays.asList(skus));
    }

    /** For tests: whether setup fails from now on. */
    public static void setUnavailable(boolean value) {
        unavailable = value;
    }

    /** Sets up billing and reports the result to the listener. */
    public void a(c listener) {
        c = !unavailable;
        listener.a(c ? new csl(0, "Setup successful.") : new csl(3, "Billing service unavailable on device."));
    }

    /** Reports to the activity which of the items are owned. */
    public void a(List<String> skus) throws a {
        if (h) {
            throw new a("Can't query purchases: another query is running.");
        }
        h = true;
        List<String> ownedSkus = new ArrayList<>();
        for (String sku : skus) {
            if (owned.contains(sku)) {
                ownedSkus.add(sku);
            }
        }
        h = false;
        activity.showPurchases(ownedSkus);
    }

    /** Listens for the end of setup. */
    public interface c {
        void a(csl result);
    }

    /** The helper is busy with another query. */
    public static class a extends Exception {
        a(String message) {
            super(message);
        }
    }
}
