/*
 * Reads text files from the app's assets and turns the index pager image list into ImageTabs
 * objects with Gson. readAssetText joins an asset's lines into one string and gives null on any
 * failure. loadIndexImages hands that string to Gson and also returns null when the text is null
 * or empty, so callers must check for null.
 */
package com.android.tnhuayan.helper;

import android.text.TextUtils;

import com.android.tnhuayan.LiveApplication;
import com.android.tnhuayan.index.bean.ImageTabs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class AssetJsonLoader {
    private static volatile AssetJsonLoader instance;

    private String[] imageUrls = new String[]{
            "http://sta-op.douyucdn.cn/douyu-vrp-admin/2019/04/17/e63c5563968b8438b6f70e1c6a309cf5.jpg",
            "http://sta-op.douyucdn.cn/adxdsp/2019/06/11/04c6f32c57c55b8a2ced35d857836ce2.jpg",
            "http://sta-op.douyucdn.cn/adxdsp/2019/05/21/5f6137a80f939cec0da616b36b99def4.jpg",
            "https://sta-op.douyucdn.cn/adxdsp/2019/07/15/5252676b15701857cf6691f110cf4721.jpg"
    };

    public synchronized static AssetJsonLoader getInstance() {
        synchronized (AssetJsonLoader.class) {
            if (instance == null) {
                instance = new AssetJsonLoader();
            }
        }
        return instance;
    }

    /**
     * Line breaks are dropped because each readLine result is appended with no separator, so an
     * asset holding the lines "a" and "b" yields "ab". Any exception, including a missing asset,
     * is printed and ends in null.
     */
    public String readAssetText(String fileName) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = LiveApplication.getInstance()
                    .getContext().getAssets().open(fileName);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";
            String result = "";
            while ((line = bufferedReader.readLine()) != null)
                result += line;
            bufferedReader.close();
            inputStreamReader.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public List<ImageTabs> loadIndexImages() {
        String json = readAssetText("image/index_pager_image.json");
        if (!TextUtils.isEmpty(json)) {
            // The anonymous TypeToken subclass carries the generic List<ImageTabs> type, so Gson
            // builds ImageTabs elements rather than plain maps.
            return new Gson().fromJson(json, new TypeToken<List<ImageTabs>>() {
            }.getType());
        }
        return null;
    }
}
