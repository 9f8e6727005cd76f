/*
 * Renders the main screen and both edge panels under Robolectric with native graphics, then saves
 * each one as a PNG. main runs the same test through JUnitCore so it can be launched as a plain
 * program.
 */
package com.tools.vietbm.peopledge;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tools.vietbm.peopledge.activity.EdgeMainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import vietbm.edgeview.music_edge.activity.ActivityMusicEdge;

/**
 * Starts the app under Robolectric and saves a PNG of each screen under target/screens:
 * mvn test-compile exec:exec@screens
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        // The exit status is 0 only when every test passed, so a build step fails on any failure.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        // Only failure traces go to stderr; a successful run prints just the saved file paths.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void saveScreens() throws IOException {
        save("main", Robolectric.buildActivity(EdgeMainActivity.class).setup().get());
        // The same intent is used twice: the first start has no EXTRA_LEFT and shows the right
        // panel, and after the extra is added the second start shows the left panel.
        Intent edge = new Intent(RuntimeEnvironment.getApplication(), ActivityMusicEdge.class);
        save("music_edge_right", Robolectric.buildActivity(ActivityMusicEdge.class, edge).setup().get());
        edge.putExtra(ActivityMusicEdge.EXTRA_LEFT, true);
        save("music_edge_left", Robolectric.buildActivity(ActivityMusicEdge.class, edge).setup().get());
    }

    private static void save(String name, Activity activity) throws IOException {
        // Pending main-looper tasks run first so that posted updates are in place before drawing.
        shadowOf(getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either
        // dimension is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs just returns false when the folder already exists, so only opening the file can
        // fail here.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
