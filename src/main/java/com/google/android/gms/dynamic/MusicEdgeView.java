/*
 * Shows the track playing in another app and controls it and the music-stream volume from a panel.
 * The constructor inflates the layout, wires the buttons and registers a receiver for release,
 * refresh and default-app-changed broadcasts. When notification access is present, or below API
 * 23, it also subscribes to active media sessions. refreshSessions adopts a playing or buffering
 * session as currentController and records its package and media-button receiver class. A shared
 * callback then keeps title, artist, cover and play/pause in step. Buttons go through
 * sendMediaKey, which uses the controller if there is one and otherwise broadcasts media-button
 * intents to packageName/className.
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

public final class MusicEdgeView extends ConstraintLayout implements View.OnClickListener, View.OnTouchListener {

    Context context;
    /**
     * packageName/className name the receiver that fallback broadcasts go to; the default pair
     * comes from settings, where an empty string means no app has been chosen.
     */
    public String packageName, className, appLabel, defaultPackage, defaultClass;

    AudioManager audioManager;
    /**
     * Latest list of active sessions, replaced by the sessions listener and reset to an empty list
     * on release.
     */
    List<MediaController> sessionControllers;
    SeekBar volumeSeekBar;
    private Handler handler;
    private SettingsStore settings;
    private PlayPauseView playPauseView;
    public TextView titleView, editMusicButton, artistView;
    private AppCompatImageView coverView;
    public ConstraintLayout container;
    private LinearLayout permissionLayout;
    MediaSessionManager sessionManager;
    MediaController.Callback controllerCallback;
    /**
     * Session adopted by refreshSessions; stays null until a playing or buffering session is seen,
     * and is cleared again when that session is destroyed.
     */
    private MediaController currentController;
    MediaSessionManager.OnActiveSessionsChangedListener sessionsListener;

    public MusicEdgeView(Context context) {
        super(context);
        this.context = context;
        try {
            LayoutInflater.from(this.context).inflate(R.layout.music_edge_view, this, true);
            settings = MusicUtils.getSettings(this.context);
            handler = new Handler();
            audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            try {
                final IntentFilter filter = new IntentFilter();
                filter.addAction(MusicConstants.ACTION_RELEASE);
                filter.addAction(MusicConstants.ACTION_REFRESH);
                filter.addAction(MusicConstants.ACTION_DEFAULT_MUSIC_CHANGED);
                // A failed registration is ignored, so the view still works but will not react to
                // release, refresh or default-app broadcasts.
                this.context.registerReceiver(receiver, filter);
            } catch (Exception e) {
            }
            // Selecting a TextView is what lets a marquee-ellipsized title scroll.
            findViewById(R.id.txtSong).setSelected(true);
            playPauseView = findViewById(R.id.play);
            final AppCompatImageView previous = this.findViewById(R.id.previous);
            final AppCompatImageView next = this.findViewById(R.id.next);
            final ImageViewClickAnimation volumeDown = this.findViewById(R.id.appCompatImageView3);
            final ImageViewClickAnimation volumeUp = this.findViewById(R.id.appCompatImageView4);
            titleView = this.findViewById(R.id.txtSong);
            editMusicButton = this.findViewById(R.id.btn_edit_music);
            artistView = this.findViewById(R.id.txtAuthor);
            coverView = this.findViewById(R.id.icon);
            volumeSeekBar = findViewById(R.id.volumeSeekbar);
            final View infoView = this.findViewById(R.id.info_contain);
            container = this.findViewById(R.id.container);
            playPauseView.setOnClickListener(this);
            previous.setOnClickListener(this);
            coverView.setOnClickListener(this);
            next.setOnClickListener(this);
            editMusicButton.setOnClickListener(this);
            infoView.setOnClickListener(this);
            previous.setOnTouchListener(this);
            next.setOnTouchListener(this);
            playPauseView.setOnTouchListener(this);
            coverView.setOnTouchListener(this);
            // The empty-string fallback is what later makes sendMediaKey open the app chooser
            // instead of broadcasting.
            defaultPackage = PrefsReader.getString(settings, MusicConstants.KEY_DEFAULT_MUSIC_PACKAGE, "");
            defaultClass = PrefsReader.getString(settings, MusicConstants.KEY_DEFAULT_MUSIC_CLASS, "");
            volumeDown.setOnClickListener(this);
            volumeUp.setOnClickListener(this);
            volumeDown.setOnTouchListener(this);
            volumeUp.setOnTouchListener(this);
            // Posted rather than run inline, so the slider's range and value are set after the
            // constructor returns.
            new Handler().post(new SeekInitTask(this));
            // Until a live session is adopted, key broadcasts target the saved default app.
            packageName = defaultPackage;
            className = defaultClass;
            permissionLayout = this.findViewById(R.id.request_permision_root_view);
            TextView content = this.findViewById(R.id.permision_content);
            AppCompatButton bt = this.findViewById(R.id.btn_rq_permision);
            content.setText(this.context.getString(R.string.grant_notification_permission));
            // On API 23 and above, without listener access, only the permission banner is shown.
            // Otherwise getActiveSessions would throw a SecurityException, which
            // enableRemoteControl catches by opening the settings screen.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!MusicUtils.hasNotificationAccess(this.context)) {
                    permissionLayout.setVisibility(VISIBLE);
                } else {
                    permissionLayout.setVisibility(GONE);
                    enableRemoteControl();
                }
            } else {
                permissionLayout.setVisibility(GONE);
                enableRemoteControl();
            }
            bt.setOnClickListener(this);
        } catch (Exception e) {
            // Any setup failure is only logged, leaving the view partly wired.
            ErrorLogger.log(e);
        }
    }

    /**
     * Sends a press and release of one key. It first tries to obtain a controller, and if that
     * fails it falls back to explicit broadcasts. Example: with no controller, an empty
     * packageName and empty saved defaults, the chooser is opened and no key is sent.
     */
    private void sendMediaKey(int code) {
        if (currentController == null) enableRemoteControl();
        if (currentController != null) {
            // Down and up events get separate uptime stamps, taken just before each is dispatched.
            long eventtime = SystemClock.uptimeMillis();
            KeyEvent downEvent = new KeyEvent(eventtime, eventtime,
                    KeyEvent.ACTION_DOWN, code, 0);
            currentController.dispatchMediaButtonEvent(downEvent);
            eventtime = SystemClock.uptimeMillis();
            KeyEvent upEvent = new KeyEvent(eventtime, eventtime,
                    KeyEvent.ACTION_UP, code, 0);
            currentController.dispatchMediaButtonEvent(upEvent);
        } else {
            // A null className here can come from refreshSessions when the session's package has
            // no media-button receiver; both cases reset to the saved defaults.
            if (packageName == null || className == null || packageName.isEmpty() || className.isEmpty()) {
                packageName = defaultPackage;
                className = defaultClass;
                if (packageName.equals("") || className.equals("")) {
                    getDefaultMusic();
                    return;
                }
            }
            Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
            Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, code);
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, code);
            downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
            upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
            ComponentName componentName = new ComponentName(packageName, className);
            downIntent.setComponent(componentName);
            upIntent.setComponent(componentName);
            // Ordered broadcasts to an explicit component, so only that app's receiver gets the
            // key.
            context.sendOrderedBroadcast(downIntent, null);
            context.sendOrderedBroadcast(upIntent, null);
        }
    }

    /**
     * Unlike the controller callback, which ignores states other than paused and playing, this
     * shows paused for every state except STATE_PLAYING, including buffering.
     */
    private synchronized void updatePlayState(PlaybackState state) {
        if (state != null) {
            int st = state.getState();
            boolean isPlaying = st == PlaybackState.STATE_PLAYING;
            playPauseView.setPaused(!isPlaying);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context ctx, Intent intent) {
            if (intent != null && intent.getAction() != null)
                if (intent.getAction().equals(MusicConstants.ACTION_RELEASE)) {
                    // Drops any pending volume tasks before teardown.
                    handler.removeCallbacksAndMessages(null);
                    try {
                        if (sessionManager != null) {
                            if (sessionsListener != null)
                                sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
                            // Locks the view, the same monitor enableRemoteControl holds while
                            // filling the list. The callback is removed from every listed
                            // controller, and the list is emptied so a later refresh adopts
                            // nothing.
                            synchronized (MusicEdgeView.this) {
                                if (controllerCallback != null) {
                                    try {
                                        for (MediaController c : sessionControllers) {
                                            c.unregisterCallback(controllerCallback);
                                        }
                                    } catch (Throwable ex) {
                                        ErrorLogger.log(ex);
                                    }
                                }
                                sessionControllers = new ArrayList<>();
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    try {
                        if (receiver != null) {
                            // The receiver unregisters itself and clears the field, so a second
                            // release skips this step.
                            context.unregisterReceiver(receiver);
                            receiver = null;
                        }
                    } catch (Exception e) {
                    }
                } else if (intent.getAction().equals(MusicConstants.ACTION_REFRESH)) {
                    // Refresh only updates the permission banner and the slider; it does not start
                    // session tracking even if access has just been granted.
                    if (Build.VERSION.SDK_INT >= 23) {

                        if (!MusicUtils.hasNotificationAccess(ctx)) {
                            permissionLayout.setVisibility(VISIBLE);
                        } else {
                            permissionLayout.setVisibility(GONE);
                        }
                    }
                    syncVolumeSlider();
                } else if (intent.getAction().equals(MusicConstants.ACTION_DEFAULT_MUSIC_CHANGED)) {
                    // Only the saved defaults change here; packageName/className keep their
                    // current target until a fallback or session end resets them.
                    defaultPackage = PrefsReader.getString(settings, MusicConstants.KEY_DEFAULT_MUSIC_PACKAGE, "");
                    defaultClass = PrefsReader.getString(settings, MusicConstants.KEY_DEFAULT_MUSIC_CLASS, "");
                }
        }

    };

    /**
     * Obtains the session manager and replaces any earlier listener, so repeated calls leave one
     * registration. It then registers a new listener tied to RemoteControllerService and loads the
     * current sessions at once. A Throwable, such as the SecurityException raised without listener
     * access, opens the notification listener settings instead.
     */
    private void enableRemoteControl() {
        Log.d("hjdkashdka", "remote enable");
        try {
            if (context.getSystemService(Context.MEDIA_SESSION_SERVICE) instanceof MediaSessionManager) {
                sessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
                final ComponentName cn = new ComponentName(context, RemoteControllerService.class);
                if (sessionsListener != null)
                    sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
                sessionsListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
                    @Override
                    public final void onActiveSessionsChanged(final List<MediaController> controllers) {
                        synchronized (this) {
                            sessionControllers = controllers;
                            refreshSessions();

                        }
                    }
                };
                sessionManager.addOnActiveSessionsChangedListener(sessionsListener, cn);
                // Here this is the view, the same lock the release path takes.
                synchronized (this) {
                    sessionControllers = sessionManager.getActiveSessions(cn);
                    refreshSessions();
                }
            }
        } catch (final Throwable requestPermission) {
            try {
                final Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * The callback is created once and reused across every adopted controller. The loop does not
     * stop at the first match, so the last playing or buffering session wins. Example: for [A
     * paused, B playing, C buffering], B is adopted, then its callback is removed and C is
     * adopted, leaving C as the only registered controller.
     */
    private void refreshSessions() {
        if (controllerCallback == null) {
            controllerCallback = new MediaController.Callback() {
                @Override
                public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
                    super.onAudioInfoChanged(info);
                }

                @Override
                public void onExtrasChanged(Bundle extras) {
                    super.onExtrasChanged(extras);
                }

                @Override
                public void onMetadataChanged(MediaMetadata metadata) {
                    super.onMetadataChanged(metadata);
                    updateMetadata(metadata);
                }

                @Override
                public void onPlaybackStateChanged(PlaybackState state) {
                    super.onPlaybackStateChanged(state);
                    // Only paused and playing change the button; null and other states leave it
                    // as is.
                    if (state == null) return;
                    switch (state.getState()) {
                        case PlaybackState.STATE_PAUSED:
                            playPauseView.setPaused(true);
                            break;
                        case PlaybackState.STATE_PLAYING:
                            playPauseView.setPaused(false);
                            break;
                    }
                }

                @Override
                public void onQueueChanged(List<MediaSession.QueueItem> queue) {
                    super.onQueueChanged(queue);
                }

                @Override
                public void onQueueTitleChanged(CharSequence title) {
                    super.onQueueTitleChanged(title);
                }

                @Override
                public void onSessionDestroyed() {
                    super.onSessionDestroyed();
                    // Returning to the defaults means the next key press retries
                    // enableRemoteControl and then falls back to broadcasting.
                    currentController = null;
                    packageName = defaultPackage;
                    className = defaultClass;
                }

                @Override
                public void onSessionEvent(String event, Bundle extras) {
                    super.onSessionEvent(event, extras);
                }
            };
        }
        for (MediaController c : sessionControllers)
            if (c != null && c.getPlaybackState() != null &&
                    (c.getPlaybackState().getState() == PlaybackState.STATE_PLAYING ||
                            c.getPlaybackState().getState() == PlaybackState.STATE_BUFFERING)) {
                try {
                    if (controllerCallback != null && currentController != null)
                        currentController.unregisterCallback(controllerCallback);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                currentController = c;
                packageName = c.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                // Scans every media-button receiver and takes the first in the session's package;
                // if none match, className and appLabel stay null.
                List<ResolveInfo> infos = packageManager.queryBroadcastReceivers(mediaIntent, 0);
                className = null;
                appLabel = null;
                for (ResolveInfo resolveInfo : infos) {
                    if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                        className = resolveInfo.activityInfo.name;
                        appLabel = resolveInfo.activityInfo.loadLabel(packageManager).toString();
                        break;
                    }
                }
                updateMetadata(c.getMetadata());
                // Registered after the metadata refresh, so updates for the new session arrive
                // only from here on.
                currentController.registerCallback(controllerCallback);
            }
    }

    /**
     * Null metadata is ignored. Empty or missing title and artist show default strings, artwork
     * loads off the UI thread, and play state is re-read from the current controller.
     */
    public final void updateMetadata(MediaMetadata metadata) {
        if (metadata != null) {
            try {
                String title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                String author = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                titleView.setText(title == null || title.isEmpty() ? context.getString(R.string.default_track) : title);
                artistView.setText(author == null || author.isEmpty() ? context.getString(R.string.default_artist) : author);
                new CoverLoadTask(metadata, coverView).execute();
                if (currentController != null) {
                    updatePlayState(currentController.getPlaybackState());
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public final void syncVolumeSlider() {
        // new Handler() uses the calling thread's looper, so the slider updates after the current
        // message finishes.
        new Handler().post(new VolumeSyncTask(this));
    }


    /**
     * Closes the edge panel by broadcast before starting the app chooser; if the activity cannot
     * be found, nothing else happens.
     */
    public final void getDefaultMusic() {
        MusicUtils.sendAction(MusicConstants.ACTION_CLOSE_EDGE, this.context);
        try {
            final Intent choose = new Intent(this.context, ActivityChooseAppAudio.class);
            choose.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(choose);
        } catch (ActivityNotFoundException ac) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Volume may have changed while detached, so the slider is re-read on every attach.
        syncVolumeSlider();
    }

    @Override
    public void onClick(View view) {
        // Without listener access, any click opens the settings screen and closes the panel
        // instead of doing its own action.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!MusicUtils.hasNotificationAccess(this.context)) {
                final Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                MusicUtils.sendAction(MusicConstants.ACTION_CLOSE_EDGE, this.context);
                return;
            }
        }
        switch (view.getId()) {
            case R.id.play:
                // One toggle key rather than separate play and pause keys, so the player decides
                // which to do from its own state.
                sendMediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
                break;
            case R.id.previous:
                sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                break;
            case R.id.next:
                sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
                break;
            case R.id.info_contain:
                MusicUtils.sendAction(MusicConstants.ACTION_CLOSE_EDGE, this.context);
                break;
            case R.id.appCompatImageView3:
                // Clearing pending work first means a burst of taps leaves only the latest volume
                // step queued.
                handler.removeCallbacksAndMessages(null);
                handler.post(new VolumeDownTask());
                break;
            case R.id.appCompatImageView4:
                handler.removeCallbacksAndMessages(null);
                handler.post(new VolumeUpTask());
                break;
            case R.id.btn_edit_music:
                getDefaultMusic();
                break;
            case R.id.icon:
                try {
                    if (!packageName.equals("")) {
                        MusicUtils.launchApp(this.context, packageName);
                        MusicUtils.sendAction(MusicConstants.ACTION_CLOSE_EDGE, this.context);
                    } else
                        getDefaultMusic();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false lets every touch go on to normal click handling.
        return false;
    }

    /**
     * Loads artwork in the background and falls back to the default icon when there is no bitmap
     * or the file is missing.
     */
    @SuppressLint("StaticFieldLeak")
    final class CoverLoadTask extends AsyncTask {
        MediaMetadata metadata;
        AppCompatImageView coverView;

        CoverLoadTask(MediaMetadata metadata, AppCompatImageView coverView) {
            this.metadata = metadata;
            this.coverView = coverView;
        }

        private Bitmap loadCover() {
            try {
                return MusicUtils.loadArtwork(context, metadata);
            } catch (final FileNotFoundException e) {
                return null;
            }
        }

        @Override
        protected final Object doInBackground(final Object[] params) {
            return loadCover();
        }

        @Override
        protected final void onPostExecute(final Object result) {
            final Bitmap b = (Bitmap) result;
            super.onPostExecute(b);
            if (b != null) {
                coverView.setImageBitmap(b);
            } else {
                coverView.setImageResource(R.drawable.ic_music_default);
            }
        }
    }

    /**
     * Lowers the music stream by one step without the system volume UI (flags 0), never below
     * zero. Example: 5 gives 4, and 1 or 0 gives 0. The slider change also fires
     * VolumeSeekListener, which writes the same value again.
     */
    final class VolumeDownTask implements Runnable {
        @Override
        public final void run() {
            try {
                final int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (vol > 1) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol - 1, 0);
                    volumeSeekBar.setProgress(vol - 1);
                } else {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    volumeSeekBar.setProgress(0);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Raises the music stream by one step, capped at the stream maximum. Example: with a maximum
     * of 15, a volume of 13 becomes 14, and 14 or 15 becomes 15.
     */
    final class VolumeUpTask implements Runnable {
        @Override
        public final void run() {
            try {
                final int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                final int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (vol + 1 < maxVol) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol + 1, 0);
                    volumeSeekBar.setProgress(vol + 1);
                } else {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol, 0);
                    volumeSeekBar.setProgress(maxVol);
                }
            } catch (Exception e) {
            }
        }
    }

}
