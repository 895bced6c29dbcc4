/*
 * Declares the splash view's callbacks: navigation home added to the shared base view callbacks.
 */
package com.android.tnhuayan.start.contract;

import com.android.tnhuayan.base.ViewCallbacks;

public interface StartContract {

    interface View extends ViewCallbacks.ViewCallback {
        /**
         * LoginState === true 跳转
         */
        void navToHome();
    }


}
