/*
 * The app's start: shows the banner and readies the interstitial on create, extracts a zip that
 * the launching intent carries into games under external storage, shows the interstitial once
 * that has finished, and stops the interstitial on destroy.
 */
package com.mojang.minecraftpe;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileNotFoundException;

public class MainActivity extends Activity implements UnzipTask.UnzipListener {
    private AdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adHelper = new AdHelper(this);
        AdHelper.showBanner(this);
        Uri zip = getIntent().getData();
        if (zip != null) {
            try {
                UnzipTask unzipTask = new UnzipTask(getContentResolver().openInputStream(zip), "games");
                unzipTask.setListener(this);
                unzipTask.execute();
            } catch (FileNotFoundException e) {
                Log.e("MainActivity", "open " + zip, e);
            }
        }
    }

    @Override
    public void onUnzipStarted() {
    }

    @Override
    public void onUnzipFinished() {
        adHelper.showInterstitial();
    }

    @Override
    protected void onDestroy() {
        adHelper.destroy();
        super.onDestroy();
    }
}
