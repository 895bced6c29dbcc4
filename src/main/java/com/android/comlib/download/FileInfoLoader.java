/*
 * Finds the size of a remote file by sending a GET through a shared OkHttpClient and wrapping the
 * result in a ConnectInfo. fetchFileInfo runs the request on the io scheduler and delivers it on
 * the Android main thread. A thrown error becomes a ConnectInfo with error code 0 and the
 * exception's message. The client is built lazily, once per loader, and keeps cookies per host in
 * memory, so later requests to the same host send them back.
 */
package com.android.comlib.download;

import com.android.comlib.download.info.ConnectInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileInfoLoader {

    /**
     * The single loader, created on the first getInstance call.
     */
    private static volatile FileInfoLoader instance;

    private volatile OkHttpClient client;

    /**
     * Both the method lock and the class lock guard creation, so only one instance is ever made.
     */
    public static synchronized FileInfoLoader getInstance() {
        synchronized (FileInfoLoader.class) {
            if (instance == null) {
                instance = new FileInfoLoader();
            }
        }

        return instance;
    }

    /**
     * The client field is volatile, so a client built by one thread is seen fully by threads that
     * skip the lock.
     */
    private OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpClient.class) {
                // Connect, write and read timeouts are all 30 seconds. Checked again inside the
                // lock, so two threads never build two clients.
                if (client == null)
                    client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        // 添加自动保存Cookie功能，一定要保证同样的Host才能共享Cookie
                        .cookieJar(new CookieJar() {
                            // Cookie存储器
                            private final Map<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();

                            @Override
                            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                                // 根据url的host存放cookies
                                cookieStore.put(url.host(), cookies);
                            }

                            @Override
                            public List<Cookie> loadForRequest(HttpUrl url) {
                                List<Cookie> cookies = cookieStore.get(url.host());
                                // An unknown host gets an empty list, so no cookies are sent.
                                return cookies == null ? new ArrayList<Cookie>() : cookies;
                            }
                        }).build();
            }
        }

        return client;
    }

    /**
     * Nothing runs until subscription. A non-200 reply or an IOException reaches the subscriber as
     * a null value, because onErrorReturn handles only thrown exceptions.
     */
    public Observable<ConnectInfo> fetchFileInfo(String url) {
        return Observable.just(url).map(new Func1<String, ConnectInfo>() {
            @Override
            public ConnectInfo call(String url) {
                return requestInfo(url);
            }

            public ConnectInfo requestInfo(String url) {
                return requestFileInfo(url);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(new Func1<Throwable, ConnectInfo>() {
            @Override
            public ConnectInfo call(Throwable throwable) {
                return buildErrorInfo(throwable);
            }

            public ConnectInfo buildErrorInfo(Throwable throwable) {
                ConnectInfo errorInfo = new ConnectInfo();
                if (throwable != null) {
                    // Error code 0 together with the exception message marks a request that threw.
                    errorInfo.setErrorCode(0);
                    errorInfo.setErrorMsg(throwable.getMessage());
                }

                return errorInfo;
            }
        });
    }

    private ConnectInfo requestFileInfo(String url) {
        ConnectInfo info = null;
        Request request = new Request.Builder().url(url).build();
        Response response = null;

        try {
            response = getClient().newCall(request).execute();
            if (null != response) {
                if (HttpURLConnection.HTTP_OK == response.code()) {
                    info = new ConnectInfo();
                    // OkHttp gives -1 here when the server sends no length. The body itself is
                    // never read.
                    info.setFileLength(response.body().contentLength());
                    info.setUrl(url);
                    // Closing the response releases its connection.
                    response.close();
                } else {
                    response.close();
                    info = null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return info;
    }
}
