// Stand-in for com.kk.securityhttp's RequestManager, written from its caller (BaseRequest): a form
// POST through OkHttp of the common params (HttpConfig) and the given ones, with the given headers.
// The body goes as a plain form: the encrypted and zipped forms are not stood in for.
package com.kk.securityhttp.net.request;

import com.kk.securityhttp.net.config.HttpConfig;
import com.kk.securityhttp.net.entity.HttpResponse;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestManager {
    private static volatile RequestManager instance;

    private final OkHttpClient client = new OkHttpClient();

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * autoRetry: retry on a failed connection.
     */
    public HttpResponse request(String url, Map<String, String> params, Map<String, String> headers,
                                boolean autoRetry) throws IOException {
        // the given params override common ones of the same name (app_version, imeil)
        Map<String, String> all = HttpConfig.getParams();
        if (params != null) {
            all.putAll(params);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : all.entrySet()) {
            // callers may put a null value (imeil before it is known): it is not sent
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        OkHttpClient http = client.retryOnConnectionFailure() == autoRetry ? client
                : client.newBuilder().retryOnConnectionFailure(autoRetry).build();
        Response response = http.newCall(request.build()).execute();

        HttpResponse result = new HttpResponse();
        result.code = response.code();
        result.body = response.body().string();
        result.response = response;
        return result;
    }

    public HttpResponse request(String url, Map<String, String> params, Map<String, String> headers,
                                boolean autoRetry, boolean encrypted, boolean zipped) throws IOException {
        return request(url, params, headers, autoRetry);
    }
}
