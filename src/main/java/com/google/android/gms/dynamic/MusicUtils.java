/*
 * Static helpers that the edge activities call, with no state kept between calls. Settings go
 * through a SettingsStore over the default shared preferences. Notification access is read from
 * the secure setting that lists enabled listeners. Broadcasts carry only an action. Cover art
 * comes from the metadata bitmap or, failing that, from its URI through the content resolver.
 */
package com.google.android.gms.dynamic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadata;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Settings, notification access, broadcasts, app launch and cover art for the edge panels.
 */
public final class MusicUtils {
    private MusicUtils() {
    }

    public static SettingsStore getSettings(Context context) {
        // Each call builds a new wrapper, but all wrappers use the same default preferences file,
        // so a value written through one is seen by the others.
        return new SettingsStore(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * True when one of this app's components is in the enabled notification listeners.
     */
    public static boolean hasNotificationAccess(Context context) {
        // The setting is a colon-separated list of flattened component names, and the null check
        // covers a device where it is unset.
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (listeners != null) {
            for (String flat : listeners.split(":")) {
                // Any component of this package counts, not just one listener class, and an entry
                // with no slash unflattens to null and is skipped; for example
                // "com.example.other/.Listener" alone gives false, and appending ":" plus this
                // app's listener name gives true.
                ComponentName component = ComponentName.unflattenFromString(flat);
                if (component != null && component.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void sendAction(String action, Context context) {
        // The intent names no package or component, so every receiver registered for that action
        // gets it.
        context.sendBroadcast(new Intent(action));
    }

    public static void launchApp(Context context, String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }

    /**
     * The album art bitmap, else the image at the album art URI, else null.
     */
    public static Bitmap loadArtwork(Context context, MediaMetadata metadata) throws FileNotFoundException {
        Bitmap art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
        String uri = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
        // An embedded bitmap wins even when a URI is also set; with neither, art is null and null
        // is returned.
        if (art != null || uri == null) {
            return art;
        }
        // A file that cannot be opened throws FileNotFoundException to the caller, and
        // decodeStream returns null for data it cannot decode.
        InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            // A failure to close is only logged, so the bitmap already decoded is still returned.
            try {
                in.close();
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
    }
}
