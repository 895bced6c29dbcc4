/*
 * Checks that `DeepLinkRouter.open` turns app links into activity starts: the host and the `type`
 * choose the screen, and the URL-encoded JSON in `content` becomes the intent's extras. `next`
 * peeks at the last started intent and leaves it in place, while `startNext` takes it and launches
 * the activity so its screen can be checked.
 */
package com.android.tnhuayan.helper;

import android.content.Intent;
import android.widget.TextView;

import com.android.tnhuayan.AppTestCase;
import com.android.tnhuayan.index.ui.activity.MainActivity;
import com.android.tnhuayan.user.activity.LoginActivity;
import com.android.tnhuayan.web.ui.activity.WebViewActivity;
import com.android.zsport.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeepLinkRouterTest extends AppTestCase {

    private static String content(String json) {
        // The JSON is URL-encoded so its quotes, braces and colons travel as the value of one
        // query parameter.
        return "&content=" + URLEncoder.encode(json, StandardCharsets.UTF_8);
    }

    private static Intent next() {
        // Peeks without removing, so a following `startNext` still finds the same intent.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void linksOpenTheRoutedScreenWithTheirContent() throws Exception {
        String url = server.secureBaseUrl() + "/upload/huayan.html";
        // Type 2 under jump opens the web page with the content's url and title as extras.
        DeepLinkRouter.open("huayan://jump?type=2" + content("{\"url\":\"" + url + "\",\"title\":\"用户协议\"}"));
        assertEquals(url, next().getStringExtra("url"));
        WebViewActivity web = (WebViewActivity) startNext();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // content is the parameter of that name, wherever it stands and whatever comes before it
        DeepLinkRouter.open("huayan://jump?from=content" + content("{\"title\":\"活动\"}") + "&type=2");
        assertEquals("活动", next().getStringExtra("title"));

        // Type 4 under navigation goes to the login screen, marked with "navigation" in its
        // `intent` extra.
        DeepLinkRouter.open("huayan://navigation?type=4" + content("{\"code\":\"3002\",\"message\":\"账号已在别处登录\"}"));
        assertEquals("navigation", next().getStringExtra("intent"));
        LoginActivity login = (LoginActivity) startNext();
        String message = ((TextView) login.findViewById(R.id.tv_message)).getText().toString();
        // The login screen puts the content's code and message together in one message line.
        assertTrue(message, message.contains("错误码：3002，错误信息：账号已在别处登录"));
    }

    @Test
    public void unknownTypesOpenMainAndOtherLinksNothing() throws Exception {
        DeepLinkRouter.open("huayan://jump?type=99");
        // An unknown type falls back to the main screen, started with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((next().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(startNext() instanceof MainActivity);
        DeepLinkRouter.open("huayan://navigation?type=99");
        assertTrue(startNext() instanceof MainActivity);

        // A foreign scheme, a link with no type and a link with content but no type all start
        // nothing. `startNext` has already taken the earlier intents, so a null `next` covers all
        // three.
        DeepLinkRouter.open("https://jump?type=2");
        DeepLinkRouter.open("huayan://jump");
        DeepLinkRouter.open("huayan://navigation?content=%7B%7D");
        assertNull(next());
    }
}
