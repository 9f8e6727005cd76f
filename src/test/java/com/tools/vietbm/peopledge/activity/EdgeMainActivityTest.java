/*
 * Drives EdgeMainActivity under Robolectric, covering the pager, the edge buttons, rating,
 * feedback, and how the upgrade panel follows the billing helper. The tests set owned items and
 * availability through csk's static setters before or after start, so resetBilling returns both to
 * the baseline after each test. Each start idles the main looper so that posted callbacks have run
 * before the asserts.
 */
package com.tools.vietbm.peopledge.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RatingBar;

import com.google.android.gms.dynamic.PageFragment;
import com.google.android.gms.dynamic.csk;
import com.google.android.gms.dynamic.csl;
import com.tools.vietbm.peopledge.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import vietbm.edgeview.music_edge.activity.ActivityMusicEdge;

@RunWith(RobolectricTestRunner.class)
public class EdgeMainActivityTest {

    @After
    public void resetBilling() {
        // These settings are static and outlive each activity, so without this reset one test's
        // ownership would leak into the next.
        csk.setOwned();
        csk.setUnavailable(false);
    }

    private static EdgeMainActivity start() {
        EdgeMainActivity activity = Robolectric.buildActivity(EdgeMainActivity.class).setup().get();
        // setup() creates and resumes the activity, and idling then runs anything posted to the
        // main looper along the way.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void thePagerShowsFourPages() {
        EdgeMainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);

        // The pager's adapter must be EdgeMainActivity$7 with four pages, and the first fragment
        // attached must be a PageFragment.
        assertTrue(pager.getAdapter() instanceof EdgeMainActivity$7);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof PageFragment);
    }

    @Test
    public void theEdgeButtonsOpenTheRightAndLeftPanels() {
        EdgeMainActivity activity = start();

        activity.findViewById(R.id.btn_music_edge_right).performClick();
        // getNextStartedActivity removes each intent as it reads it, so the second call returns
        // the left button's intent.
        Intent right = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.btn_music_edge_left).performClick();
        Intent left = shadowOf(activity).getNextStartedActivity();

        assertEquals(ActivityMusicEdge.class.getName(), right.getComponent().getClassName());
        // Each default is the opposite of the expected value, so a missing extra fails the assert
        // instead of passing by default.
        assertFalse(right.getBooleanExtra(ActivityMusicEdge.EXTRA_LEFT, true));
        assertTrue(left.getBooleanExtra(ActivityMusicEdge.EXTRA_LEFT, false));
    }

    @Test
    public void unpaidKeepsTheUpgradePanelAndAnOwnedItemHidesIt() {
        EdgeMainActivity activity = start();
        // With nothing owned, the test requires billingHelper.c to be true right after start and
        // the panel to stay visible.
        assertTrue(activity.billingHelper.c);
        assertEquals(View.VISIBLE, activity.rl_main_upgrade.getVisibility());

        // The item becomes owned only after start, and the purchases-updated broadcast plus an
        // idle must then hide the panel.
        csk.setOwned(activity.itemSkus.get(0));
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        shadowOf(getMainLooper()).idle();

        assertEquals(View.GONE, activity.rl_main_upgrade.getVisibility());
    }

    @Test
    public void anItemOwnedAtStartHidesTheUpgradePanel() {
        // Ownership is set before start, so it is already in place when setup completes.
        csk.setOwned("edge_upgrade");

        assertEquals(View.GONE, start().rl_main_upgrade.getVisibility());
    }

    @Test
    public void setupFailureHidesTheUpgradePanelAndRegistersNothing() {
        // With billing unavailable the panel is hidden anyway and purchaseReceiver stays null,
        // which the null check in onDestroy relies on.
        csk.setUnavailable(true);
        EdgeMainActivity activity = start();

        assertEquals(View.GONE, activity.rl_main_upgrade.getVisibility());
        assertEquals(null, activity.purchaseReceiver);
    }

    @Test
    public void aBusyHelperDoesNotQuery() {
        EdgeMainActivity activity = start();
        csk.setOwned(activity.itemSkus.get(0));
        // Here h is set and the setup callback is replayed by hand with a csl result; the owned
        // item must then not hide the panel, even after the purchases broadcast.
        activity.billingHelper.h = true;

        new EdgeMainActivity$2(activity).a(new csl(0, "Setup successful."));
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        shadowOf(getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.rl_main_upgrade.getVisibility());
    }

    @Test
    public void feedbackMailsTheDeviceDetails() throws InterruptedException {
        // The codename and model set here are what DeviceName looks up, and the body is then
        // checked for the market name it resolves.
        ShadowBuild.setDevice("herolte");
        ShadowBuild.setModel("SM-G930F");
        EdgeMainActivity activity = start();

        activity.findViewById(R.id.btn_feedback).performClick();
        Intent chooser = null;
        // This polls up to 100 times at 50 ms each, about five seconds, because the name lookup
        // answers asynchronously; if no chooser arrives, the first assert below fails on null.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is also the assert message, so a mismatch prints the whole text.
        assertTrue(body, body.startsWith("Device info:\nApp version: 65 - 1.6.4.5\nManufacturer: "));
        assertTrue(body, body.contains("\nMarketName: Galaxy S7\nModel: SM-G930F\nCodename: herolte\n"));
    }

    @Test
    public void theRateDialogKeepsTheRatingAndBothButtonsDismissIt() {
        EdgeMainActivity activity = start();
        // The flow runs once per button, reopening the dialog each time because the previous one
        // was dismissed.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            activity.findViewById(R.id.btn_rate).performClick();
            // getLatestDialog returns the most recently shown dialog, which is the one just
            // opened.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            RatingBar bar = dialog.findViewById(R.id.rating_bar);
            bar.setRating(4);
            assertEquals(4.0F, bar.getRating(), 0.0F);

            dialog.getButton(button).performClick();
            // Idling lets the dismissal from the button click finish before isShowing is read.
            shadowOf(getMainLooper()).idle();

            assertFalse(dialog.isShowing());
        }
    }
}
