/*
 * Concrete BaseRequest whose URL is set per call. fetch stores the URL in a field and returns the
 * matching requestObservable, which reads it through getUrl only when the request runs on the
 * worker thread.
 */
package com.android.tnhuayan.net;

import com.kk.securityhttp.domain.ResultInfo;

import java.lang.reflect.Type;
import java.util.Map;

import rx.Observable;

public class UrlRequest<T> extends BaseRequest<T> {
    private String url;
    public static UrlRequest instance = null;

    /**
     * Returns a new instance each time, so another fetch cannot overwrite one request's URL before
     * it runs.
     */
    public static UrlRequest create() {
        return new UrlRequest<>();
    }

    @Override
    public String getUrl() {
        return url;
    }

    public Observable<ResultInfo<T>> fetch(String url,
                                    Type type,
                                    Map<String, String> params,
                                    final Map<String, String> headers,
                                    final boolean autoRetry) {
        this.url = url;
        return super.requestObservable(type, params, headers, autoRetry);
    }

    public Observable<ResultInfo<T>> fetch(String url,
                                    Type type,
                                    Map<String, String> params,
                                    final Map<String, String> headers,
                                    final boolean autoRetry,
                                    final boolean encrypted,
                                    final boolean zipped) {
        this.url = url;
        // This seven-argument form is the one with public-key refresh and main-thread delivery.
        return super.requestObservable(type, params, headers, autoRetry, encrypted, zipped);
    }


}
