// Stand-in for the ad SDK's CoreManager (an ad service, not rebuilt). It shows no ads: the switches
// stay off unless a test's own call turns them on, and decode() hands its input back unchanged.
package com.androidx.core;

import android.content.Context;
import android.util.Log;

import com.androidx.core.entry.CoreEntry;

public class CoreManager {
    public static final String LUCK_REWARDVIDEO = "luck_reward_video";
    public static final String LUCK_FULLVIDEO = "luck_full_video";
    public static final String LUCK_INTERSTITIAL = "luck_interstitial";
    public static final String LUCK_NATIVE = "luck_native";
    public static final String LUCK_NATIVE_RENDER = "luck_native_render";

    private static boolean coreAllIsShow = false;
    private static boolean coreMarker = false;
    private static int coreAppLuckSource = 0;

    public static void init(Context context) {
        Log.d("CoreManager", "init " + context.getPackageName());
    }

    public static boolean getCoreAllIsShow() {
        return coreAllIsShow;
    }

    public static void setCoreAllIsShow(boolean show) {
        coreAllIsShow = show;
    }

    public static boolean isCoreMarker() {
        return coreMarker;
    }

    public static void setCoreMarker(boolean marker) {
        coreMarker = marker;
    }

    public static boolean isCoreTagApp() {
        return true;
    }

    public static int getCoreAppLuckSource() {
        return coreAppLuckSource;
    }

    public static void setCoreAppLuckSource(int source) {
        coreAppLuckSource = source;
    }

    public static String decode(String value) {
        return value;
    }

    public static CoreEntry findCoreEntryByPositionId(String positionId) {
        return new CoreEntry(positionId);
    }
}
