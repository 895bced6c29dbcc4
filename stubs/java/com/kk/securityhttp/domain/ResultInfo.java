// Stand-in for com.kk.securityhttp's ResultInfo, written from its callers (BaseRequest, UrlRequest,
// the presenters): the JSON envelope {"code": .., "message": .., "data": ..} and the HTTP response.
package com.kk.securityhttp.domain;

import okhttp3.Response;

public class ResultInfo<T> {
    private int code;
    private String message;
    private T data;
    private transient Response response;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setResponse(Response response) {
        this.response = response;
    }
}
