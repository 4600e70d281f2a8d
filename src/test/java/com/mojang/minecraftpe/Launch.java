/*
 * The start example: opens MainActivity under Robolectric as the host would, with the zip given
 * as -Dzip=PATH (a plain launch without it), and prints the log, the extracted files and the
 * views in the window manager. Run: mvn -B -q test -Dtest=Launch -Dzip=path/to/file.zip
 */
package com.mojang.minecraftpe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String zip = System.getProperty("zip");
        if (zip != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(zip)));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Path games = new File(Environment.getExternalStorageDirectory(), "games").toPath();
        if (Files.exists(games)) {
            try (Stream<Path> files = Files.walk(games)) {
                files.filter(Files::isRegularFile).forEach(file -> System.out.println("file: " + games.relativize(file)));
            }
        }
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        for (View view : windowManager.getViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            System.out.println("view: " + view + " gravity=0x" + Integer.toHexString(params.gravity));
        }
    }
}
