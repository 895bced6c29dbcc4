/*
 * Groups the view interface that UserPresenter reports to; it adds nothing to ViewCallback.
 */
package com.android.tnhuayan.user.contract;

import com.android.tnhuayan.base.ViewCallbacks;

/**
 * MVP的View
 */

public interface UserContract {

    interface View extends ViewCallbacks.ViewCallback {
    }

}
