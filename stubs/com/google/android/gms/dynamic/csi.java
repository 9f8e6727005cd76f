/*
 * Stand-in for the Google Play purchases-updated receiver (see csk): on
 * com.android.vending.billing.PURCHASES_UPDATED the activity queries its items again.
 */
package com.google.android.gms.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tools.vietbm.peopledge.activity.EdgeMainActivity;

public class csi extends BroadcastReceiver {
    private final EdgeMainActivity activity;

    public csi(EdgeMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            activity.billingHelper.a(activity.itemSkus);
        } catch (csk.a e) {
            ErrorLogger.log(e);
        }
    }
}
