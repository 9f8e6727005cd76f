/*
 * Runs every test twice, once per panel side, against ActivityMusicEdge in a world faked with
 * Robolectric shadows. Notification access is the secure setting, players are installed through
 * the shadow package manager, and playing sessions have their controller binder swapped for a
 * proxy that records media keys. The tests check what the panel shows and where each button sends
 * its keys: to the playing session as key events, to the saved default player as broadcasts, or to
 * the chooser when neither exists. Volume, refresh, release and the access banner are covered as
 * well.
 */
package vietbm.edgeview.music_edge.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.dynamic.MusicConstants;
import com.google.android.gms.dynamic.MusicEdgeView;
import com.google.android.gms.dynamic.MusicEdgeView2;
import com.google.android.gms.dynamic.PlayPauseDrawable;
import com.tools.vietbm.peopledge.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vietbm.edgeview.music_edge.service.RemoteControllerService;

/**
 * The music edge panels as ActivityMusicEdge shows them: the right one (MusicEdgeView) and the
 * left one (MusicEdgeView2).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ActivityMusicEdgeTest {
    /**
     * PLAYER is the session's package and, in tests that install it, the receiver's package too,
     * which lets a panel connect the two.
     */
    private static final String PLAYER = "com.example.player";

    @ParameterizedRobolectricTestRunner.Parameters(name = "left={0}")
    public static List<Object[]> sides() {
        // left=false runs the right panel and left=true the left one, and the runner passes each
        // value to the constructor.
        return Arrays.asList(new Object[][]{{false}, {true}});
    }

    private final boolean left;
    /**
     * The session proxy fills this list with every KeyEvent given to sendMediaButton, in order.
     */
    private final List<KeyEvent> keys = new ArrayList<>();
    private Application app;
    private AudioManager audio;
    private ActivityMusicEdge activity;

    public ActivityMusicEdgeTest(boolean left) {
        this.left = left;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Any AsyncTask started during a test runs its background work at once on the calling
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // By default the app's own listener is enabled, so the banner stays hidden unless a test
        // replaces the setting.
        setAccess(new ComponentName(app, RemoteControllerService.class).flattenToString());
    }

    /** Notification access as Settings keeps it: the enabled listeners' names. */
    private void setAccess(String enabledListeners) {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", enabledListeners);
    }

    /** A player app with a media-button receiver and a launcher activity. */
    private ComponentName installPlayer(String packageName, String label) {
        // The receiver class is the package name plus ".MediaButtonReceiver", and tests compare it
        // with the component a panel reads or targets.
        ComponentName receiver = new ComponentName(packageName, packageName + ".MediaButtonReceiver");
        // The returned receiver info carries the label the chooser lists through loadLabel.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver).nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // A MAIN/LAUNCHER filter lets getLaunchIntentForPackage find MainActivity, which the cover
        // test needs.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        return receiver;
    }

    /** A playing session of the test's own; its controller records the media keys. */
    private MediaController session(String title, String artist, Bitmap art) {
        MediaSession session = new MediaSession(app, "test");
        MediaController controller = session.getController();
        // The binder becomes an ISessionController proxy that records the KeyEvent passed as
        // sendMediaButton's second argument; boolean methods answer true and all others answer
        // null.
        ReflectionHelpers.setField(controller, "mSessionBinder", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISessionController.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendMediaButton")) {
                        keys.add((KeyEvent) args[1]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        // The shadow sets the controller's package to PLAYER, its state to playing, and its
        // metadata to the given title, artist and art; null art exercises the default cover.
        shadowOf(controller).setPackageName(PLAYER);
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1).build());
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, artist)
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, art)
                .build());
        // Adding the controller to the shadow session manager makes it show up as an active
        // session to anything that lists sessions.
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        return controller;
    }

    private ActivityController<ActivityMusicEdge> start() {
        Intent intent = new Intent(app, ActivityMusicEdge.class).putExtra(ActivityMusicEdge.EXTRA_LEFT, left);
        // setup() takes the activity through create, start and resume, so ACTION_REFRESH has
        // already been sent once.
        ActivityController<ActivityMusicEdge> controller = Robolectric.buildActivity(ActivityMusicEdge.class, intent).setup();
        activity = controller.get();
        idle();
        return controller;
    }

    private void idle() {
        // One second of looper time covers delayed posts and animations such as the play/pause
        // morph, whose ObjectAnimator uses the default 300 ms duration.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private float playProgress() {
        // Progress 0 is the playing target and 1 the paused target, the same targets PlayPauseView
        // animates toward.
        return ((PlayPauseDrawable) ((ImageView) activity.findViewById(R.id.play)).getDrawable()).progress;
    }

    private List<Intent> mediaButtonBroadcasts() {
        List<Intent> sent = new ArrayList<>();
        // Only media-button broadcasts are kept, so the panel's own refresh and release actions
        // are not counted.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    @Test
    public void showsThePlayingSession() {
        ComponentName receiver = installPlayer(PLAYER, "Player");
        Bitmap art = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        session("Song", "Singer", art);
        start();

        assertEquals("Song", text(R.id.txtSong));
        assertEquals("Singer", text(R.id.txtAuthor));
        // assertSame requires the metadata bitmap itself on the cover, not a decoded or scaled
        // copy.
        assertSame(art, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.icon)).getDrawable()).getBitmap());
        assertEquals(0.0F, playProgress(), 0.0F);
        assertEquals(View.GONE, activity.findViewById(R.id.request_permision_root_view).getVisibility());
        View panel = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Both panel classes expose className, and it must equal the receiver of the installed
        // player whose package matches the session.
        assertEquals(receiver.getClassName(), left ? ((MusicEdgeView2) panel).className : ((MusicEdgeView) panel).className);
    }

    @Test
    public void emptyMetadataShowsPlaceholdersAndTheDefaultCover() {
        // An empty title and a null artist each fall back to a placeholder string, and null art
        // falls back to ic_music_default.
        session("", null, null);
        start();

        assertEquals(app.getString(R.string.default_track), text(R.id.txtSong));
        assertEquals(app.getString(R.string.default_artist), text(R.id.txtAuthor));
        ImageView cover = activity.findViewById(R.id.icon);
        assertEquals(R.drawable.ic_music_default, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void buttonsGoToThePlayingSession() {
        session("Song", "Singer", null);
        start();

        click(R.id.previous);
        click(R.id.play);
        click(R.id.next);

        // Previous, play and next each send a down then an up event, six keys in all, so key i has
        // code expected[i / 2] and is a down when i is even; for play the left panel sends
        // MEDIA_PLAY_PAUSE and the right panel HEADSETHOOK.
        int playKey = left ? KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE : KeyEvent.KEYCODE_HEADSETHOOK;
        int[] expected = {KeyEvent.KEYCODE_MEDIA_PREVIOUS, playKey, KeyEvent.KEYCODE_MEDIA_NEXT};
        assertEquals(6, keys.size());
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i / 2], keys.get(i).getKeyCode());
            assertEquals(i % 2 == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keys.get(i).getAction());
        }
        // While a session is present, nothing may fall back to broadcasts.
        assertTrue(mediaButtonBroadcasts().isEmpty());
    }

    @Test
    public void withoutASessionKeysGoToTheDefaultPlayerAsBroadcasts() {
        ComponentName receiver = installPlayer(PLAYER, "Player");
        // commit() writes synchronously, so both keys are stored before the panel starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(MusicConstants.KEY_DEFAULT_MUSIC_PACKAGE, PLAYER)
                .putString(MusicConstants.KEY_DEFAULT_MUSIC_CLASS, receiver.getClassName()).commit();
        start();

        click(R.id.next);

        List<Intent> sent = mediaButtonBroadcasts();
        assertEquals(2, sent.size());
        for (int i = 0; i < 2; i++) {
            // Both broadcasts target the saved receiver component, the down event first and then
            // the up event.
            assertEquals(receiver, sent.get(i).getComponent());
            KeyEvent key = sent.get(i).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, key.getKeyCode());
            assertEquals(i == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, key.getAction());
        }
    }

    @Test
    public void withoutASessionOrDefaultPlayerTheChooserOpens() {
        // No session is added and no default is saved, so play has no player to reach.
        start();

        click(R.id.play);

        assertTrue(mediaButtonBroadcasts().isEmpty());
        assertEquals(ActivityChooseAppAudio.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The edge closes itself after opening the chooser.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeButtonsStepTheMusicStreamBetweenFloorAndCeiling() {
        // max comes from the shadow audio manager, and the bound checks below work from it rather
        // than a fixed number.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        start();
        SeekBar bar = activity.findViewById(R.id.volumeSeekbar);
        assertEquals(max, bar.getMax());
        assertEquals(5, bar.getProgress());

        // appCompatImageView3 steps the volume down by one: 5 becomes 4, and from 1 two presses
        // reach 0 and stay there.
        click(R.id.appCompatImageView3);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, bar.getProgress());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        click(R.id.appCompatImageView3);
        click(R.id.appCompatImageView3);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, bar.getProgress());

        // appCompatImageView4 steps the volume up: max-2 becomes max-1, and two more presses stop
        // at max.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 2, 0);
        click(R.id.appCompatImageView4);
        assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.appCompatImageView4);
        click(R.id.appCompatImageView4);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(max, bar.getProgress());
    }

    @Test
    public void theSeekBarSetsTheStreamAndFollowsItOnRefresh() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ActivityController<ActivityMusicEdge> controller = start();
        SeekBar bar = activity.findViewById(R.id.volumeSeekbar);

        // Moving the bar sets the stream directly, so 9 on the bar gives 9 on the stream.
        bar.setProgress(9);
        idle();
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // A volume changed elsewhere reaches the bar only after a resume, because onResume is what
        // sends the refresh.
        controller.pause().resume();
        idle();
        assertEquals(3, bar.getProgress());
    }

    @Test
    public void coverOpensThePlayingApp() {
        installPlayer(PLAYER, "Player");
        session("Song", "Singer", null);
        start();

        // Tapping the cover starts the playing app's launcher activity, and the edge finishes.
        click(R.id.icon);

        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(PLAYER, launched.getComponent().getPackageName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coverWithoutAKnownAppOpensTheChooser() {
        // With no session and no saved player, the cover falls back to the chooser.
        start();

        click(R.id.icon);

        assertEquals(ActivityChooseAppAudio.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoAreaClosesTheEdge() {
        start();

        click(R.id.info_contain);

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutAccessTheBannerShowsAndButtonsOpenTheListenerSettings() {
        // Only another package's listener is enabled, so this app has no access and the banner
        // shows.
        setAccess("com.example.other/.Listener");
        session("Song", "Singer", null);
        ActivityController<ActivityMusicEdge> controller = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.request_permision_root_view).getVisibility());

        // Without access, a button opens the listener settings and closes the edge, and the
        // session gets no keys.
        click(R.id.next);

        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
        assertTrue(keys.isEmpty());
        // A panel built on the application context, outside any activity, still opens the
        // settings, with FLAG_ACTIVITY_NEW_TASK set on the intent.
        View outside = left ? new MusicEdgeView2(app) : new MusicEdgeView(app);
        outside.findViewById(R.id.play).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Restoring access and then resuming sends a refresh that hides the banner again.
        setAccess(new ComponentName(app, RemoteControllerService.class).flattenToString());
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.request_permision_root_view).getVisibility());
    }

    @Test
    public void releaseUnhooksTheSessionAndTheReceiver() {
        MediaController controller = session("Song", "Singer", null);
        ActivityController<ActivityMusicEdge> edge = start();
        // While the panel is shown, exactly one callback sits on the playing session.
        assertEquals(1, shadowOf(controller).getCallbacks().size());

        // Destroying the activity sends ACTION_RELEASE; after that the callback must be gone, a
        // session added later must get none, and no receiver for RELEASE may remain.
        edge.pause().stop().destroy();
        idle();

        assertTrue(shadowOf(controller).getCallbacks().isEmpty());
        MediaController later = session("Other", "Singer", null);
        idle();
        assertTrue(shadowOf(later).getCallbacks().isEmpty());
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(wrapper.getIntentFilter().hasAction(MusicConstants.ACTION_RELEASE));
        }
    }

    @Test
    public void pressesWithoutASessionLeaveNoSessionListenerAfterRelease() {
        ActivityController<ActivityMusicEdge> edge = start();
        // Next is pressed twice with no session at all; after release, a session that appears
        // later must still get no callbacks.
        click(R.id.next);
        click(R.id.next);

        edge.pause().stop().destroy();
        idle();

        MediaController later = session("Other", "Singer", null);
        idle();
        assertTrue(shadowOf(later).getCallbacks().isEmpty());
    }

    @Test
    public void aChosenDefaultPlayerIsSavedAndReloadedByThePanel() {
        // Two installed players give the chooser two labels, and the one labelled "Player" is
        // picked by its index.
        installPlayer("com.example.other", "Other player");
        ComponentName receiver = installPlayer(PLAYER, "Player");
        start();
        ActivityChooseAppAudio chooser = Robolectric.buildActivity(ActivityChooseAppAudio.class).setup().get();
        ListView list = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            labels.add(list.getItemAtPosition(i).toString());
        }
        assertEquals(2, labels.size());

        // A null view is enough here because the item listener uses only the position.
        list.performItemClick(null, labels.indexOf("Player"), 0);
        idle();
        // The panel was started before the choice, so a press reaching the new receiver shows that
        // the panel reloads the default after the change broadcast.
        click(R.id.next);

        assertTrue(chooser.isFinishing());
        List<Intent> sent = mediaButtonBroadcasts();
        assertEquals(2, sent.size());
        assertEquals(receiver, sent.get(0).getComponent());
    }

    @Test
    public void playPauseMorphsWithThePlaybackState() {
        MediaController controller = session("Song", "Singer", null);
        start();
        assertEquals(0.0F, playProgress(), 0.0F);

        // A paused state must move the morph from 0 to 1.
        shadowOf(controller).executeOnPlaybackStateChanged(
                new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 0).build());
        idle();

        assertEquals(1.0F, playProgress(), 0.0F);

        // A null state must leave the progress at 1 rather than reset it or fail.
        shadowOf(controller).executeOnPlaybackStateChanged(null);
        idle();

        assertEquals(1.0F, playProgress(), 0.0F);
    }
}
