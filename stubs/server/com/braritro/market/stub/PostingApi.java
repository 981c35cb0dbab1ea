package com.braritro.market.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The v6 paths of the composers, over the store and helpers of V3Api: the node search of the
 * pickers (topics, apps, products, users) and the info of a shared link.
 */
public class PostingApi implements ApiServer.Module {

    private final V3Api v3;
    private ApiServer server;

    PostingApi(V3Api v3) {
        this.v3 = v3;
    }

    /** The categories that goods shared for the first time are put in. */
    private static final String[] GOODS_CATEGORIES = {"数码", "生活", "服饰", "美食"};

    /**
     * The goods of a shop's item link: its category is the one its first share picked; until then
     * the categories to pick from come with it.
     */
    private Object goodsInfo(ApiServer.Request r) {
        JsonObject goods = server.find("goods", "url", r.params.getOrDefault("url", "").trim());
        if (goods == null) return V3Api.fail("不支持的商品链接");
        JsonObject info = goods.deepCopy();
        JsonObject shared = server.find("feeds", "extraKey", V3Api.str(goods, "id"));
        if (shared != null && !V3Api.str(shared, "categoryId").isEmpty()) {
            info.addProperty("categoryId", V3Api.str(shared, "categoryId"));
            return V3Api.ok(info);
        }
        JsonArray rows = new JsonArray();
        for (int i = 0; i < GOODS_CATEGORIES.length; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("entityType", "goodsCategory");
            row.addProperty("id", String.valueOf(i + 1));
            row.addProperty("title", GOODS_CATEGORIES[i]);
            rows.add(row);
        }
        info.add("categoryRows", rows);
        return V3Api.ok(info);
    }

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.route("/v6/search", this::search);
        server.route("/v6/feed/loadShareUrl", this::loadShareUrl);
        server.route("/v6/topic/create", this::createTopic);
        server.route("/v6/feed/parseLink", r -> loadShareUrl(withParam(r, "text", "")));
        server.route("/v6/feed/saveLink", this::saveLink);
        // The goods of a shop's item link: the site's goods whose page it is.
        server.route("/v6/goods/fetchInfo", this::goodsInfo);
        server.route("/v6/goods/fetchByPage", this::goodsInfo);
        // Videos: a signature for the logged-in user, then the upload of the video (and its cover)
        // that the signature allows (TXUGCPublish's stand-in sends no session).
        server.route("/v6/ugsv/signature", r -> {
            String uid = v3.caller(r);
            if (uid == null) return V3Api.fail("login first");
            JsonObject signature = new JsonObject();
            signature.addProperty("signature", "ugsv-" + uid + "-" + server.nextIdOf("ugsvSignatures", "id"));
            signature.addProperty("id", server.nextIdOf("ugsvSignatures", "id"));
            signature.addProperty("uid", uid);
            server.collection("ugsvSignatures").add(signature);
            return V3Api.ok(V3Api.str(signature, "signature"));
        });
        server.route("/v6/ugsv/upload", this::uploadVideo);
        server.route("/v6/feed/changeHistoryList", this::history);
        server.route("/v6/feed/changeReplyMode", r -> {
            String uid = v3.caller(r);
            if (uid == null) return V3Api.fail("login first");
            JsonObject feed = server.find("feeds", "id", r.param("id"));
            if (feed == null) return V3Api.fail("no such feed");
            if (!V3Api.str(feed, "uid").equals(uid)) return V3Api.fail("not your feed");
            int mode = r.intParam("replyMode", -1);
            if (mode < 0 || mode > 3) return V3Api.fail("unknown reply mode");
            feed.addProperty("replyMode", mode);
            return V3Api.ok("ok");
        });
        server.route("/v6/feed/parseVideo", this::parseVideo);
        server.route("/v6/entity/detail", this::entity);
        server.route("/v6/product/detail", r -> {
            JsonObject product = server.find("products", "id", r.param("id"));
            return product == null ? V3Api.fail("no such product") : V3Api.ok(ProductApi.rated(server, product));
        });
        server.route("/v6/question/search", r -> {
            String keyword = r.params.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
            return V3Api.ok(v3.page(v3.select("feeds", f -> V3Api.str(f, "feedType").equals("question")
                    && !keyword.isEmpty() && matches(f, keyword, "messageTitle")), r));
        });
    }

    /**
     * An article (a message that is the JSON list of its items, from the article editor) is kept as
     * it was written (messageRawOutput, isHtmlArticle) and its message becomes the article's text,
     * its pictures those of its items.
     */
    static void readArticle(JsonObject feed) {
        String raw = V3Api.str(feed, "message").trim();
        if (!raw.startsWith("[{")) return;
        JsonArray items;
        try {
            items = com.google.gson.JsonParser.parseString(raw).getAsJsonArray();
        } catch (RuntimeException e) {
            return;
        }
        StringBuilder text = new StringBuilder();
        JsonArray pics = new JsonArray();
        for (com.google.gson.JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            String type = V3Api.str(item, "type");
            if (type.equals("text") && !V3Api.str(item, "message").isEmpty()) {
                if (text.length() > 0) text.append('\n');
                text.append(V3Api.str(item, "message"));
            } else if (type.equals("image") && !V3Api.str(item, "url").isEmpty()) {
                pics.add(V3Api.str(item, "url"));
            } else if (type.equals("top")) {
                if (!V3Api.str(item, "title").isEmpty()) feed.addProperty("messageTitle", V3Api.str(item, "title"));
                if (!V3Api.str(item, "cover").isEmpty()) feed.addProperty("messageCover", V3Api.str(item, "cover"));
            }
        }
        feed.addProperty("isHtmlArticle", 1);
        feed.addProperty("messageRawOutput", raw);
        feed.addProperty("message", text.toString());
        feed.add("picArray", pics);
    }

    /** Keeps an uploaded video (and cover) of the signature's user and answers their addresses. */
    private Object uploadVideo(ApiServer.Request r) {
        JsonObject signature = server.find("ugsvSignatures", "signature", r.params.getOrDefault("signature", ""));
        if (signature == null) return V3Api.fail("bad signature");
        byte[] video = r.files.get("videoFile");
        if (video == null || video.length == 0) return V3Api.fail("no video");
        int id = server.nextId("videos");
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("uid", V3Api.str(signature, "uid"));
        o.addProperty("size", video.length);
        o.addProperty("data", java.util.Base64.getEncoder().encodeToString(video));
        o.addProperty("videoURL", server.url() + "/video/" + id + ".mp4");
        byte[] cover = r.files.get("coverFile");
        o.addProperty("coverURL", cover == null ? "" : server.url() + "/video/" + id + ".jpg");
        server.collection("videos").add(o);
        JsonObject answer = new JsonObject();
        answer.addProperty("videoId", String.valueOf(id));
        answer.addProperty("videoURL", V3Api.str(o, "videoURL"));
        answer.addProperty("coverURL", V3Api.str(o, "coverURL"));
        return V3Api.ok(answer);
    }

    /** Keeps the feed as it is before an edit changes it, as a version of its history. */
    static void keepVersion(ApiServer server, JsonObject feed) {
        JsonObject version = feed.deepCopy();
        version.addProperty("historyOf", V3Api.str(feed, "id"));
        version.addProperty("isHistory", 1);
        server.collection("feedHistory").add(version);
    }

    /** A feed's versions: the current one first, then the earlier ones, newest first. */
    private Object history(ApiServer.Request r) {
        JsonObject feed = server.find("feeds", "id", r.param("id"));
        if (feed == null) return V3Api.fail("no such feed");
        List<JsonObject> versions = new ArrayList<>();
        versions.add(feed);
        List<JsonObject> earlier = v3.select("feedHistory", o -> V3Api.str(o, "historyOf").equals(V3Api.str(feed, "id")));
        java.util.Collections.reverse(earlier);
        versions.addAll(earlier);
        return V3Api.ok(v3.page(versions, r));
    }

    /** The topics that a message tags: each #topic# in it. */
    static List<String> topicsOf(String message) {
        List<String> tags = new ArrayList<>();
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("#([^#\\s][^#]*)#").matcher(message);
        while (matcher.find()) tags.add(matcher.group(1).trim());
        return tags;
    }

    private static boolean matches(JsonObject o, String keyword, String... fields) {
        if (keyword.isEmpty()) return true;
        for (String field : fields) {
            if (V3Api.str(o, field).toLowerCase(Locale.ROOT).contains(keyword)) return true;
        }
        return false;
    }

    /** The nodes of a type whose names hold the keyword ("searchValue"). */
    private Object search(ApiServer.Request r) {
        String type = r.params.getOrDefault("type", "");
        String keyword = r.params.getOrDefault("searchValue", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        if (type.equals("topic")) found.addAll(v3.select("topics", o -> matches(o, keyword, "title")));
        if (type.equals("apk") || type.equals("apkAndProduct")) found.addAll(v3.select("apps", o -> matches(o, keyword, "title", "packageName")));
        if (type.equals("product") || type.equals("apkAndProduct")) found.addAll(v3.select("products", o -> matches(o, keyword, "title")));
        if (type.equals("goods")) found.addAll(v3.select("goods", o -> matches(o, keyword, "title")));
        if (type.equals("user")) {
            for (JsonObject user : v3.select("users", o -> matches(o, keyword, "userName"))) {
                JsonObject node = new JsonObject();
                node.addProperty("entityType", "user");
                node.addProperty("id", V3Api.str(user, "uid"));
                node.addProperty("uid", V3Api.str(user, "uid"));
                node.addProperty("userName", V3Api.str(user, "userName"));
                node.addProperty("title", V3Api.str(user, "userName"));
                node.addProperty("userAvatar", V3Api.str(user, "userAvatar"));
                found.add(node);
            }
        }
        return V3Api.ok(v3.page(found, r));
    }

    /** A new topic of the caller (its name must be new, its logo uploaded); answers its id. */
    private Object createTopic(ApiServer.Request r) {
        JsonObject user = v3.loggedIn(r);
        if (user == null) return V3Api.fail("login first");
        String title = r.params.getOrDefault("title", "").trim();
        if (title.isEmpty() || !r.params.getOrDefault("logo", "").startsWith("http")) return V3Api.fail("a topic needs a name and a logo");
        if (server.find("topics", "title", title) != null) return V3Api.fail("the topic exists already");
        JsonObject topic = new JsonObject();
        topic.addProperty("entityType", "topic");
        topic.addProperty("id", String.valueOf(server.nextId("topics")));
        topic.addProperty("title", title);
        topic.addProperty("logo", r.param("logo"));
        topic.addProperty("intro", r.params.getOrDefault("description", ""));
        topic.addProperty("uid", V3Api.str(user, "uid"));
        server.collection("topics").add(topic);
        return V3Api.ok(V3Api.str(topic, "id"));
    }

    /**
     * What a shared link shows. A store app (by its package, or a link that names it with
     * "id=<package>") is a discovery of that app; any other web link is a link share titled by
     * the shared text without the link, else by the link's host and path.
     */
    private Object loadShareUrl(ApiServer.Request r) {
        String url = r.params.getOrDefault("url", "").trim();
        String text = r.params.getOrDefault("text", "");
        String packageName = r.params.getOrDefault("packageName", "");
        String appPackage = url.contains("id=") ? url.substring(url.indexOf("id=") + 3).split("[&#]")[0] : url;
        JsonObject app = server.find("apps", "packageName", appPackage);
        if (app == null && !packageName.isEmpty() && url.isEmpty()) app = server.find("apps", "packageName", packageName);
        JsonObject info = new JsonObject();
        if (app != null) {
            info.addProperty("entityType", "shareApp");
            info.addProperty("title", V3Api.str(app, "title"));
            info.addProperty("logo", V3Api.str(app, "logo"));
            info.addProperty("url", "market://details?id=" + V3Api.str(app, "packageName"));
            info.addProperty("description", V3Api.str(app, "description"));
            info.addProperty("isDiscovery", 1);
            info.add("imgList", app.has("screenshots") ? app.get("screenshots") : new JsonArray());
            return V3Api.ok(info);
        }
        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            return V3Api.fail("not a link: " + url);
        }
        if (uri.getHost() == null) return V3Api.fail("not a link: " + url);
        String title = text.replace(url, "").trim();
        info.addProperty("entityType", "shareUrl");
        info.addProperty("title", title.isEmpty() ? uri.getHost() + (uri.getPath() == null ? "" : uri.getPath()) : title);
        info.addProperty("url", url);
        info.addProperty("logo", "");
        info.addProperty("sourceName", uri.getHost());
        info.addProperty("isDiscovery", 0);
        info.add("imgList", new JsonArray());
        return V3Api.ok(info);
    }

    private static ApiServer.Request withParam(ApiServer.Request r, String name, String value) {
        r.params.putIfAbsent(name, value);
        return r;
    }

    /** A link whose page the app read itself: kept with its title and picture, answered as a link share. */
    private Object saveLink(ApiServer.Request r) {
        if (v3.loggedIn(r) == null) return V3Api.fail("login first");
        String url = r.params.getOrDefault("url", "");
        if (!url.startsWith("http")) return V3Api.fail("not a link: " + url);
        JsonObject link = new JsonObject();
        link.addProperty("entityType", "shareUrl");
        link.addProperty("url", url);
        link.addProperty("title", r.params.getOrDefault("title", url));
        link.addProperty("logo", r.params.getOrDefault("pic", ""));
        server.collection("links").add(link);
        return V3Api.ok(link);
    }

    /** A video site's link (bilibili, weibo, miaopai) as a video share; other links are refused. */
    private Object parseVideo(ApiServer.Request r) {
        String url = r.params.getOrDefault("url", "").trim();
        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            return V3Api.fail("not a link: " + url);
        }
        String host = uri.getHost() == null ? "" : uri.getHost();
        if (!host.matches(".*(bilibili\\.com|b23\\.tv|weibo\\.com|miaopai\\.com)$")) return V3Api.fail("不支持的视频网站");
        JsonObject video = new JsonObject();
        video.addProperty("entityType", "video");
        video.addProperty("url", url);
        video.addProperty("title", host + uri.getPath());
        video.addProperty("sourceName", host);
        return V3Api.ok(video);
    }

    /** An entity by its type: a product, topic, app or feed of the store. */
    private Object entity(ApiServer.Request r) {
        String type = r.params.getOrDefault("type", "");
        String collection = type.startsWith("product") ? "products" : type.equals("topic") || type.equals("tag") ? "topics"
                : type.equals("apk") ? "apps" : "feeds";
        JsonObject found = server.find(collection, "id", r.param("id"));
        return found == null ? V3Api.fail("no such " + type) : V3Api.ok(found);
    }
}
