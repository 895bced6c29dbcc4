/*
 * Hosts a WebViewFragment for the "url" extra. onCreate builds the fragment and commits it at
 * once, initViews fills the title bar, onPostCreate marks the fragment visible, and activity
 * results are forwarded to it.
 */
package com.android.tnhuayan.web.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.comlib.utils.ScreenUtils;
import com.android.tnhuayan.base.BaseActivity;
import com.android.tnhuayan.web.ui.fragment.WebViewFragment;
import com.android.zsport.R;

/**
 * Shows the "url" extra in a WebViewFragment under a title bar with the "title" extra.
 */
public class WebViewActivity extends BaseActivity {

    private WebViewFragment webViewFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        webViewFragment = new WebViewFragment();
        Bundle args = new Bundle();
        // Only the url goes to the fragment; the title stays with the activity's bar.
        args.putString("url", getIntent().getStringExtra("url"));
        webViewFragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so it already exists when onPostCreate
        // and onActivityResult call it directly.
        getSupportFragmentManager().beginTransaction().replace(R.id.web_container, webViewFragment).commitNow();
    }

    @Override
    public void initViews() {
        // The spacer view gets the status bar's height, so the title bar sits just below the
        // status bar.
        findViewById(R.id.view_status_bar).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the activity, and the page goes with it.
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's views exist from onStart on; becoming visible makes it load the url.
        webViewFragment.setUserVisibleHint(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file chooser is started from this activity, so its result is passed to the fragment.
        webViewFragment.onActivityResult(requestCode, resultCode, data);
    }
}
