package com.android.tnhuayan.helper;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.comlib.manager.LibApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class DeepLinkRouter {

    public static String SCHEME = "huayan";
    public static String schemePrefix = SCHEME + "://";

    /**
     * Maps a link's type value to a fully qualified Activity class name. It is shared process-wide
     * and never cleared, so a later addParams call overwrites any key that is already present.
     */
    private static HashMap<String, String> routeParams = new HashMap<>();

    public static void addParams(HashMap<String, String> params) {
        routeParams.putAll(params);
    }

    public static String getParam(String type) {
        return routeParams.get(type);
    }

    public static void launch(String className, String... params) {
        startActivity(buildIntent(className, params));
    }

    //解析并打开页面
    public static void open(String uri) {
        handleUri(uri, false, "");
    }

    public static void handleUri(String uri, boolean isCompat, String backupSchemePrefix) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Uri myUri = Uri.parse(uri);
        String scheme = myUri.getScheme();
        if (!SCHEME.equalsIgnoreCase(scheme)) {
            return;
        }
        //1.直接复用url解析
        HashMap hashMap = parseUriParams(uri);
        if ("jump".equalsIgnoreCase(myUri.getHost())) {
            String type = (String) hashMap.get("type");
            if (!TextUtils.isEmpty(type)) {
                startActivity(buildIntentFromUri(uri, isCompat, backupSchemePrefix));
            }
        } else if ("navigation".equalsIgnoreCase(myUri.getHost())) {
            // For navigation links, the extra intent=navigation is added and then copied into the
            // Intent along with the other keys. Jump links instead parse the uri a second time
            // inside buildIntentFromUri.
            hashMap.put("intent", "navigation");
            String type = (String) hashMap.get("type");
            if (!TextUtils.isEmpty(type)) {
                startActivity(buildIntentFromParams(hashMap));
            }
        }
    }

    public static void startActivity(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LibApplication.getInstance().getContext().startActivity(intent);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    public static Intent createIntent(String className) {
        Intent intent = new Intent();
        intent.setClassName(LibApplication.getInstance().getContext(), className);
        return intent;
    }

    /**
     * Extras come in key/value pairs, so launch(cls, "id", "7") puts the extra id=7. An odd count,
     * such as three strings, drops all extras rather than leaving a key without a value.
     */
    public static Intent buildIntent(String className, String... params) {
        Intent intent = createIntent(className);
        if (params == null || params.length % 2 != 0)
            return intent;
        for (int i = 0; i < params.length; i = i + 2)
            intent.putExtra(params[i], params[i + 1]);
        return intent;
    }

    public static Intent buildIntentFromParams(HashMap<String, String> hashMap) {
        Intent intent = new Intent();
        String className = getParam(hashMap.get("type"));
        if (!TextUtils.isEmpty(className)) {
            intent.setClassName(LibApplication.getInstance().getContext(), className);
        } else {
            intent.setClassName(LibApplication.getInstance().getContext(), "com.android.tnhuayan.index.ui.activity.MainActivity");
        }
        Set<String> keys = hashMap.keySet();
        //遍历Map
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            //获取key对应的value
            intent.putExtra(key, hashMap.get(key));
        }
        return intent;
    }

    public static Intent buildIntentFromUri(String uri, boolean isCompat, String backupSchemePrefix) {
        Intent intent = new Intent();
        HashMap hashMap = parseUriParams(uri);
        String type = (String) hashMap.get("type");
        String className = getParam(type);
        if (!TextUtils.isEmpty(className)) {
            intent.setClassName(LibApplication.getInstance().getContext(), className);
        } else {
            intent.setClassName(LibApplication.getInstance().getContext(), "com.android.tnhuayan.index.ui.activity.MainActivity");
            // Only this MainActivity fallback gets FLAG_ACTIVITY_CLEAR_TOP; the fallback in
            // buildIntentFromParams does not add it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        //通过调用keySet方法获取Map中所有的键的Set集合
        Set<String> keys = hashMap.keySet();
        //遍历Map
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            //获取key对应的value
            intent.putExtra(key, (String) hashMap.get(key));
        }
        return intent;
    }

    /**
     * The result always holds uri_cl with the raw link, plus type, which may be null. A content
     * parameter holding a JSON object is flattened into top-level keys through optString, so
     * content={"id":5} yields id="5", and such keys can overwrite uri_cl or type. If content is
     * not valid JSON, it is kept whole under the content key.
     */
    public static HashMap parseUriParams(String pUri) {
        HashMap hashMap = new HashMap();
        hashMap.put("uri_cl", pUri);
        Uri validUri = Uri.parse(pUri);
        hashMap.put("type", validUri.getQueryParameter("type"));
        String content = null;
        try {
            content = validUri.getQueryParameter("content");
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = new JSONObject(content);
                for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    hashMap.put(key, jsonObject.optString(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(content)) {
                hashMap.put("content", content);
            }
        }
        return hashMap;
    }
}
