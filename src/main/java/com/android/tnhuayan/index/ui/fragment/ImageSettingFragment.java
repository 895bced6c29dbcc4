/*
 * Settings page with three buttons. Two of them open WebViewActivity through DeepLinkRouter,
 * passing a URL from ApiUrls and a page title as string pairs. The third asks VersionManager to
 * check the app version for the hosting activity. The installed version string from AppUtils is
 * shown in tv_version.
 */
package com.android.tnhuayan.index.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.android.comlib.utils.AppUtils;
import com.android.tnhuayan.base.BaseFragment;
import com.android.tnhuayan.config.ApiUrls;
import com.android.tnhuayan.helper.DeepLinkRouter;
import com.android.tnhuayan.helper.VersionManager;
import com.android.tnhuayan.web.ui.activity.WebViewActivity;
import com.android.zsport.R;

public class ImageSettingFragment extends BaseFragment {
    @Override
    protected void initViews() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_private:
                        // Arguments go as alternating key/value strings: "url" and then "title".
                        DeepLinkRouter.launch(WebViewActivity.class.getCanonicalName(),
                                "url",
                                ApiUrls.getInstance().hyysxyAgreementUrl(), "title", "隐私声明");
                        break;
                    case R.id.btn_server:
                        DeepLinkRouter.launch(WebViewActivity.class.getCanonicalName(),
                                "url",
                                ApiUrls.getInstance().huayanAgreementUrl(), "title", "用户协议");
                        break;
                    case R.id.btn_version:
                        // getActivity() is passed straight through, so this runs only while the
                        // fragment is attached, which holds for click events.
                        VersionManager.getInstance().checkVersion(getActivity(), false);
                        break;
                }
            }
        };
        findViewById(R.id.btn_version).setOnClickListener(listener);
        findViewById(R.id.btn_server).setOnClickListener(listener);
        findViewById(R.id.btn_private).setOnClickListener(listener);
        TextView versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText(AppUtils.getInstance().getVersion());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }
}
