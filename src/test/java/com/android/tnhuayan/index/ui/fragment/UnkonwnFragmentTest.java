/*
 * Hosts UnkonwnFragment in a bare FragmentActivity with a target_id argument. It checks that the
 * fragment's text names that id together with the app's version. No test server or login is
 * involved, so it uses the plain RobolectricTestRunner rather than AppTestCase.
 */
package com.android.tnhuayan.index.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.android.zsport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UnkonwnFragmentTest {

    @Test
    public void showsTheTargetIdItCannotResolve() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UnkonwnFragment fragment = new UnkonwnFragment();
        Bundle arguments = new Bundle();
        arguments.putString("target_id", "vip_center");
        fragment.setArguments(arguments);
        // commitNow attaches the fragment synchronously, so its view exists for the check below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals("无法解析的的TARGET_ID：vip_center,当前版本号：1.0.02",
                ((TextView) fragment.getView().findViewById(R.id.tv_content)).getText().toString());
    }
}
