/*
 * Exposes the agent id held by the shared storage helper through one lazily created instance, so
 * callers need no Context of their own.
 */
package com.android.tnhuayan.helper;

import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.StorageUtils;

public class AppEnvironment {

    private static volatile AppEnvironment instance;

    private AppEnvironment() {
    }

    /**
     * The instance is built on the first call only, under both the method lock and the class lock.
     */
    public synchronized static AppEnvironment getInstance() {
        synchronized (AppEnvironment.class) {
            if (instance == null) {
                instance = new AppEnvironment();
            }
        }
        return instance;
    }

    public String getAgentId() {
        return StorageUtils.getInstance().getAgentId(LibApplication.getInstance().getContext());
    }
}
