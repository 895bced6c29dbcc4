/*
 * Loads one page of wallpaper images of a given type and reports the outcome to the attached view.
 * A `loading` flag inherited from `BasePresenter` allows one request at a time: a call made while
 * a request is running returns at once, and the flag clears on a result, on completion or on an
 * error. Results are delivered on the main thread. They are mapped to `showImages` or to
 * `showErrorView` codes: −1 for a network or format failure, −2 for no data, and otherwise the
 * server's own code.
 */
package com.android.tnhuayan.index.presenter;

import com.android.tnhuayan.config.ApiUrls;
import com.android.tnhuayan.base.BasePresenter;
import com.android.tnhuayan.net.UrlRequest;
import com.android.tnhuayan.index.bean.ImageItem;
import com.android.tnhuayan.index.bean.ResultList;
import com.android.tnhuayan.index.contract.ImageContract;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class ImagePresenter extends BasePresenter<ImageContract.ImageListView> {


    /**
     * Calls made while a request is in flight are dropped, not queued.
     */
    public void loadImages(String type, final int page) {
        if (loading)
            return;

        loading = true;

        // The view is told which page is loading before the request is built, so page 1 and later
        // pages can show different loading states.
        if (view != null)
            view.showLoadingView(page);


        Map<String, String> params = buildCommonParams(ApiUrls.getInstance().wallPaperListUrl());
        params.put("pic_type", type);
        // The page number is sent as its decimal string, for example 3 becomes "3".
        params.put("page", page + "");

        // `autoRetry`, `encrypted` and `zipped` are inherited settings passed through unchanged to
        // the request.
        addSubscription(UrlRequest.create().fetch(
                ApiUrls.getInstance().wallPaperListUrl(),
                new TypeToken<ResultInfo<ResultList<ImageItem>>>() {
                }.getType(), params, getHeaders(),
                autoRetry, encrypted, zipped
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((ResultInfo<ResultList<ImageItem>>) o);
            }

            @Override
            public void onCompleted() {
                loading = false;
                if (view != null)
                    view.complete();

            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                if (view != null)
                    view.showErrorView(-1, "请求失败,请检查网络连接状态");
            }

            public void handleResult(ResultInfo<ResultList<ImageItem>> resultList) {
                // Cleared here as well as in `onCompleted`, so the next page can be requested as
                // soon as data arrives.
                loading = false;

                if (view != null) {
                    if (resultList != null) {
                        // Code 1 means success; a success with a null or empty list is reported as
                        // −2, meaning there is no more data.
                        if (1 == resultList.getCode()) {
                            if (resultList.getData() == null || resultList.getData().getList() == null || resultList.getData().getList().size() <= 0) {
                                view.showErrorView(-2, "没有更多了");
                            } else {
                                view.showImages(resultList.getData().getList());
                            }
                        } else if (3007 == resultList.getCode()) {
                            // Code 3007 is also treated as no data (−2), using the server message
                            // when present.
                            view.showErrorView(-2, valueOrDefault(resultList.getMessage(), "没有数据"));
                        } else {
                            // Any other code is passed straight to the view, with a retry hint
                            // appended to the message.
                            view.showErrorView(resultList.getCode(), valueOrDefault(resultList.getMessage(), "获取数据失败") + ",请点击重试");
                        }
                    } else {
                        view.showErrorView(-1, "服务器返回数据格式不正确");
                    }
                }
            }
        }));

    }
}
