/*
 * Exercises the app's request layer through UrlRequest.fetch. Each observable is reduced to its
 * first ResultInfo. The tests check how HTTP errors, non-JSON bodies, empty bodies, a rejected
 * public key, no network, refused connections and read timeouts map to codes and messages. Local
 * replies come from one JDK HttpServer, which serve creates on first use, shares among the paths a
 * test registers, and stopReplies stops afterwards. The one-argument fetch parses into
 * ResultInfo<UserInfo>, while the other passes no type and sets autoRetry.
 */
package com.android.tnhuayan.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.tnhuayan.AppTestCase;
import com.android.tnhuayan.user.bean.UserInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;
import com.kk.securityhttp.domain.SecurityInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseRequestTest extends AppTestCase {
    /**
     * The anonymous TypeToken subclass keeps the generic type, so replies parse as
     * ResultInfo<UserInfo> instead of a raw ResultInfo.
     */
    private static final Type USER = new TypeToken<ResultInfo<UserInfo>>() {
    }.getType();
    private static final String KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKj34GkxFhD90vcNLYLInFEX6Ppy1tPf9Cnzj4p4WGeKLs1Pt8Qu"
            + "KUpRKfFLfRYC9AIKjbJTWit+CqvjWYzvQwECAwEAAQ==";

    /**
     * Created by the first serve call in a test and stopped after it; it stays null in tests that
     * serve nothing themselves.
     */
    private HttpServer replies;

    @After
    public void stopReplies() {
        if (replies != null) {
            replies.stop(0);
        }
    }

    /** A server whose path answers the given bodies in turn (the last one again after that); counts the requests. */
    private String serve(String path, AtomicInteger hits, String... bodies) throws Exception {
        if (replies == null) {
            // Port 0 takes any free loopback port, and the actual port is read back when the URL
            // is built.
            replies = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            replies.start();
        }
        replies.createContext(path, exchange -> {
            // The hit count picks the body, capped at the last index: with two bodies, hit 0 gets
            // the first, and hit 1 and every later hit get the second.
            byte[] body = bodies[Math.min(hits.getAndIncrement(), bodies.length - 1)].getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body at all, which is how the empty
            // reply is sent; 0 would mean a chunked body.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return "http://127.0.0.1:" + replies.getAddress().getPort() + path;
    }

    private static ResultInfo<?> reply(Observable<? extends ResultInfo<?>> request) {
        AtomicReference<ResultInfo<?>> result = new AtomicReference<>();
        // Only onNext is handled; the result may be delivered on another thread, hence the
        // AtomicReference and the wait.
        request.subscribe(result::set);
        waitFor("reply", () -> result.get() != null);
        return result.get();
    }

    private static ResultInfo<?> fetch(String url) {
        return reply(UrlRequest.create().fetch(url, USER, new HashMap<>(), new HashMap<>(), false));
    }

    private static ResultInfo<?> fetch(String url, boolean autoRetry) {
        return reply(UrlRequest.create().fetch(url, null, new HashMap<>(), new HashMap<>(), autoRetry, false, false));
    }

    private static void assertReply(int code, String message, ResultInfo<?> result) {
        assertEquals(result.getMessage(), code, result.getCode());
        assertTrue(result.getMessage(), result.getMessage().startsWith(message));
    }

    @Test
    public void badRepliesBecomeErrorResults() throws Exception {
        assertReply(404, "网络请求失败，请稍后重试,错误码：404,描述信息：Not Found", fetch(server.apiBaseUrl() + "user/none"));
        // "<html>" cannot be parsed as JSON, and that failure comes back as code 0.
        assertReply(0, "服务端返回数据格式不匹配,请重试", fetch(serve("/html", new AtomicInteger(), "<html>"), false));
        assertReply(708, "无效的请求返回响应体", fetch(serve("/empty", new AtomicInteger(), "")));
    }

    @Test
    public void rejectedPublicKeyIsReplacedAndRetriedWhenAsked() throws Exception {
        // Code -100 with a publicKey inside data is the reply that the layer treats as a rejected
        // key.
        String rejected = "{\"code\":-100,\"message\":\"公钥错误\",\"data\":{\"publicKey\":\"" + KEY + "\"}}";
        AtomicInteger hits = new AtomicInteger();
        String url = serve("/key", hits, rejected, "{\"code\":1,\"message\":\"\",\"data\":{}}");
        // With autoRetry the new key is taken and the request is repeated, so the second body
        // (code 1) arrives after exactly two hits.
        assertEquals(1, fetch(url, true).getCode());
        assertEquals(2, hits.get());
        String pem = SecurityInfo.getInstance().publicKey;
        // The key is stored in PEM form with 64-character lines, so the first line after the
        // header is the first 64 characters of KEY; the same text must be saved in the app's files
        // directory.
        assertTrue(pem, pem.startsWith("-----BEGIN PUBLIC KEY-----\n" + KEY.substring(0, 64) + "\n"));
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rsa_public_key.pem");
        assertEquals(pem, new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));

        hits.set(0);
        // Without autoRetry the -100 reply is returned as it is, after a single request.
        assertEquals(-100, fetch(url, false).getCode());
        assertEquals(1, hits.get());
        // Here data is a bare string, not an object holding publicKey, so reading the key fails
        // and the result is code 608.
        assertReply(608, "json解析失败", fetch(serve("/badkey", new AtomicInteger(),
                "{\"code\":-100,\"data\":\"" + KEY + "\"}"), true));
    }

    @Test
    public void connectionFailuresAreMappedToTheirCodes() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the result is 208. The saved NetworkInfo is restored so the next
        // cases can connect.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertReply(208, "网络未连接", fetch("http://127.0.0.1:1/api/user/guest_login"));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // With the network back, nothing listens on port 1, so the connection is refused and the
        // result is 308.
        assertReply(308, "请求连接失败，请检查网络设置，请稍后重试", fetch("http://127.0.0.1:1/api/user/guest_login"));
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // connected through the backlog but never answered: the read times out (OkHttp's 10 s)
            assertReply(508, "服务器响应超时", fetch("http://127.0.0.1:" + silent.getLocalPort() + "/"));
        }
    }
}
