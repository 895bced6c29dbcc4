/*
 * Lazily created singleton that reads the app_config.json asset and parses it with Gson into an
 * AppConfigInfo. Every failure comes back as null rather than as an exception.
 */
package com.android.comlib.utils;

import android.content.Context;

import com.android.comlib.bean.AppConfigInfo;
import com.google.gson.Gson;

import java.io.InputStream;

public class AppConfigHelper {

    /**
     * JSON asset with the fields of AppConfigInfo (site_id, soft_id, node_id, node_url, user_id).
     */
    private static final String CONFIG_ASSET = "app_config.json";

    private static volatile AppConfigHelper instance;

    public static synchronized AppConfigHelper getInstance() {
        synchronized (AppConfigHelper.class) {
            if (instance == null) {
                instance = new AppConfigHelper();
            }
        }
        return instance;
    }

    /**
     * The app's config from its assets, or null when the app ships none or it cannot be read.
     */
    public AppConfigInfo loadAppConfig(Context context) {
        try {
            InputStream inputStream = context.getAssets().open(CONFIG_ASSET);
            try {
                // The finally block closes the asset even when reading or parsing throws.
                return new Gson().fromJson(StorageUtils.getInstance().readStream(inputStream), AppConfigInfo.class);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            // Catches everything, so a missing asset and malformed JSON both end here as null.
            return null;
        }
    }
}
