// Stand-in for com.kk.securityhttp's HttpResponse, written from its caller (BaseRequest).
package com.kk.securityhttp.net.entity;

import okhttp3.Response;

public class HttpResponse {
    public int code;
    public String body;
    public Response response;
}
