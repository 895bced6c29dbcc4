/*
 * Decides where the splash screen goes. A logged-in user is sent home at once; otherwise a login
 * runs, and its result either sends the view home or clears stored login data and shows the error.
 */
package com.android.tnhuayan.start.presenter;

import com.android.tnhuayan.base.BasePresenter;
import com.android.tnhuayan.start.contract.StartContract;
import com.android.tnhuayan.user.callback.ResultCallback;
import com.android.tnhuayan.user.manager.UserManager;

public class StartPresenter extends BasePresenter<StartContract.View> {

    public void onStart() {
        if (view == null) {
            return;
        }
        // 已经登录
        if (UserManager.getInstance().isLoggedIn()) {
            view.navToHome();
        } else {
            login();
        }
    }


    // 登录 获取用户信息
    private void login() {
        // The view is checked again inside each callback rather than relying on the check in
        // onStart, since the field may change before the result arrives.
        UserManager.getInstance().login(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (view != null) {
                    view.navToHome();
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                if (view != null) {
                    //清除用户数据
                    UserManager.getInstance().clearLoginInfo();
                    view.showErrorView(errCode, msg);
                }
            }
        });
    }
}
