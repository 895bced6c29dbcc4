/*
 * Runs app-wide setup once at process start, in a fixed order. The shared initializer gets the
 * application context first, then both loggers are switched off and the activity routes are
 * registered. SecurityInfo is initialized with the context, and storage directories are created
 * last.
 */
package com.android.tnhuayan;

import com.android.comlib.manager.LibApplication;
import com.android.comlib.manager.StorageManager;
import com.android.comlib.utils.AppInitializer;
import com.android.comlib.utils.Logger;
import com.android.tnhuayan.config.ActivityRouteTable;
import com.kk.securityhttp.domain.SecurityInfo;
import com.kk.securityhttp.utils.LogUtil;

public class LiveApplication extends LibApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        AppInitializer.getInstance().init(getApplicationContext());
        LogUtil.setDebug(false);
        Logger.debugEnabled = false;

        ActivityRouteTable.init();

        SecurityInfo.getInstance().init(getApplicationContext());

        StorageManager.getInstance().createDirectories();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.logDebug("LiveApplication",
                "onTerminate");
    }
}
