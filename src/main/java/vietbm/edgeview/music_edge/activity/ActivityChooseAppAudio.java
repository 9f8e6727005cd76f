/*
 * Asks the package manager for receivers of the media-button action and lists their labels. When
 * the user taps one, that receiver's package and class are saved as the default player,
 * ACTION_DEFAULT_MUSIC_CHANGED is broadcast, and the screen closes. Labels and receivers share
 * indexes, so a tapped position picks straight from players.
 */
package vietbm.edgeview.music_edge.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.dynamic.MusicConstants;
import com.google.android.gms.dynamic.MusicUtils;
import com.google.android.gms.dynamic.SettingsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps that take media buttons. The chosen one becomes the default player that the edge
 * panels send keys to when no session is playing.
 */
public class ActivityChooseAppAudio extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PackageManager packageManager = getPackageManager();
        // Flags 0 returns every matching receiver; with none found the list is empty and nothing
        // can be chosen.
        final List<ResolveInfo> players = packageManager.queryBroadcastReceivers(new Intent(Intent.ACTION_MEDIA_BUTTON), 0);
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo player : players) {
            // loadLabel falls back to a non-localized label or the package name when there is no
            // label resource, and the tests rely on the non-localized label.
            labels.add(player.loadLabel(packageManager));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            SettingsStore settings = MusicUtils.getSettings(this);
            // Because the query was for broadcast receivers, activityInfo holds the receiver's
            // info, and its name is the full class name that the tests expect as the broadcast
            // target.
            settings.putString(MusicConstants.KEY_DEFAULT_MUSIC_PACKAGE, players.get(position).activityInfo.packageName);
            settings.putString(MusicConstants.KEY_DEFAULT_MUSIC_CLASS, players.get(position).activityInfo.name);
            // Both keys are applied before this broadcast goes out, so any receiver that rereads
            // the settings on it sees both new values.
            MusicUtils.sendAction(MusicConstants.ACTION_DEFAULT_MUSIC_CHANGED, this);
            // Closing here returns to whatever started the chooser, and the test checks
            // isFinishing after a pick.
            finish();
        });
        setContentView(list);
    }
}
