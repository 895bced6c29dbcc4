/*
 * Holds a fixed table from numeric string keys to fully qualified activity class names and hands
 * it to DeepLinkRouter. The static block fills the table when the class loads, so init only
 * forwards it; LiveApplication calls init during onCreate.
 */
package com.android.tnhuayan.config;

import com.android.tnhuayan.helper.DeepLinkRouter;

import java.util.HashMap;

public class ActivityRouteTable {
    /**
     * Keys are digit strings, e.g. "4" maps to the LoginActivity class name.
     */
    private static HashMap<String, String> routeMap = new HashMap<>();

    static {
        routeMap.put("1", "com.android.tnhuayan.index.ui.activity.MainActivity");
        routeMap.put("2", "com.android.tnhuayan.web.ui.activity.WebViewActivity");
        routeMap.put("3", "com.android.tnhuayan.user.activity.AnchorDetailsActivity");
        routeMap.put("4", "com.android.tnhuayan.user.activity.LoginActivity");
        routeMap.put("5", "com.android.tnhuayan.media.ui.activity.UserMediaImageActivity");
        routeMap.put("6", "com.android.tnhuayan.media.ui.activity.UserMediaVideoActivity");
        routeMap.put("7", "com.android.tnhuayan.ad.ui.activity.RewardVideoActivity");
        routeMap.put("8", "com.android.tnhuayan.index.ui.activity.ImageListActivity");
        routeMap.put("9", "com.android.tnhuayan.index.ui.activity.ImageDetailsActivity");
    }

    public static void init() {
        DeepLinkRouter.addParams(routeMap);
    }
}
