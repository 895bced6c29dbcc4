/*
 * Runs one HTTP request through the securityhttp RequestManager and turns every outcome into a
 * ResultInfo instead of a thrown exception. Subclasses supply only getUrl. The public
 * requestObservable methods wrap the private executeRequest in an Observable that does the work on
 * the io scheduler. executeRequest parses a 200 body with Gson, sends server result codes to the
 * session and login handlers, builds a failure result for other HTTP codes and maps exceptions to
 * numeric codes. The six-argument path can also replace the stored public key and repeat itself.
 */
package com.android.tnhuayan.net;

import android.text.TextUtils;

import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.AppUtils;
import com.android.tnhuayan.helper.DeepLinkRouter;
import com.android.tnhuayan.user.activity.LoginActivity;
import com.android.tnhuayan.user.manager.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;
import com.kk.securityhttp.domain.SecurityInfo;
import com.kk.securityhttp.net.config.HttpConfig;
import com.kk.securityhttp.net.entity.HttpResponse;
import com.kk.securityhttp.net.request.RequestManager;
import com.kk.securityhttp.utils.FileUtil;
import com.kk.securityhttp.utils.LogUtil;
import com.kk.securityhttp.utils.PathUtil;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class BaseRequest<T> {
    /**
     * Read when executeRequest runs on the worker thread, not when requestObservable is called.
     */
    public abstract String getUrl();

    private ResultInfo<T> executeRequest(Type type,
                                         final Map<String, String> params,
                                         final Map<String, String> headers,
                                         final boolean autoRetry) {
        ResultInfo<T> result = null;

        final String url = getUrl();
        try {
            // Four-argument variant: params are passed on as given, null included, and no
            // public-key refresh or retry happens here.
            HttpResponse response = RequestManager.getInstance().request(url, params, headers, autoRetry);

            final int code = response.code;
            final String content = response.body;

            final String message = response.response.message();
            if (HttpURLConnection.HTTP_OK == code) {
                result = parseResponse(content, type, url);
                // Server result codes are checked only on HTTP 200: 1702 goes to
                // handleSessionExpired, 3001 and 3002 go to onLoginRequired. If Gson returns null
                // for an empty body, this getCode call throws NullPointerException, and the catch
                // below turns it into code 708, or 208 when offline.
                if (1702 == result.getCode()) {
                    handleSessionExpired(result);
                } else if (3002 == result.getCode()
                        || 3001 == result.getCode()) {
                    // the server asks for a new login
                    onLoginRequired(result);
                }
            } else {
                // Uses the HTTP status message and falls back to the body when the message is
                // empty; the HTTP code itself becomes the result code, e.g. 500.
                final String msg = TextUtils.isEmpty(message) ? content : message;
                result = new ResultInfo<T>();
                result.setCode(code);
                result.setMessage("网络请求失败，请稍后重试,错误码：" + response.code + ",描述信息：" + msg);
                LogUtil.log("失败->错误码:" + response.code + ",描述信息:" + msg + ",URL:" + url, 4);
                onRequestError(response.code, msg, url);
            }

            // Attaches the raw HTTP response to both success and failure results.
            if (response.response != null) {
                result.setResponse(response.response);
            }
        } catch (Exception e) {
            // Any exception, including one from parsing or from the handlers above, discards the
            // partial result and replaces it with a mapped error result.
            LogUtil.log("异常->" + e, 3);
            result = buildErrorResponse(new ResultInfo<T>(), e, url);
        }

        return result;
    }

    /**
     * Has no observeOn, so subscribers run on the io worker thread; the six-argument overload
     * delivers on the main thread instead.
     */
    public Observable<ResultInfo<T>> requestObservable(final Type type,
                                                   final Map<String, String> params,
                                                   final Map<String, String> headers,
                                                   final boolean autoRetry) {
        return Observable.just("").map(new Func1() {

            @Override
            public Object call(Object t) {
                return executeRequest(type, params, headers, autoRetry);
            }
        }).subscribeOn(Schedulers.io())
                .onErrorReturn(new Func1() {

                    @Override
                    public Object call(Object t) {
                        // An error in the chain is logged and delivered as a null item, so
                        // subscribers must check for null and cannot rely on onError.
                        LogUtil.logError(((Throwable) t).getMessage());
                        return null;
                    }


                });

    }

    private ResultInfo<T> executeRequest(Type type,
                                         Map<String, String> params,
                                         final Map<String, String> headers,
                                         final boolean autoRetry,
                                         final boolean encrypted,
                                         final boolean zipped) {
        ResultInfo<T> result = null;

        // Null params are replaced with an empty map here, and that same map is reused if the
        // request is repeated after a key refresh.
        if (params == null) {
            params = new HashMap<String, String>();
        }

        final String url = getUrl();
        try {
            HttpResponse response = RequestManager.getInstance().request(url, params, headers, autoRetry, encrypted, zipped);

            final int code = response.code;
            final String content = response.body;

            final String message = response.response.message();
            if (HttpURLConnection.HTTP_OK == code) {
                result = parseResponse(content, type, url);
                if (1702 == result.getCode()) {
                    handleSessionExpired(result);
                } else if (3002 == result.getCode()
                        || 3001 == result.getCode()) {
                    // the server asks for a new login
                    onLoginRequired(result);
                }
            } else {
                final String msg = TextUtils.isEmpty(message) ? content : message;
                result = new ResultInfo<T>();
                result.setMessage("网络请求失败，请稍后重试,错误码：" + response.code + ",描述信息：" + msg);
                result.setCode(code);
                LogUtil.log("失败->错误码:" + response.code + ",描述信息:" + msg + ",URL:" + url, 4);
                onRequestError(code, msg, url);
            }

            if (response.response != null) {
                result.setResponse(response.response);
            }

            // repeat the request once the public key has been replaced
            if (autoRetry && refreshPublicKey(result, content)) {
                // Repeats only when autoRetry is set and refreshPublicKey stored a new key for a
                // -100 result. The repeat runs through this same method with identical arguments,
                // and its result replaces the first one.
                result = executeRequest(type, params, headers, autoRetry, encrypted, zipped);
            }
        } catch (Exception e) {
            LogUtil.log(url + " 异常->" + e, 3);
            result = buildErrorResponse(new ResultInfo<T>(), e, url);
        }

        return result;
    }

    public Observable<ResultInfo<T>> requestObservable(Type type,
                                                Map<String, String> params,
                                                final Map<String, String> headers,
                                                final boolean autoRetry,
                                                final boolean encrypted,
                                                final boolean zipped) {
        // Same work as the four-argument form, but results are delivered on the Android main
        // thread, so subscribers may touch views directly.
        return Observable.just("").map(new Func1() {

            @Override
            public Object call(Object t) {
                return executeRequest(type, params, headers, autoRetry, encrypted, zipped);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(new Func1() {

            @Override
            public Object call(Object t) {
                LogUtil.logError(((Throwable) t).getMessage());
                return null;
            }
        });
    }

    private ResultInfo<T> parseResponse(String content, Type type, String url) {
        ResultInfo<T> result = null;

        try {
            // A non-null type is used as given, so it must describe the whole ResultInfo wrapper,
            // not only the data.
            if (type != null) {
                result = new Gson().fromJson(content, type);
            } else {
                // T is erased at runtime, so without a concrete type Gson fills data with its
                // generic map or list representation instead of a typed object.
                result = new Gson().fromJson(content, new TypeToken<ResultInfo<T>>() {
                }.getType());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            LogUtil.log("JSON解析失败：URL:" + url + "\nCONTENT:" + content, 4);
            // On malformed JSON the caller gets a fresh ResultInfo whose only set field is the
            // format-mismatch message; the code is left at its default.
            result = new ResultInfo<T>();
            result.setMessage("服务端返回数据格式不匹配,请重试");
        }

        return result;
    }

    // code -100: the server rejected the public key and sent a new one, which is stored
    private boolean refreshPublicKey(ResultInfo<T> result, String content) {
        if (null != result && result.getCode() == -100) {
            // The same body is parsed a second time, now with SecurityInfo as the data type, to
            // reach the new public key.
            ResultInfo<SecurityInfo> publicKeyResponse = new Gson().fromJson(content,
                    new TypeToken<ResultInfo<SecurityInfo>>() {
                    }.getType());
            if (null != publicKeyResponse.getData()
                    && null != publicKeyResponse.getData().getPublicKey()) {
                // Replaces the key held by the shared SecurityInfo and writes it to
                // rsa_public_key.pem in the storage directory; returning true is what triggers the
                // repeat in the caller.
                SecurityInfo.getInstance().publicKey = SecurityInfo.getInstance().parsePublicKey(
                        publicKeyResponse.getData().getPublicKey());
                LogUtil.logError("公钥出错->" + SecurityInfo.getInstance().publicKey);
                FileUtil.writeFile(SecurityInfo.getInstance().publicKey,
                        PathUtil.getStorageDir(LibApplication.getInstance().getContext()),
                        "rsa_public_key.pem");
                return true;
            }
        }

        return false;
    }

    private void handleSessionExpired(ResultInfo<T> result) {
    }

    private ResultInfo<T> buildErrorResponse(ResultInfo<T> result, Exception e, String url) {
        String error = "";
        // Starts at 208, which is also the code for no network and for any exception type not
        // listed below.
        int errorCode = 208;
        // When the network is down, the message and code are set but onRequestError is not called.
        if (!AppUtils.getInstance().isNetworkAvailable()) {
            error = "网络未连接," + e.getMessage();
            errorCode = 208;
            result.setMessage(error);
            result.setCode(errorCode);
        } else {
            // Checked in order and the first match wins. For example, a SocketTimeoutException
            // gets code 508 and a message made of the timeout text plus the exception's message,
            // with the retry suffix added at the end.
            if (e instanceof SocketTimeoutException) {
                error = "服务器响应超时," + e.getMessage();
                errorCode = 508;
            } else if (e instanceof ConnectTimeoutException) {
                error = "服务器请求超时," + e.getMessage();
                errorCode = 408;
            } else if (e instanceof JsonParseException) {
                error = "json解析失败," + e.getMessage();
                errorCode = 608;
            } else if (e instanceof NullPointerException) {
                error = "无效的请求返回响应体," + e.getMessage();
                errorCode = 708;
            } else if (e instanceof SocketException) {
                error = "请求连接失败，请检查网络设置";
                errorCode = 308;
            } else {
                error = "网络请求失败," + e.getMessage();
                errorCode = 208;

            }
            result.setMessage(error + "，请稍后重试");
            result.setCode(errorCode);
            onRequestError(errorCode, error, url);
        }
        return result;
    }

    private void onRequestError(int errorCode, String error, String url) {
    }

    /**
     * Clears stored login info, then rebuilds the default request params so later requests carry
     * values computed after the logout. Finally it opens LoginActivity with extras named code (the
     * result code as a string) and message.
     */
    private void onLoginRequired(ResultInfo<T> result) {
        UserManager.getInstance().clearLoginInfo();
        HttpConfig.setDefaultParams(CommonParams.buildCommonParams());
        DeepLinkRouter.launch(LoginActivity.class.getCanonicalName(), "code", AppUtils.getInstance().intToString(result.getCode()), "message", result.getMessage());
    }


}
