/*
 * Stand-in for Unity Ads (the ad service is not served here). initialize keeps the listener and
 * at once reports each placement that the service serves as ready; show of a ready placement
 * reports its start and completed finish, of any other an error. No ad is fetched or drawn.
 */
package com.unity3d.ads;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {
    public enum FinishState { COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static final List<String> SERVED = Arrays.asList("video", "rewardedVideo");
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        for (String placementId : SERVED) {
            ready.add(placementId);
            listener.onUnityAdsReady(placementId);
        }
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (isReady(placementId)) {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        } else {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement not ready: " + placementId);
        }
    }
}
