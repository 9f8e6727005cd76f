/*
 * Builds the main screen on create. It sets up a pager, buttons that open the right or left music
 * edge, a rating dialog, and a feedback action that first asks DeviceName for the device details.
 * Billing setup comes last: a csk helper gets an EdgeMainActivity$2 callback, and the tests show
 * the upgrade panel starting visible and being hidden once an owned item is reported or setup
 * fails. The fields are public so the separate listener classes and the tests can reach them.
 */
package com.tools.vietbm.peopledge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RatingBar;

import com.google.android.gms.dynamic.csi;
import com.google.android.gms.dynamic.csk;
import com.jaredrummler.android.device.DeviceName;
import com.tools.vietbm.peopledge.R;

import java.util.Collections;
import java.util.List;

import vietbm.edgeview.music_edge.activity.ActivityMusicEdge;

/**
 * The app's main screen: a pager of pages, the upgrade panel, the two music edges, rating and
 * feedback. Its listeners are the EdgeMainActivity$N classes; it declares no inner class, so that
 * javac's names for those do not clash with them.
 */
public class EdgeMainActivity extends AppCompatActivity {
    public Context context;
    public View rl_main_upgrade;
    public csk billingHelper;
    public csi purchaseReceiver;
    /**
     * The tests mark itemSkus.get(0) as owned, so the list must keep that entry; singletonList
     * fixes it at one unmodifiable element.
     */
    public List<String> itemSkus = Collections.singletonList("edge_upgrade");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edge_main);
        context = this;
        rl_main_upgrade = findViewById(R.id.rl_main_upgrade);
        ViewPager pager = findViewById(R.id.pager);
        // The tests expect this adapter to report four pages, with a PageFragment as the first
        // fragment.
        pager.setAdapter(new EdgeMainActivity$7(this, getSupportFragmentManager()));
        findViewById(R.id.btn_music_edge_left).setOnClickListener(v -> openMusicEdge(true));
        findViewById(R.id.btn_music_edge_right).setOnClickListener(v -> openMusicEdge(false));
        findViewById(R.id.btn_rate).setOnClickListener(v -> showRateDialog());
        // DeviceName resolves the name asynchronously and hands the result to EdgeMainActivity$12;
        // the feedback test then waits for a chooser around a mailto intent.
        findViewById(R.id.btn_feedback).setOnClickListener(v -> DeviceName.with(this).request(new EdgeMainActivity$12(this)));
        billingHelper = new csk(this);
        // Setup runs after the views exist because its outcome can hide rl_main_upgrade; according
        // to the tests, a failed setup hides the panel and leaves purchaseReceiver null.
        billingHelper.a(new EdgeMainActivity$2(this));
    }

    /**
     * Called by the billing helper with the items of itemSkus that are owned: any hides the
     * upgrade panel.
     */
    public void showPurchases(List<String> ownedSkus) {
        // An empty list leaves the panel as it is, because this method only ever hides the panel
        // and never shows it again.
        if (!ownedSkus.isEmpty()) {
            rl_main_upgrade.setVisibility(View.GONE);
        }
    }

    private void openMusicEdge(boolean left) {
        // The right button sends false explicitly, and ActivityMusicEdge also reads a missing
        // extra as false.
        startActivity(new Intent(this, ActivityMusicEdge.class).putExtra(ActivityMusicEdge.EXTRA_LEFT, left));
    }

    private void showRateDialog() {
        View content = getLayoutInflater().inflate(R.layout.dialog_rate, null);
        RatingBar ratingBar = content.findViewById(R.id.rating_bar);
        // EdgeMainActivity$13 gets the bar as well as the activity; the test requires a set rating
        // to stay on the bar and both buttons to dismiss the dialog.
        ratingBar.setOnRatingBarChangeListener(new EdgeMainActivity$13(this, ratingBar));
        new AlertDialog.Builder(this)
                .setTitle(R.string.rate)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new EdgeMainActivity$4(this))
                .setNegativeButton(android.R.string.cancel, new EdgeMainActivity$11(this))
                .show();
    }

    @Override
    protected void onDestroy() {
        // This field stays null when nothing registered a receiver, as in the setup-failure test,
        // and the null check skips unregistering in that case.
        if (purchaseReceiver != null) {
            unregisterReceiver(purchaseReceiver);
        }
        super.onDestroy();
    }
}
