/*
 * Hosts one music edge panel for its lifetime. The extra picks which view to build on create. A
 * receiver for ACTION_CLOSE_EDGE finishes the activity. Every resume broadcasts ACTION_REFRESH,
 * and destroy broadcasts ACTION_RELEASE after dropping the close receiver. The tests show refresh
 * rereading the volume and the access state, and release unhooking the panel from sessions.
 */
package vietbm.edgeview.music_edge.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.dynamic.MusicConstants;
import com.google.android.gms.dynamic.MusicEdgeView;
import com.google.android.gms.dynamic.MusicEdgeView2;
import com.google.android.gms.dynamic.MusicUtils;

/**
 * Shows the music edge panel: the right one (MusicEdgeView), or the left one (MusicEdgeView2) when
 * EXTRA_LEFT is true. It closes on ACTION_CLOSE_EDGE.
 */
public class ActivityMusicEdge extends AppCompatActivity {
    public static final String EXTRA_LEFT = "left";

    /**
     * The intent's contents are ignored, so any ACTION_CLOSE_EDGE broadcast closes every open
     * instance.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, so a plain start shows the right panel.
        if (getIntent().getBooleanExtra(EXTRA_LEFT, false)) {
            setContentView(new MusicEdgeView2(this));
        } else {
            setContentView(new MusicEdgeView(this));
        }
        // This registration is paired with the unregister in onDestroy, so every instance removes
        // its own receiver.
        registerReceiver(closeReceiver, new IntentFilter(MusicConstants.ACTION_CLOSE_EDGE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The broadcast is sent on every resume, the first one included, so coming back from
        // settings or another app updates the panel; the tests drive this with pause() then
        // resume().
        MusicUtils.sendAction(MusicConstants.ACTION_REFRESH, this);
    }

    @Override
    protected void onDestroy() {
        // The close receiver is removed before RELEASE goes out, and the tests require RELEASE to
        // leave no session callback and no RELEASE receiver behind.
        unregisterReceiver(closeReceiver);
        MusicUtils.sendAction(MusicConstants.ACTION_RELEASE, this);
        super.onDestroy();
    }
}
