/*
 * Shows the active media session's title, artist, album art and play state in an inflated panel,
 * and sends transport and volume commands from its buttons. The constructor loads the saved
 * default app, registers a receiver for release, refresh and default-change actions, and posts the
 * volume setup. It registers the session listener only when notification access is available or
 * the API level is below 23. Session changes go through selectActiveController, which picks a
 * playing or buffering controller and attaches the one shared callback that keeps the text, art
 * and icon current. Button presses go to sendMediaKey, which targets that controller, or
 * broadcasts to packageName/className when there is no controller. ACTION_RELEASE removes the
 * listener, the callbacks and the receiver.
 */
package com.google.android.gms.dynamic;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tools.vietbm.peopledge.R;
import com.tools.vietbm.peopledge.view.ImageViewClickAnimation;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import vietbm.edgeview.music_edge.activity.ActivityChooseAppAudio;
import vietbm.edgeview.music_edge.service.RemoteControllerService;
import vietbm.edgeview.music_edge.view.PlayPauseView;

public final class MusicEdgeView2 extends ConstraintLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Created lazily by selectActiveController and shared by every controller it registers on; the
     * release branch unregisters it from each entry of sessions.
     */
    MediaController.Callback sessionCallback;
    public TextView titleView;
    public TextView artistView;
    /**
     * Handles the three actions added to the filter in the constructor. Once ACTION_RELEASE has
     * run, the receiver is unregistered, so later refresh or default-change broadcasts no longer
     * reach this view.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals(MusicConstants.ACTION_RELEASE)) {
                        // Drops volume tasks still queued on handler so none of them runs after
                        // release.
                        handler.removeCallbacksAndMessages(null);
                        try {
                            if (sessionManager != null) {
                                if (sessionsListener != null)
                                    sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
                                // Locks the view, the same monitor registerSessionListener holds
                                // while it fills sessions, so that call cannot swap the list
                                // during this loop.
                                synchronized (MusicEdgeView2.this) {
                                    if (sessionCallback != null) {
                                        try {
                                            for (MediaController controller : sessions)
                                                controller.unregisterCallback(sessionCallback);
                                        } catch (Throwable e) {
                                            ErrorLogger.log(e);
                                        }
                                    }
                                    // An empty list rather than null keeps later loops over
                                    // sessions in selectActiveController from failing.
                                    sessions = new ArrayList<>();
                                }
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                        try {
                            if (receiver != null) {
                                MusicEdgeView2.this.context.unregisterReceiver(receiver);
                                // Nulled so a repeated ACTION_RELEASE does not try to
                                // unregister again.
                                receiver = null;
                            }
                        } catch (Exception ignored) {
                        }
                    } else if (action.equals(MusicConstants.ACTION_REFRESH)) {
                        // Notification access is checked only from API 23; below that the panel
                        // keeps the GONE state set in the constructor.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (!MusicUtils.hasNotificationAccess(context)) {
                                permissionLayout.setVisibility(View.VISIBLE);
                            } else
                                permissionLayout.setVisibility(View.GONE);
                        }
                        // Brings the bar back in line with the stream volume, which may have
                        // changed while the panel was not showing.
                        refreshVolume();
                    } else if (action.equals(MusicConstants.ACTION_DEFAULT_MUSIC_CHANGED)) {
                        // Reloads the saved fallback app. packageName and className stay as they
                        // are, so the new default is used only once sendMediaKey or
                        // onSessionDestroyed resets them.
                        defaultPackage = PrefsReader.getString(prefs, MusicConstants.KEY_DEFAULT_MUSIC_PACKAGE, "");
                        defaultClass = PrefsReader.getString(prefs, MusicConstants.KEY_DEFAULT_MUSIC_CLASS, "");
                    }
                }
            }
        }
    };
    Context context;
    /**
     * The session currently shown and controlled. It is null until a playing or buffering session
     * is found, and it is reset to null when that session is destroyed.
     */
    private MediaController controller;
    AudioManager audioManager;
    SeekBar volumeBar;
    /**
     * Target of the fallback MEDIA_BUTTON broadcast in sendMediaKey; selectActiveController can
     * set className to null when the app declares no matching receiver.
     */
    public String packageName;
    public String className;
    /**
     * Saved choice from settings, read with an empty-string fallback and reloaded on
     * ACTION_DEFAULT_MUSIC_CHANGED.
     */
    public String defaultPackage;
    public String defaultClass;
    /**
     * Set only in selectActiveController, from the label of the app's MEDIA_BUTTON receiver; null
     * when none matches.
     */
    public String activeAppLabel;
    public ConstraintLayout container;
    MediaSessionManager sessionManager;
    /**
     * Latest active-session list from the session manager, replaced on each change and emptied on
     * release.
     */
    List<MediaController> sessions;
    private LinearLayout permissionLayout;
    private SettingsStore prefs;
    /**
     * Runs the volume-button tasks; onClick clears it before each post so rapid taps don't queue
     * several steps.
     */
    private Handler handler;
    private AppCompatImageView albumArtView;
    private PlayPauseView playPauseView;
    /**
     * Kept so registerSessionListener and the release branch can remove the same instance that was
     * added.
     */
    MediaSessionManager.OnActiveSessionsChangedListener sessionsListener;
    public TextView editView;

    public MusicEdgeView2(Context context) {
        super(context);
        this.context = context;
        try {
            // Inflating into this view with attachToRoot true must come first, because every
            // findViewById below depends on it.
            LayoutInflater.from(this.context).inflate(R.layout.music_edge_view_left, this, true);
            prefs = MusicUtils.getSettings(this.context);
            handler = new Handler();
            audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

            //receive broadcast
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(MusicConstants.ACTION_RELEASE);
                intentFilter.addAction(MusicConstants.ACTION_REFRESH);
                intentFilter.addAction(MusicConstants.ACTION_DEFAULT_MUSIC_CHANGED);
                // Any failure to register is swallowed, so the view still builds but won't react
                // to release or refresh.
                this.context.registerReceiver(receiver, intentFilter);
            } catch (Exception ignored) {
            }

            //start marquee text anim
            ((TextView) findViewById(R.id.txtSong)).setSelected(true);

            playPauseView = findViewById(R.id.play);
            AppCompatImageView previous = findViewById(R.id.previous);
            AppCompatImageView next = findViewById(R.id.next);
            ImageViewClickAnimation volumeDown = findViewById(R.id.appCompatImageView3);
            ImageViewClickAnimation volumeUp = findViewById(R.id.appCompatImageView4);
            titleView = findViewById(R.id.txtSong);
            editView = findViewById(R.id.btn_edit_music);
            artistView = findViewById(R.id.txtAuthor);
            albumArtView = findViewById(R.id.icon);
            volumeBar = findViewById(R.id.volumeSeekbar);
            View infoView = findViewById(R.id.info_contain);
            container = findViewById(R.id.container);
            // click action
            playPauseView.setOnClickListener(this);
            previous.setOnClickListener(this);
            albumArtView.setOnClickListener(this);
            next.setOnClickListener(this);
            editView.setOnClickListener(this);
            infoView.setOnClickListener(this);
            // touch action
            previous.setOnTouchListener(this);
            next.setOnTouchListener(this);
            playPauseView.setOnTouchListener(this);
            albumArtView.setOnTouchListener(this);

            defaultPackage = PrefsReader.getString(prefs, MusicConstants.KEY_DEFAULT_MUSIC_PACKAGE, "");
            defaultClass = PrefsReader.getString(prefs, MusicConstants.KEY_DEFAULT_MUSIC_CLASS, "");

            volumeDown.setOnClickListener(this);
            volumeUp.setOnClickListener(this);
            volumeDown.setOnTouchListener(this);
            volumeUp.setOnTouchListener(this);

            // Posted so that it runs after the constructor returns; VolumeInitTask sets the bar's
            // max and progress and attaches the seek listener.
            new Handler().post(new VolumeInitTask(this));

            // Targets the saved default app until a live session replaces these values in
            // selectActiveController.
            packageName = defaultPackage;
            className = defaultClass;

            permissionLayout = findViewById(R.id.request_permision_root_view);
            TextView textView = findViewById(R.id.permision_content);
            AppCompatButton buttonRequestPermision = findViewById(R.id.btn_rq_permision);
            textView.setText(this.context.getString(R.string.grant_notification_permission));

            // When access is missing on API 23+, the panel is shown and no listener is registered
            // here; sendMediaKey tries to register again on a later button press.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!MusicUtils.hasNotificationAccess(this.context)) {
                    permissionLayout.setVisibility(View.VISIBLE);
                } else {
                    permissionLayout.setVisibility(View.GONE);
                    registerSessionListener();
                }
            } else {
                permissionLayout.setVisibility(View.GONE);
                registerSessionListener();
            }

            buttonRequestPermision.setOnClickListener(this);


        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Sends a down/up pair for keyCode. A live controller gets the events directly. Otherwise an
     * ordered MEDIA_BUTTON broadcast pair goes to packageName/className, falling back to the saved
     * default, and then to the chooser when that is empty too.
     */
    private void sendMediaKey(int keyCode) {
        if (controller == null) {
            // Retrying here lets a controller appear if access was granted after the view was
            // built.
            registerSessionListener();
        }
        if (controller != null) {
            // Each event is stamped with the current uptime, so the up event is never earlier than
            // the down event.
            long now = SystemClock.uptimeMillis();
            controller.dispatchMediaButtonEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
            now = SystemClock.uptimeMillis();
            controller.dispatchMediaButtonEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        } else {
            // A null or empty target, for example after onSessionDestroyed with no saved default,
            // is replaced by the default before building the component.
            if (packageName == null || className == null || packageName.isEmpty() || className.isEmpty()) {
                packageName = defaultPackage;
                className = defaultClass;
                // With no default saved either, the user is sent to pick an app and no key is
                // sent.
                if (packageName.equals("") || className.equals("")) {
                    getDefaultMusic();
                    return;
                }
            }
            Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
            Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);


            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);


            downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
            upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
            // The component makes each broadcast explicit, so only that app's receiver gets the
            // key.
            ComponentName component = new ComponentName(packageName, className);

            downIntent.setComponent(component);
            upIntent.setComponent(component);
            context.sendOrderedBroadcast(downIntent, null);
            context.sendOrderedBroadcast(upIntent, null);
        }
    }

    /**
     * Holds the view's monitor, like the block in registerSessionListener.
     */
    private synchronized void updatePlayState(PlaybackState playbackstate) {
        if (playbackstate != null) {
            // Every state other than playing shows the paused icon, and null leaves it unchanged.
            boolean playing = playbackstate.getState() == PlaybackState.STATE_PLAYING;
            playPauseView.setPaused(!playing);
        }
    }

    /**
     * Needs notification-listener access: getActiveSessions with this app's
     * RemoteControllerService component throws without it. Any Throwable here opens the
     * notification listener settings screen instead.
     */
    private void registerSessionListener() {
        Log.d("hjdkashdka", "remote enable");
        try {
            if (context.getSystemService(Context.MEDIA_SESSION_SERVICE) instanceof MediaSessionManager) {
                sessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
                ComponentName compName = new ComponentName(context, RemoteControllerService.class);
                // Removing the previous listener first keeps repeated calls from sendMediaKey from
                // stacking several listeners.
                if (sessionsListener != null)
                    sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
                sessionsListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
                    @Override
                    public final void onActiveSessionsChanged(List<MediaController> list) {
                        synchronized (this) {
                            sessions = list;
                            selectActiveController();
                        }
                    }
                };
                // The listener reports only later changes, so the current list is fetched right
                // after it is added.
                sessionManager.addOnActiveSessionsChangedListener(sessionsListener, compName);
                synchronized (this) {
                    sessions = sessionManager.getActiveSessions(compName);
                    selectActiveController();
                }
            }
        } catch (Throwable e) {
            try {
                context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e2) {
                ErrorLogger.log(e2);
            }
        }
    }

    /**
     * A single callback instance is created once and reused for whichever controller is current.
     * Each playing or buffering session is taken in turn, so the last match in the list wins. With
     * no match the previous controller stays.
     */
    private void selectActiveController() {
        // Built on first use only; a second instance would leave the first registered on old
        // controllers, where the release loop could not remove it.
        if (sessionCallback == null) {
            sessionCallback = new MediaController.Callback() {
                @Override
                public final void onAudioInfoChanged(MediaController.PlaybackInfo playbackinfo) {
                    super.onAudioInfoChanged(playbackinfo);
                }

                @Override
                public final void onExtrasChanged(Bundle bundle) {
                    super.onExtrasChanged(bundle);
                }

                @Override
                public final void onMetadataChanged(MediaMetadata mediametadata) {
                    super.onMetadataChanged(mediametadata);
                    // Track changes on the current controller refresh the title, artist, art and
                    // icon.
                    updateMetadata(mediametadata);
                }

                @Override
                public final void onPlaybackStateChanged(PlaybackState playbackstate) {
                    super.onPlaybackStateChanged(playbackstate);
                    // Only PAUSED and PLAYING change the icon. Null and other states such as
                    // buffering leave it as is.
                    if (playbackstate == null) return;
                    switch (playbackstate.getState()) {
                        case PlaybackState.STATE_PAUSED:
                            playPauseView.setPaused(true);
                            break;
                        case PlaybackState.STATE_PLAYING:
                            playPauseView.setPaused(false);
                    }
                }

                @Override
                public final void onQueueChanged(List<MediaSession.QueueItem> list) {
                    super.onQueueChanged(list);
                }

                @Override
                public final void onQueueTitleChanged(CharSequence charsequence) {
                    super.onQueueTitleChanged(charsequence);
                }

                @Override
                public final void onSessionDestroyed() {
                    super.onSessionDestroyed();
                    // Falls back to the saved default so the next button press is broadcast there
                    // or opens the chooser.
                    controller = null;
                    packageName = defaultPackage;
                    className = defaultClass;
                }

                @Override
                public final void onSessionEvent(String event, Bundle bundle) {
                    super.onSessionEvent(event, bundle);
                }

            };
        }

        // A controller counts only when its playback state is non-null and playing or buffering;
        // paused sessions are never picked.
        for (MediaController controller : this.sessions) {
            if (controller != null && controller.getPlaybackState() != null && (controller.getPlaybackState().getState() == PlaybackState.STATE_PLAYING || controller.getPlaybackState().getState() == PlaybackState.STATE_BUFFERING)) {
                try {
                    // The shared callback is unregistered from the previous controller before the
                    // switch, so it ends up attached only to the chosen one.
                    if (sessionCallback != null && this.controller != null) {
                        this.controller.unregisterCallback(sessionCallback);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                this.controller = controller;
                this.packageName = controller.getPackageName();
                String appLabel = null;
                String componentClass = null;
                // Finds the first MEDIA_BUTTON receiver declared by the chosen package, which
                // gives the class for the broadcast fallback and a display label.
                PackageManager packageManager = context.getPackageManager();
                Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                List<ResolveInfo> list = packageManager.queryBroadcastReceivers(mediaIntent, 0);
                for (ResolveInfo resolveInfo : list) {
                    if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                        componentClass = resolveInfo.activityInfo.name;
                        appLabel = resolveInfo.activityInfo.loadLabel(packageManager).toString();
                        break;
                    }
                }

                // Both stay null when the package declares no such receiver.
                this.className = componentClass;
                this.activeAppLabel = appLabel;
                // Shows the new session's current track straight away instead of waiting for its
                // next metadata change.
                updateMetadata(controller.getMetadata());
                this.controller.registerCallback(sessionCallback);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    final class AlbumArtTask extends AsyncTask {
        MediaMetadata metadata;
        AppCompatImageView artView;

        AlbumArtTask(MediaMetadata metadata, AppCompatImageView imageView) {
            this.metadata = metadata;
            artView = imageView;
        }

        private Bitmap loadArtwork() {
            Bitmap result = null;
            try {
                result = MusicUtils.loadArtwork(MusicEdgeView2.this.context, metadata);
            } catch (FileNotFoundException ignored) {
            }
            return result;
        }

        @Override
        protected final Object doInBackground(Object[] voids) {
            return loadArtwork();
        }

        @Override
        protected final void onPostExecute(Object o1) {
            Bitmap bitmap = (Bitmap) o1;
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                artView.setImageBitmap(bitmap);
            } else {
                artView.setImageResource(R.drawable.ic_music_default);
            }
        }
    }

    /**
     * Null metadata leaves the current text, art and icon unchanged. A missing or empty title or
     * artist shows a default string, and each call starts a new art task.
     */
    public final void updateMetadata(MediaMetadata metadata) {
        if (metadata != null) {
            try {
                String title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                titleView.setText(title == null || title.isEmpty() ? context.getString(R.string.default_track) : title);
                artistView.setText(artist == null || artist.isEmpty() ? context.getString(R.string.default_artist) : artist);
                new AlbumArtTask(metadata, albumArtView).execute();
                // The icon is taken from the controller's current state, so a metadata change also
                // corrects it.
                if (controller != null)
                    updatePlayState(controller.getPlaybackState());
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public final void refreshVolume() {
        // A Handler created here posts to the calling thread's looper, so the bar updates after
        // the current message finishes.
        new Handler().post(new VolumeRefreshTask(this));
    }

    public final void getDefaultMusic() {
        // Closes the edge panel before opening the chooser. NEW_TASK is needed when starting from
        // a non-activity context, and SINGLE_TOP with CLEAR_TOP reuses a chooser that is already
        // open.
        MusicUtils.sendAction(MusicConstants.ACTION_CLOSE_EDGE, context);
        try {
            Intent intentLauncher = new Intent(context, ActivityChooseAppAudio.class);
            intentLauncher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intentLauncher);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Syncs the bar with the stream volume each time the view is attached to a window.
        refreshVolume();
    }

    @Override
    public final void onClick(View view) {
        // Without access, every button (the permission button too) opens the listener settings and
        // closes the panel instead of acting.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!MusicUtils.hasNotificationAccess(context)) {
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                MusicUtils.sendAction(MusicConstants.ACTION_CLOSE_EDGE, context);
                return;
            }
        }
        switch (view.getId()) {
            case R.id.appCompatImageView3:
                // Clearing first removes any step that hasn't run yet, so only this tap's step is
                // pending.
                handler.removeCallbacksAndMessages(null);
                handler.post(new VolumeDownTask());
                break;
            case R.id.appCompatImageView4:
                handler.removeCallbacksAndMessages(null);
                handler.post(new VolumeUpTask());
                break;
            case R.id.info_contain:
                MusicUtils.sendAction(MusicConstants.ACTION_CLOSE_EDGE, context);
                break;
            case R.id.previous:
                sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                break;
            case R.id.btn_edit_music:
                getDefaultMusic();
                break;
            case R.id.icon:
                try {
                    // A non-empty packageName, from a session or the saved default, launches that
                    // app; an empty one opens the chooser.
                    if (!packageName.equals("")) {
                        MusicUtils.launchApp(context, packageName);
                        MusicUtils.sendAction(MusicConstants.ACTION_CLOSE_EDGE, context);
                    } else {
                        getDefaultMusic();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
            case R.id.next:
                sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
                break;
            case R.id.play:
                sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the click listeners set on the same
        // views still fire.
        return false;
    }

    final class VolumeUpTask implements Runnable {
        @Override
        public final void run() {
            try {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Example with max 15: volume 10 becomes 11; at 14 the test 15 < 15 fails and the
                // else branch sets 15, so the level never passes max.
                if ((volume + 1) < maxVolume) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ++volume, 0);
                    // Flags 0 shows no system volume UI, so the bar is the only feedback.
                    volumeBar.setProgress(volume);
                } else {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                    volumeBar.setProgress(maxVolume);
                }
            } catch (Exception ignored) {
            }
        }
    }

    final class VolumeDownTask implements Runnable {
        @Override
        public final void run() {
            try {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Example: 5 becomes 4, while 1 and 0 both end at 0, so the level never goes below
                // zero.
                if (volume > 1) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, --volume, 0);
                    volumeBar.setProgress(volume);
                } else {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    volumeBar.setProgress(0);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
