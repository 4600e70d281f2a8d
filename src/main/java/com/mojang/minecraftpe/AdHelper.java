/*
 * Shows two kinds of ads: an interstitial through Unity Ads and a banner through Google Mobile Ads
 * laid over the app window. The activity constructor starts Unity Ads with a listener, and that
 * listener records the id of a plain placement, on the UI thread, once it is ready.
 * showInterstitial shows that placement, or calls initialize again when it is not ready. destroy
 * sets a flag that blocks any later interstitial and removes the activity's banner. The static
 * showBanner path uses a separate constructor that builds and attaches the banner at once, in place
 * of any banner it showed before over the same window.
 */
package com.mojang.minecraftpe;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.log.DeviceLog;
import com.unity3d.services.core.misc.Utilities;

import java.util.HashMap;
import java.util.Map;

import prime.max.cube.craft.joyk.crafting.games.building.R;

class AdHelper {
    private String adUnitId;
    private Context context;
    /**
     * Banner placement code read by setPos; 2 and any unmatched value give top-center.
     */
    private int position = 2;
    private WindowManager.LayoutParams mParams;
    private final String gameId = "YOUR_UNITY_GAME_ID";
    /**
     * Stays null until the listener reports a ready placement it accepts; showInterstitial passes
     * it to UnityAds.isReady as it is.
     */
    private String interstitialPlacementId;
    /**
     * Set by destroy; once true, displayUnityInterstitial shows nothing for the rest of this
     * object's life.
     */
    private boolean isDestroyed = false;

    private Activity activity;

    /**
     * The banner that showBanner laid over each context's window, until a new one or destroy
     * removes it.
     */
    private static final Map<Context, AdView> banners = new HashMap<>();

    /**
     * Used for the interstitial path; initialization starts here, before any showInterstitial
     * call.
     */
    AdHelper(Activity activity) {
        this.activity = activity;
        new Handler();
        this.init();
    }

    /**
     * Used only by showBanner; the banner is built and attached during construction, so the object
     * need not be kept.
     */
    private AdHelper(Context context, int position, String adUnitId) {
        this.context = context;
        this.position = position;
        this.adUnitId = adUnitId;
        initView();
    }

    private void init() {
        this.initUnityInterstitial();
    }

    /**
     * A ready placement is shown, subject to the destroy and connectivity checks; otherwise
     * initialize runs again so a later call may find one ready.
     */
    void showInterstitial() {
        if (UnityAds.isReady(interstitialPlacementId)) {
            this.displayUnityInterstitial();
        } else {
            this.initUnityAds();
        }
    }

    private void initUnityAds() {
        UnityAds.initialize(activity, gameId, new UnityAdsListener(), false);
    }

    private void initUnityInterstitial() {
        UnityAds.initialize(activity, gameId, new UnityAdsListener(), false);
    }

    private void showNativeUnityInterstitial() {
        UnityAds.show(activity, interstitialPlacementId);
    }

    private void setUnityInterstitialInvoke() {
    }

    private void displayUnityInterstitial() {
        // Both conditions must hold; when offline or after destroy the call quietly does nothing.
        if (!isDestroyed && isOnline()) {
            this.setUnityInterstitialInvoke();
            // Readiness is checked again because the placement id can change between calls.
            if (UnityAds.isReady(interstitialPlacementId)) {
                this.showNativeUnityInterstitial();
            } else {
                this.setUnityInterstitialInvoke();
            }
        }
    }

    private boolean isOnline() {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    void destroy() {
        isDestroyed = true;
        removeBanner((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE), banners.remove(activity));
    }

    private static void removeBanner(WindowManager manager, AdView banner) {
        if (banner != null) {
            manager.removeView(banner);
            banner.destroy();
        }
    }

    /**
     * Position 2 gives top-center gravity; the ad unit id is read from the darippa string
     * resource.
     */
    static void showBanner(Context context) {
        new AdHelper(context, 2, context.getResources().getString(R.string.darippa));
    }

    private void initView() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();

        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setPos();
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // NOT_FOCUSABLE leaves key input focus with the activity; LAYOUT_NO_LIMITS lets the window
        // extend past the screen edges.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.loadAd(new AdRequest.Builder().build());

        // The banner goes straight into the window manager rather than the activity layout, so it
        // floats above whatever the activity shows.
        windowManager.addView(adView, mParams);
        removeBanner(windowManager, banners.put(context, adView));
    }

    /**
     * Maps 1, 3, 4, 5 and 6 to corners or bottom-center; for example, 5 gives
     * BOTTOM|CENTER_HORIZONTAL, while 2 or any other number falls through to
     * TOP|CENTER_HORIZONTAL.
     */
    private void setPos() {
        if (position == 1) {
            mParams.gravity = Gravity.TOP | Gravity.LEFT;
        } else if (position == 3) {
            mParams.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if (position == 4) {
            mParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if (position == 5) {
            mParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if (position == 6) {
            mParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else {
            mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
    }


    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(final String placementId) {
            DeviceLog.debug("onUnityAdsReady: " + placementId);
            // The callback may arrive off the UI thread, so the field write is moved onto it.
            Utilities.runOnUiThread(new Runnable() {
                public void run() {
                    // Only the three plain-video placement names are stored; rewarded or unknown
                    // names leave the field unchanged, so the last ready plain placement wins.
                    switch (placementId) {
                        case "video":
                        case "defaultZone":
                        case "defaultVideoAndPictureZone":
                            interstitialPlacementId = placementId;
                            break;
                        case "rewardedVideo":
                        case "rewardedVideoZone":
                        case "incentivizedZone":
                        default:
                            break;
                    }
                }
            });
        }

        /**
         * Start, finish and error events are only logged; none of them changes
         * interstitialPlacementId or isDestroyed.
         */
        @Override
        public void onUnityAdsStart(String placementId) {
            DeviceLog.debug("onUnityAdsStart: " + placementId);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            DeviceLog.debug("onUnityAdsFinish: " + placementId + " - " + finishState);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            DeviceLog.debug("onUnityAdsError: " + unityAdsError + " - " + message);
        }
    }
}
