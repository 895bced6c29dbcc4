// Stand-in for the app's API server, written from its callers (ApiUrls, BaseRequest, UserPresenter,
// ImagePresenter, UserManager, VersionManager, VersionUpdateActivity, FileInfoLoader,
// MultiDownloadTask, the settings page's agreement links). It listens on 127.0.0.1 only and answers
// in the envelope ResultInfo reads: {"code": 1 on success, "message": .., "data": ..}.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiStubServer {
    /** The wallpaper types (as in assets/image/index_pager_image.json) and their image counts. */
    private static final int[][] TYPES = {{1, 23}, {2, 12}, {3, 5}};
    private static final int PAGE_SIZE = 10;

    /** The newest version the server offers; a test may change these. */
    public volatile int newestVersionCode = 10003;
    public volatile String newestVersionName = "1.0.03";
    public volatile boolean compelUpdate = false;
    /** The Range header of the last APK request. */
    public volatile String lastApkRange;
    /** Set, the APK is sent whole (200) whatever the Range header asks, as servers without ranges do. */
    public volatile boolean ignoreRange;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File apk = new File(System.getProperty("stub.update.apk", "target/update.apk"));
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, List<String>> imagesByType = new HashMap<>();
    /** equipment -> {user id, token}, and the tokens issued */
    private final Map<String, String[]> users = new HashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;

    private ApiStubServer() throws IOException {
        int total = 0;
        for (int[] type : TYPES) {
            total += type[1];
        }
        int n = 0;
        for (int[] type : TYPES) {
            List<String> names = new ArrayList<>();
            for (int i = 1; i <= type[1]; i++) {
                String name = "wallpaper_" + type[0] + "_" + i + ".png";
                images.put(name, png(Color.getHSBColor(n++ / (float) total, 0.6f, 0.9f)));
                names.add(name);
            }
            imagesByType.put(String.valueOf(type[0]), names);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static ApiStubServer start() throws IOException {
        ApiStubServer stub = new ApiStubServer();
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** What ApiUrls puts "user/..." after. */
    public String apiBaseUrl() {
        return baseUrl() + "api/";
    }

    /** What ApiUrls puts "/upload/..." after. */
    public String secureBaseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Points the app (ServerConfig) at this server. */
    public void useForApp() {
        System.setProperty("huayan.api.base", apiBaseUrl());
        System.setProperty("huayan.secure.base", secureBaseUrl());
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiStubServer stub = start();
        System.out.println("API stand-in at " + stub.baseUrl() + " (-Dhuayan.api.base=" + stub.apiBaseUrl()
                + " -Dhuayan.secure.base=" + stub.secureBaseUrl() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/api/user/guest_login")) {
                sendJson(exchange, guestLogin(params(exchange)));
            } else if (path.equals("/api/user/version_compare")) {
                sendJson(exchange, versionCompare(params(exchange)));
            } else if (path.equals("/api/user/wall_paper_list")) {
                sendJson(exchange, wallPaperList(exchange, params(exchange)));
            } else if (path.startsWith("/images/") && images.containsKey(path.substring(8))) {
                send(exchange, 200, "image/png", images.get(path.substring(8)));
            } else if (path.equals("/download/" + apkName()) && apk.isFile()) {
                sendApk(exchange);
            } else if (path.equals("/upload/huayan.html")) {
                sendPage(exchange, "用户协议", "使用本应用即表示您同意本协议。壁纸仅供个人设置手机壁纸使用。");
            } else if (path.equals("/upload/hyysxy.html")) {
                sendPage(exchange, "隐私政策", "本应用只使用设备标识登录游客账号，不收集其他个人信息。");
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** One user and one token per equipment; the same equipment gets them again. */
    private synchronized Map<String, Object> guestLogin(Map<String, String> params) {
        String equipment = params.get("equipment");
        if (equipment == null || equipment.isEmpty()) {
            return envelope(0, "设备号不能为空", null);
        }
        String[] account = users.get(equipment);
        if (account == null) {
            account = new String[]{String.valueOf(10001 + users.size()), UUID.randomUUID().toString().replace("-", "")};
            users.put(equipment, account);
            tokens.add(account[1]);
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userid", account[0]);
        user.put("nickname", "游客" + account[0]);
        user.put("avatar", "");
        user.put("token", account[1]);
        user.put("vip", "0");
        user.put("look_num", "0");
        user.put("config_num", "0");
        return envelope(1, "登录成功", user);
    }

    private Map<String, Object> versionCompare(Map<String, String> params) {
        int current = Integer.parseInt(params.get("app_version"));
        Map<String, Object> version = new LinkedHashMap<>();
        if (newestVersionCode > current) {
            version.put("version", newestVersionName);
            version.put("version_code", String.valueOf(newestVersionCode));
            version.put("desp", "1.新增壁纸分类\n2.修复已知问题");
            version.put("size", String.format(Locale.US, "%.2f", apk.length() / 1048576.0));
            version.put("down_url", baseUrl() + "download/" + apkName());
            version.put("compel_update", compelUpdate ? "1" : "0");
            version.put("up", "1");
        } else {
            version.put("up", "0");
        }
        return envelope(1, "", version);
    }

    /** Pages of 10 from page 1 (page 0 is page 1 too); past the end an empty list. */
    private Map<String, Object> wallPaperList(HttpExchange exchange, Map<String, String> params) {
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            token = params.get("token");
        }
        if (token == null || !tokens.contains(token)) {
            return envelope(3001, "登录已失效，请重新登录", null);
        }
        List<String> names = imagesByType.get(params.get("pic_type"));
        if (names == null) {
            return envelope(3007, "没有该类型的壁纸", null);
        }
        int page = Math.max(1, Integer.parseInt(params.get("page")));
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(names.size(), page * PAGE_SIZE); i++) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("pic_url", baseUrl() + "images/" + names.get(i));
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return envelope(1, "", data);
    }

    private String apkName() {
        return "huayan_" + newestVersionCode + ".apk";
    }

    /** The whole APK, or with a Range header the bytes asked for (206, Content-Range). */
    private void sendApk(HttpExchange exchange) throws IOException {
        long length = apk.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        lastApkRange = range;
        if (!ignoreRange && range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            start = Long.parseLong(bounds[0]);
            if (!bounds[1].isEmpty()) {
                end = Math.min(end, Long.parseLong(bounds[1]));
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(status, end - start + 1);
        try (RandomAccessFile file = new RandomAccessFile(apk, "r"); OutputStream out = exchange.getResponseBody()) {
            file.seek(start);
            byte[] buffer = new byte[8192];
            long left = end - start + 1;
            int read;
            while (left > 0 && (read = file.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                out.write(buffer, 0, read);
                left -= read;
            }
        }
    }

    private void sendPage(HttpExchange exchange, String title, String text) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }

    private void sendJson(HttpExchange exchange, Map<String, Object> result) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's params and a form body's. */
    private Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        return params;
    }

    private void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A 90x160 (9:16) PNG of one colour. */
    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
