// 替身: 代替拿不到的小店服务端, 见 README
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 替身: 小店的服务端 (拿不到), 只做 App 用到的两个地址, 用户和 token 存在内存里.
 * POST /user/AppLogin: 按 unionid 找到或新建用户, 发新 token.
 * GET /SmallShop/Client/userCenter/userCenter.html: 按 Himall-User cookie 的 token 显示用户.
 * 在 127.0.0.1 上监听调用者给的端口 (0 为任选); App 通过 Switcher.smallshop_base_url 指向 baseUrl().
 */
public class ShopServer {

    private static final Gson gson = new Gson();

    private final HttpServer server;
    /** unionid -> 用户 */
    private final Map<String, User> users = new HashMap<>();
    /** token -> 用户 */
    private final Map<String, User> tokens = new HashMap<>();

    private static class User {
        final String userId;
        String nickName;

        User(String userId) {
            this.userId = userId;
        }
    }

    public ShopServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/user/AppLogin", this::appLogin);
        server.createContext("/SmallShop/Client/userCenter/userCenter.html", this::userCenter);
        server.start();
    }

    /** 单独运行: java server.ShopServer [端口] */
    public static void main(String[] args) throws IOException {
        ShopServer shopServer = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("小店服务端替身: " + shopServer.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void appLogin(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String openId = form.get("openId");
        String unionid = form.get("unionid");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (isEmpty(openId) || isEmpty(unionid)) {
            refuse(answer, "缺少 openId 或 unionid");
        } else {
            User user = users.get(unionid);
            if (user == null) {
                user = new User(String.valueOf(users.size() + 1));
                users.put(unionid, user);
            }
            user.nickName = form.get("nickName");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, user);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("userId", user.userId);
            data.put("token", token);
            answer.put("success", "true");
            answer.put("msg", "");
            answer.put("data", data);
        }
        send(exchange, "application/json", gson.toJson(answer));
    }

    private static void refuse(Map<String, Object> answer, String reason) {
        answer.put("success", "false");
        answer.put("msg", reason);
        answer.put("data", reason);
    }

    private synchronized void userCenter(HttpExchange exchange) throws IOException {
        User user = null;
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("Himall-User")) {
                    user = tokens.get(kv[1]);
                }
            }
        }
        String text = user == null ? "请先登录" : escapeHtml(user.nickName) + " 的会员中心";
        send(exchange, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + text
                + "</title></head><body><p>" + text + "</p></body></html>");
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String escapeHtml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
