/*
 * Shows a placeholder text that includes the target_id string from the fragment arguments, which
 * is read once in onCreate. With no arguments, targetId stays null and the text shows "null".
 * onDestroy clears the field.
 */
package com.android.tnhuayan.index.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.android.tnhuayan.base.BaseFragment;
import com.android.zsport.R;

public class UnkonwnFragment extends BaseFragment {

    private String targetId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            targetId = getArguments().getString("target_id");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unkonwn;
    }

    @Override
    protected void initViews() {
        TextView textView = (TextView) findViewById(R.id.tv_content);
        textView.setText("无法解析的的TARGET_ID：" + targetId + ",当前版本号：1.0.02");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        targetId = null;
    }
}
