/*
 * Stand-in for the account site (account.example), whose login pages the newer app opens in its
 * web view and which can't be had here: a second small local server on this machine, serving the
 * pages of each login type as plain forms. The password login checks the stored users (collection
 * "users") and, as the site does, leaves the login cookies (uid, username, token) that the app's
 * session reads; the token is a session of the API replacement (collection "sessions"). A new
 * account is stored in "users". The outside sign-ins (QQ, WeChat, Weibo, Douyin) and the phone
 * login (its text messages) are services that can't be had: their pages refuse. The binding page
 * (/auth/bind) lists the logged-in user's account and the outside accounts, none bound.
 * register() points the app's setting market.account.base at this server.
 */
package com.braritro.market.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AccountSite implements ApiServer.Module {
    /** The app's setting for the account site's address. */
    public static final String ACCOUNT_BASE_PROPERTY = "market.account.base";

    private static HttpServer sServer;
    /** The API replacement whose store the pages use (the one of the running test). */
    private static volatile ApiServer sApi;

    @Override
    public void register(ApiServer server) {
        sApi = server;
        try {
            if (sServer == null) {
                sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                sServer.createContext("/", AccountSite::serve);
                sServer.start();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(ACCOUNT_BASE_PROPERTY, "http://127.0.0.1:" + sServer.getAddress().getPort());
    }

    private static void serve(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        ApiServer.parseQuery(ex.getRequestURI().getRawQuery(), params);
        ApiServer.parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = ex.getRequestURI().getPath();
        String type = params.getOrDefault("type", "coolapk");
        String page;
        synchronized (sApi) {
            if (path.equals("/auth/loginByOpenId") || type.equals("mobile")) {
                page = page("登录", "<p>" + esc(type) + " 登录暂不可用</p>");
            } else if (path.equals("/auth/login") && "POST".equals(ex.getRequestMethod())) {
                page = post(ex, type, params);
            } else if (path.equals("/auth/login")) {
                page = form(type, null);
            } else if (path.equals("/auth/bind")) {
                page = bind(ex);
            } else {
                send(ex, 404, page("登录", "<p>no such page</p>"));
                return;
            }
        }
        send(ex, 200, page);
    }

    /** A posted form: a login, or a new account (type=register) that is logged in at once. */
    private static String post(HttpExchange ex, String type, Map<String, String> params) {
        String name = params.getOrDefault("login", "");
        String password = params.getOrDefault("password", "");
        JsonObject user = sApi.find("users", "userName", name);
        if (type.equals("register")) {
            if (name.isEmpty() || password.isEmpty() || user != null) return form(type, "用户名不可用");
            user = new JsonObject();
            user.addProperty("uid", String.valueOf(sApi.nextIdOf("users", "uid")));
            user.addProperty("userName", name);
            user.addProperty("password", password);
            user.addProperty("userAvatar", "");
            user.addProperty("adminType", 0);
            sApi.collection("users").add(user);
        } else if (user == null || !password.equals(user.get("password").getAsString())) {
            return form(type, "账号或密码错误");
        }
        JsonObject session = new JsonObject();
        session.addProperty("uid", user.get("uid").getAsString());
        session.addProperty("token", UUID.randomUUID().toString());
        sApi.collection("sessions").add(session);
        cookie(ex, "uid", session.get("uid").getAsString());
        cookie(ex, "username", name);
        cookie(ex, "token", session.get("token").getAsString());
        return page("登录成功", "<p>" + esc(name) + "，登录成功</p>");
    }

    /**
     * The binding page of the user whose token the cookies carry: the account and the outside
     * accounts, none bound (their sign-ins refuse); without a login, a link to the login page.
     */
    private static String bind(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        JsonObject session = null;
        for (String pair : cookie == null ? new String[0] : cookie.split(";\\s*")) {
            if (pair.startsWith("token=")) session = sApi.find("sessions", "token", pair.substring(6));
        }
        JsonObject user = session == null ? null : sApi.find("users", "uid", session.get("uid").getAsString());
        if (user == null) return page("账号与绑定", "<p><a href=\"/auth/login?type=coolapk\">请先登录</a></p>");
        StringBuilder body = new StringBuilder("<p>账号：" + esc(user.get("userName").getAsString()) + "</p><ul>");
        for (String[] other : new String[][]{{"qq", "QQ"}, {"weixin", "微信"}, {"weibo", "微博"}, {"douyin", "抖音"}}) {
            body.append("<li>").append(other[1]).append("：未绑定 <a href=\"/auth/loginByOpenId?type=").append(other[0]).append("\">绑定</a></li>");
        }
        return page("账号与绑定", body + "</ul>");
    }

    private static String form(String type, String error) {
        return page(type.equals("register") ? "注册" : "登录",
                (error == null ? "" : "<p class=\"error\">" + esc(error) + "</p>")
                        + "<form method=\"post\" action=\"/auth/login?type=" + esc(type) + "\">"
                        + "<input name=\"login\" placeholder=\"用户名\"><input name=\"password\" type=\"password\" placeholder=\"密码\">"
                        + "<button type=\"submit\">" + (type.equals("register") ? "注册" : "登录") + "</button></form>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static void cookie(HttpExchange ex, String name, String value) {
        ex.getResponseHeaders().add("Set-Cookie", name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8) + "; Path=/");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
