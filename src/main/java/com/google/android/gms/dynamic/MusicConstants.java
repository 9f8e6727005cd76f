/*
 * Holds the broadcast actions and preference keys that the senders and receivers in the music edge
 * code must match exactly; changing a value on only one side breaks that link.
 */
package com.google.android.gms.dynamic;

/**
 * Broadcast actions and setting keys shared by both edge panels, their start and the player
 * chooser.
 */
public final class MusicConstants {
    public static final String ACTION_RELEASE = "vietbm.edgeview.music_edge.action.RELEASE";
    public static final String ACTION_REFRESH = "vietbm.edgeview.music_edge.action.REFRESH";
    public static final String ACTION_DEFAULT_MUSIC_CHANGED = "vietbm.edgeview.music_edge.action.DEFAULT_MUSIC_CHANGED";
    public static final String ACTION_CLOSE_EDGE = "vietbm.edgeview.music_edge.action.CLOSE_EDGE";
    /**
     * ActivityChooseAppAudio saves these two keys as a pair, and together they name one
     * media-button receiver.
     */
    public static final String KEY_DEFAULT_MUSIC_PACKAGE = "default_music_package";
    public static final String KEY_DEFAULT_MUSIC_CLASS = "default_music_class";

    private MusicConstants() {
    }
}
