/*
 * Stand-in for the Unity Ads log (the ad service is not served here): writes to android.util.Log.
 */
package com.unity3d.services.core.log;

import android.util.Log;

public final class DeviceLog {
    private DeviceLog() {
    }

    public static void debug(String message) {
        Log.d("UnityAds", message);
    }
}
