/*
 * Checks MainActivity and UnzipTask under Robolectric by counting exact log lines under the
 * "UnityAds" tag and by inspecting the views in the shadow window manager. The @Before step runs
 * each AsyncTask's background work at once on the test thread, so a test only has to idle the main
 * looper to get the task's posted results. The zip helper builds archives in memory whose entries
 * hold their own names, so extracted content can be checked against its path. Counts read the log
 * as it stands, so a test takes a baseline where setup may already have logged.
 */
package com.mojang.minecraftpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import prime.max.cube.craft.joyk.crafting.games.building.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void runUnzipInPlace() {
        // With this executor, execute() runs the background work before returning, and only what
        // the task posts to the main looper waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void showsPlainVideoInterstitialOnceZipIsExtracted() throws IOException {
        File zip = temp.newFile("game.zip");
        try (OutputStream out = new FileOutputStream(zip)) {
            out.write(zip("level.dat"));
        }
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(zip))).setup();
        // Idling delivers the task's posted completion, so onUnzipFinished and the interstitial
        // have run before the counts.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one start of the plain "video" placement is expected, and none of
        // "rewardedVideo", though both are logged as ready.
        assertEquals(1, count("onUnityAdsStart: video"));
        assertEquals(0, count("onUnityAdsStart: rewardedVideo"));
    }

    @Test
    public void interstitialShowsNothingAfterDestroyOrOffline() {
        // The activity is destroyed before onUnzipFinished is called by hand, so any start logged
        // here would come from a helper after destroy.
        ActivityController<MainActivity> destroyed = Robolectric.buildActivity(MainActivity.class).setup().destroy();
        destroyed.get().onUnzipFinished();
        assertEquals(0, count("onUnityAdsStart: video"));

        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this test makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        offline.onUnzipFinished();
        assertEquals(0, count("onUnityAdsStart: video"));
    }

    @Test
    public void interstitialInitializesAgainWhenNoPlacementIsReady() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup has already logged ready lines, so the check below compares against this baseline
        // rather than a fixed count.
        int ready = count("onUnityAdsReady: video");
        // The ready callbacks of this helper wait on the main looper, so it has no placement yet.
        new AdHelper(activity).showInterstitial();

        // Two more "video" ready lines are expected without any idling, and no start, since the
        // new helper had nothing ready when showInterstitial ran.
        assertEquals(ready + 2, count("onUnityAdsReady: video"));
        assertEquals(0, count("onUnityAdsStart: video"));
    }

    @Test
    public void bannerFloatsAtTopCentreOfTheWindow() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        List<AdView> banners = banners(windowManager);

        assertEquals(1, banners.size());
        AdView banner = banners.get(0);
        assertEquals(AdSize.BANNER, banner.getAdSize());
        assertEquals(activity.getString(R.string.darippa), banner.getAdUnitId());
        // The flags combine by bit-or: TOP 0x30 | CENTER_HORIZONTAL 0x01 gives 0x31, so a banner
        // with only one of them fails.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((WindowManager.LayoutParams) banner.getLayoutParams()).gravity);

        // A second banner replaces the first, and the activity's destroy removes it.
        AdHelper.showBanner(activity);
        assertEquals(1, banners(windowManager).size());
        controller.destroy();
        assertEquals(0, banners(windowManager).size());
    }

    /**
     * Keeps only AdView instances; any other view in the window manager is skipped so the counts
     * are of banners alone.
     */
    private static List<AdView> banners(ShadowWindowManagerImpl windowManager) {
        List<AdView> banners = new ArrayList<>();
        for (View view : windowManager.getViews()) {
            if (view instanceof AdView) {
                banners.add((AdView) view);
            }
        }
        return banners;
    }

    @Test
    public void unzipExtractsUnderGamesAndSkipsEntriesOutsideIt() throws IOException {
        List<String> calls = new ArrayList<>();
        UnzipTask.UnzipListener listener = new UnzipTask.UnzipListener() {
            public void onUnzipStarted() {
                calls.add("started");
            }

            public void onUnzipFinished() {
                calls.add("finished");
            }
        };
        // "../outside.txt" names a path one level above games, which would resolve to the storage
        // root's outside.txt checked below.
        UnzipTask task = new UnzipTask(new ByteArrayInputStream(zip("maps/a.txt", "../outside.txt")), "games");
        task.setListener(listener);
        task.execute();
        shadowOf(Looper.getMainLooper()).idle();

        File root = Environment.getExternalStorageDirectory();
        File extracted = new File(root, "games/maps/a.txt");
        // The file's text equals its entry name because the zip helper writes each name as its
        // entry's data.
        assertEquals("maps/a.txt", new String(Files.readAllBytes(extracted.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(root, "outside.txt").exists());
        // The listener must hear started before finished, each once.
        assertEquals(List.of("started", "finished"), calls);
        assertTrue(new File(root, "games").isDirectory());

        // A zip cut off inside its first entry's data fails, and is not reported as finished.
        calls.clear();
        // A zip local header is 30 fixed bytes plus the 9-byte name "level.dat", so 40 bytes keep
        // the header and only 1 byte of the entry's data.
        UnzipTask truncated = new UnzipTask(new ByteArrayInputStream(Arrays.copyOf(zip("level.dat"), 40)), "games");
        truncated.setListener(listener);
        truncated.execute();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the start is expected; the failed read must not reach onUnzipFinished.
        assertEquals(List.of("started"), calls);
    }

    /** A zip whose entries each hold their own name. */
    private static byte[] zip(String... names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static int count(String message) {
        int count = 0;
        // Only messages equal to the whole string count, so "video" and "rewardedVideo" lines are
        // told apart.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityAds")) {
            if (item.msg.equals(message)) {
                count++;
            }
        }
        return count;
    }
}
