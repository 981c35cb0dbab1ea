package com.braritro.market.manager;

import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Pair;

import com.braritro.market.local.LoginSession;
import com.braritro.market.model.ShareFeedInfo;
import com.braritro.market.model.EmojiPicture;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedMultiPart;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.ImageUploadOption;
import com.braritro.market.model.ProductConfig;
import com.braritro.market.model.RatingChartPeriods;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.model.UserProfile;
import com.braritro.market.model.UserRemark;
import com.braritro.market.network.HttpClientFactory;
import com.braritro.market.network.Result;
import com.braritro.market.remote.EntityListTypeAdapterFactory;
import com.braritro.market.remote.EntityTypeAdapter;
import com.braritro.market.util.RxUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api.ApiService;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;

/**
 * The newer app's API: Retrofit over the app's OkHttp client, Gson with the entity adapters. The
 * calls answer the data of the Result, or fail with the ClientException that it reports.
 */
public class ApiManager {
    /** The setting that points the app at an API server (the stand-in server sets it). */
    public static final String API_BASE_PROPERTY = "market.api.base";
    private static final String DEFAULT_BASE_URL = "https://api.braritro.com/";

    private static final ApiManager INSTANCE = new ApiManager();

    public static final AccountManager accountManager = AccountManager.getInstance();

    /** The hub, for the callers that read it as a field. */
    public static final ApiManager instance = INSTANCE;

    /** Where the API is: the setting API_BASE_PROPERTY, else the market's own host. */
    public static class ApiConfig {
        private final String baseUrl;

        ApiConfig(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        /** The base URL of the v6 paths. */
        public String getApiEndpoint() {
            return baseUrl + "v6/";
        }
    }

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Entity.class, new EntityTypeAdapter())
            .registerTypeAdapterFactory(EntityListTypeAdapterFactory.getInstance())
            .registerTypeAdapterFactory(new ValueTypeAdapterFactory())
            .create();
    private ApiService service;

    /** Reads and writes the value models (RatingItemInfo...) through their own typeAdapter(Gson). */
    private static class ValueTypeAdapterFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> raw = type.getRawType();
            if (!Modifier.isAbstract(raw.getModifiers()) || raw.isInterface()) return null;
            try {
                return (TypeAdapter<T>) raw.getMethod("typeAdapter", Gson.class).invoke(null, gson);
            } catch (NoSuchMethodException e) {
                return null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
    private String serviceBaseUrl;

    private ApiManager() {
    }

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    public static ApiManager get() {
        return INSTANCE;
    }

    public static ApiManager getApi() {
        return INSTANCE;
    }

    public static ApiManager api() {
        return INSTANCE;
    }

    public static ApiManager instance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }

    public ApiConfig getApiConfig() {
        String base = System.getProperty(API_BASE_PROPERTY);
        if (base == null || base.isEmpty()) return new ApiConfig(DEFAULT_BASE_URL);
        return new ApiConfig(base.endsWith("/") ? base : base + "/");
    }

    /** The Retrofit service, made again when the base URL setting changes. */
    public synchronized ApiService getService() {
        String baseUrl = getApiConfig().getBaseUrl();
        if (service == null || !baseUrl.equals(serviceBaseUrl)) {
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(HttpClientFactory.getInstance().getCoolMarketHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            serviceBaseUrl = baseUrl;
        }
        return service;
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public SharedPreferences getPreferences() {
        return accountManager.getPreferences();
    }

    /** The values of the remote configuration. */
    public AppSettings getConfig() {
        return AppSettings.getInstance();
    }

    public AppSettings getSettings() {
        return getConfig();
    }

    public SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    public SharedPreferences.Editor edit() {
        return getEditor();
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    public LoginSession getLoginSession() {
        return accountManager.getLoginSession();
    }

    public LoginSession getUserSession() {
        return getLoginSession();
    }

    public String getUid() {
        return getLoginSession().getUid();
    }

    public boolean isLogin() {
        return getLoginSession().isLogin();
    }

    /** The body of a page of the server, as it comes (on the main thread). */
    public Observable<okhttp3.ResponseBody> getHttpInfo(String url) {
        return getService().getBody(url).compose(com.braritro.market.util.RxSchedulers.ioToMain());
    }

    /** The answer of the app's start request (with the splash cards when the splash is shown). */
    public Observable<okhttp3.ResponseBody> getMainInitBody(boolean showSplashScreen) {
        return getService().getMainInit(showSplashScreen ? 1 : 0);
    }

    /** The user's config pages (home channels and tabs); reset gives the server's defaults. */
    public Observable<Result<List<com.braritro.market.model.ConfigPage>>> getConfigPages(boolean reset) {
        return getService().getConfigPages(reset ? 1 : 0);
    }

    /** The app's own ads for a slot of a mediation (type "gromore", "topOn"...), at most count. */
    public Observable<Result<List<com.braritro.market.model.ad.CoolapkAd>>> loadAd(String type, String posId, int count) {
        return getService().loadAd(type, posId, count);
    }

    public Observable<Result<Boolean>> rewardVerify(String rewardType, String rewardId, String feedId, String rewardName,
            String rewardAmount, String rewardSign) {
        return getService().rewardVerify(rewardType, rewardId, feedId, rewardName, rewardAmount, rewardSign);
    }

    /** Keeps the user's arrangement of config pages (a JSON array of id, title, page_visibility). */
    public Observable<Result<String>> saveConfigPages(String config) {
        return getService().saveConfigPages(config);
    }

    /** The cards of the splash screen, as the splash reads them: ImageCard and TextCard models. */
    public Observable<List<Entity>> getSplashCards() {
        return getService().getSplashCards().map(RxUtils.<com.google.gson.JsonArray>checkResultToData()).map(array -> {
            List<Entity> cards = new java.util.ArrayList<>();
            for (com.google.gson.JsonElement e : array) {
                String type = e.getAsJsonObject().has("entityType") ? e.getAsJsonObject().get("entityType").getAsString() : "";
                if ("imageCard".equals(type)) cards.add(gson.fromJson(e, com.braritro.market.model.ImageCard.class));
                if ("textCard".equals(type)) cards.add(gson.fromJson(e, com.braritro.market.model.TextCard.class));
            }
            return cards;
        });
    }

    public Observable<List<Entity>> getMainIndex(int page, String firstItem, String lastItem) {
        return getService().getMainIndex(page, firstItem, lastItem).map(RxUtils.<List<Entity>>checkResultToData());
    }

    /** A config page's list, named by its url (e.g. "V8_CHANNEL_SHIPIN" or "#/topic/topicTagList?tags=x"). */
    public Observable<List<Entity>> getDataList(String url, String title, int page, String firstItem, String lastItem) {
        return getService().getDataList(url, title, page, firstItem, lastItem).map(RxUtils.<List<Entity>>checkResultToData());
    }

    /** A feed's detail; the other arguments say where it was opened from and are not sent. */
    public Observable<Entity> fetchFeed(String id, String fromApi, String rid, String fromReply, String extra) {
        return getService().getFeedDetail(id).map(RxUtils.<Feed>checkResultToData()).map(feed -> (Entity) feed);
    }

    /** A moderator's action on a feed (fold, unfold, recommend, homeOnly, global, deleteAndGag for days). */
    public Observable<Result<String>> feedAdminAction(String id, String action, int days) {
        return getService().feedAdminAction(id, action, days);
    }

    /** Deletes a collection of the user with what it holds; answers the server's message. */
    public Observable<String> deleteCollection(String id) {
        return getService().deleteCollection(id).map(RxUtils.<String>checkResultToData());
    }

    /** Puts a feed into subscription channels (type 1) or shares it to their plaza (type 2); answers the server's message. */
    public Observable<String> addToDyh(String dyhIds, String id, int type) {
        return getService().addToDyh(dyhIds, id, type).map(RxUtils.<String>checkResultToData());
    }

    /** Sets a feed's topics (their ids, comma-joined; empty for none); answers the server's message. */
    public Observable<String> modifyFeedTopics(String feedId, String topicIds) {
        return getService().modifyFeedTopics(feedId, topicIds).map(RxUtils.<String>checkResultToData());
    }

    /** Sets the goods a feed names (ids joined by commas, in order); answers the server's message. */
    public Observable<String> updateGoods(String feedId, String goodsIds) {
        return getService().updateFeedGoods(feedId, goodsIds).map(RxUtils.<String>checkResultToData());
    }

    /** Cards of feeds recommended after a feed of the home list. */
    public Observable<Result<List<Entity>>> getRecommendCards(String feedId) {
        return getService().getRecommendCards(feedId);
    }

    /** Recommends a feed to the headlines; answers the server's message. */
    public Observable<String> recommend(String feedId) {
        return feedAdminAction(feedId, "recommend", 0).map(RxUtils.<String>checkResultToData());
    }

    /** Binds a goods ranking (by its feed id) to a feed; answers the server's message. */
    public Observable<String> getGoodsRanking(String feedId, String rankingId) {
        return getService().addFeedToGoodsRankings(rankingId, feedId, "").map(RxUtils.<String>checkResultToData());
    }

    /** The categories that a goods ranking can be put in. */
    public Observable<Result<List<Entity>>> getRankingService() {
        return getService().getGoodsRankingCategories();
    }

    /**
     * Creates a goods ranking; answers its URL. status 1 lets others reply; customCover says the
     * user chose the cover (coverSource: where it came from).
     */
    public Observable<String> createRanking(String title, String description, String pic, int anonymous, int status,
                                            String tags, boolean customCover, String coverSource, int isOpenVote, int topLimit) {
        Map<String, String> fields = rankingFields(title, description, pic, anonymous, status, tags, isOpenVote, topLimit);
        fields.put("customCover", customCover ? "1" : "0");
        fields.put("coverSource", coverSource == null ? "" : coverSource);
        return getService().createGoodsRanking(fields).map(RxUtils.<String>checkResultToData());
    }

    /** Saves the edit of the caller's goods ranking (id); answers its URL. */
    public Observable<String> editRanking(String id, String title, String description, String pic, int anonymous, int status,
                                          String tags, int isOpenVote, int topLimit) {
        Map<String, String> fields = rankingFields(title, description, pic, anonymous, status, tags, isOpenVote, topLimit);
        fields.put("id", id);
        return getService().editGoodsRanking(fields).map(RxUtils.<String>checkResultToData());
    }

    private static Map<String, String> rankingFields(String title, String description, String pic, int anonymous, int status,
                                                     String tags, int isOpenVote, int topLimit) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("title", title);
        fields.put("description", description);
        fields.put("pic", pic);
        fields.put("anonymous", String.valueOf(anonymous));
        fields.put("status", String.valueOf(status));
        fields.put("tags", tags == null ? "" : tags);
        fields.put("isOpenVote", String.valueOf(isOpenVote));
        fields.put("topLimit", String.valueOf(topLimit));
        return fields;
    }

    /** Adds a goods to the goods ranking goodsListId with the caller's reason and pictures (joined by commas). */
    public Observable<Result<String>> addGoodsList(String goodsListId, String goodsId, String note, String pic) {
        return getService().addGoodsRankingItem(goodsListId, goodsId, note, pic);
    }

    /** Saves the caller's new reason and pictures for a goods of the ranking. */
    public Observable<Result<String>> editGoodsList(String goodsListId, String goodsId, String note, String pic) {
        return getService().addGoodsRankingItem(goodsListId, goodsId, note, pic);
    }

    /** Removes a goods (itemId) from the ranking feedId; answers the message. */
    public Observable<String> deleteGoods(String feedId, String itemId) {
        return getService().deleteGoodsRankingItem(feedId, itemId).map(RxUtils.<String>checkResultToData());
    }

    /** Votes for a goods of the ranking (vote 1) or takes the vote back (0); answers the message. */
    public Observable<String> voteGoods(String feedId, String itemId, int vote) {
        return getService().voteGoodsRankingItem(feedId, itemId, vote).map(RxUtils.<String>checkResultToData());
    }

    /** The entities of a type (e.g. "goods") that a keyword finds; discoveryTime anchors a further page. */
    public Observable<Result<List<Entity>>> typeSearch(String type, String keyword, int page, String firstItem,
                                                       String lastItem, String discoveryTime) {
        return appSearch(type, null, null, keyword, page, firstItem, lastItem, null);
    }

    /** The goods rankings (goods lists) of a user; with feedId, whether that feed is in each. */
    public Observable<Result<List<Entity>>> getGoodsList(String uid, String feedId, int page, String firstItem, String lastItem) {
        return getService().getUserGoodsRankings(uid, feedId, page, firstItem, lastItem);
    }

    /** Adds the feed to the caller's rankings (ids joined by commas); answers the message. */
    public Observable<String> addFunThings(String ids, String feedId, String note, boolean notify) {
        return getService().addFeedToGoodsRankings(ids, feedId, note).map(RxUtils.<String>checkResultToData());
    }

    /** Takes the feed out of the caller's rankings (ids joined by commas). */
    public Observable<String> cancelFunThings(String ids, String feedId) {
        return getService().removeFeedFromGoodsRankings(ids, feedId).map(RxUtils.<String>checkResultToData());
    }

    /** Deletes a ranking of the caller's; answers the message. */
    public Observable<String> removeFunThing(String id) {
        return getService().deleteGoodsRanking(id).map(RxUtils.<String>checkResultToData());
    }

    /** Invites users (uids joined by commas) to recommend goods to the ranking feedId. */
    public Observable<String> inviteGoodsListUsers(String uids, String feedId) {
        return getService().inviteGoodsRankingUsers(feedId, uids).map(RxUtils.<String>checkResultToData());
    }

    /** Puts the goods of the caller's list in the order of itemIds (joined by commas). */
    public Observable<String> sortGoods(String feedId, String itemIds) {
        return getService().sortGoodsRankingItems(feedId, itemIds).map(RxUtils.<String>checkResultToData());
    }

    /** An event (a trial of goods): its stage, the viewer's sign-up and prize, its tabs. */
    public Observable<com.braritro.market.model.Event> getEvent(String id) {
        return getService().getEvent(id).map(RxUtils.<com.braritro.market.model.Event>checkResultToData())
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /** The events of the site. */
    public Observable<Result<List<Entity>>> getEventList() {
        return getService().getEventList();
    }

    /** A goods of the site (title, cover, price, mall and its link). */
    public Observable<com.braritro.market.model.FeedGoods> getGoodsDetail(String id) {
        return getService().getGoodsDetail(id).map(RxUtils.<com.braritro.market.model.FeedGoods>checkResultToData());
    }

    /** The goods with coupons that a keyword finds (all of them for an empty one), in pages. */
    public Observable<List<Entity>> searchCoupons(String type, String keyword, String mallType, int page,
                                                  String firstItem, String lastItem, String sort) {
        return getService().searchCoupons(type, keyword, mallType, page, firstItem, lastItem, sort)
                .map(RxUtils.<List<Entity>>checkResultToData());
    }

    /** The coupons of Taobao's goods that a keyword finds, in a sort order, in pages. */
    public Observable<Result<List<Entity>>> tbCouponSearch(String keyword, String sort, int page, String firstItem, String lastItem) {
        return getService().mallCouponSearch("TB", keyword, sort, null, page, firstItem, lastItem);
    }

    /** The coupons of Pinduoduo's goods that a keyword finds, in a sort order, in pages. */
    public Observable<Result<List<Entity>>> pddCouponSearch(String keyword, String sort, int page, String firstItem, String lastItem) {
        return getService().mallCouponSearch("PDD", keyword, sort, null, page, firstItem, lastItem);
    }

    /** The coupons of JD's goods that a keyword finds, sorted by a field in an order, in pages (isCoupon 1: coupons only). */
    public Observable<Result<List<Entity>>> jdCouponSearch(String keyword, String sortName, String sortType, int isCoupon,
                                                           int page, String firstItem, String lastItem) {
        return getService().mallCouponSearch("JD", keyword, sortName, sortType, page, firstItem, lastItem);
    }

    /** The goods of a type that a keyword finds, in pages (the search's goods tab). */
    public Observable<List<Entity>> searchGoods(String type, String keyword, int page, String firstItem,
                                                String lastItem, String lastKey) {
        return getService().searchGoods(type, keyword, page, firstItem, lastItem, lastKey)
                .map(RxUtils.<List<Entity>>checkResultToData());
    }

    /** The goods that a number (a goods id, as in a shop's link) finds, in pages. */
    public Observable<List<Entity>> searchFeedGoods(String keyword, int page, String firstItem, String lastItem,
                                                    String lastKey) {
        return getService().searchFeedGoods(keyword, page, firstItem, lastItem, lastKey)
                .map(RxUtils.<List<Entity>>checkResultToData());
    }

    /** The hot words of the goods search, joined by "|". */
    public Observable<Result<String>> getHotWordList() {
        return getService().getGoodsHotWords();
    }

    public Observable<List<Entity>> getFeedReplies(String id, int page, String firstItem, String lastItem) {
        return getFeedReplies(id, "", "feed", page, firstItem, lastItem, 0, 0);
    }

    public Observable<List<Entity>> getFeedReplies(String id, String listType, String discussMode, int page,
                                                   String firstItem, String lastItem, int blockStatus, int fromAuthor) {
        return getService().getFeedReplyList(id, listType, discussMode, page, firstItem, lastItem, blockStatus, fromAuthor)
                .map(RxUtils.<List<Entity>>checkResultToData());
    }

    public Observable<List<Entity>> getFeedRepliesByType(String id, String listType, String discussMode, int page,
                                                         String firstItem, String lastItem, int blockStatus, int fromAuthor) {
        return getFeedReplies(id, listType, discussMode, page, firstItem, lastItem, blockStatus, fromAuthor);
    }

    /** Likes a reply; the answer's data is the reply's new like count. */
    public Observable<Result<String>> likeReply(String replyId) {
        return getService().replyAction(replyId, "like");
    }

    public Observable<Result<String>> unlikeReply(String replyId) {
        return getService().replyAction(replyId, "unlike");
    }

    /** Hides a reply of the user's own feed from the others. */
    public Observable<Result<String>> hideReply(String replyId) {
        return getService().replyAction(replyId, "hide");
    }

    public Observable<Result<String>> unhideReply(String replyId) {
        return getService().replyAction(replyId, "unhide");
    }

    /** Searches the nodes of a type (topic, apk, product, apkAndProduct, user) by keyword, a page at a time. */
    public Observable<Result<List<Entity>>> appSearch(String type, String feedType, String sort, String keyword,
                                                      int page, String firstItem, String lastItem, String showAnonymous) {
        return getService().appSearch(type, feedType, sort, keyword, page, firstItem, lastItem, showAnonymous);
    }

    /** The topics of a type ("" for all), the hottest first, a page at a time. */
    public Observable<List<Entity>> topicList(String type, int page, String firstItem, String lastItem, String extra) {
        return getService().getTopicList(type, page, firstItem, lastItem).map(RxUtils.<List<Entity>>checkResultToData());
    }

    /** Creates a topic with its name, uploaded logo and description; answers the topic's id. */
    public Observable<String> createTopic(String title, String logo, String description) {
        return getService().createTopic(title, logo, description).map(RxUtils.<String>checkResultToData());
    }

    /** Posts the feed that the composer made. */
    public Observable<Result<Entity>> addFeed(FeedMultiPart part) {
        return getService().addFeed(feedFields(part));
    }

    /** Saves the changes of a feed that the composer edited (part.id()). */
    public Observable<Result<Entity>> editFeed(FeedMultiPart part) {
        return getService().editFeed(feedFields(part));
    }

    private static Map<String, String> feedFields(FeedMultiPart part) {
        Map<String, String> fields = new LinkedHashMap<>();
        String[][] values = {{"id", part.id()}, {"type", part.type()}, {"message", part.message()}, {"pic", part.pic()},
                {"targetType", part.targetType()}, {"targetId", part.targetId()}, {"message_title", part.messageTitle()},
                {"message_cover", part.messageCover()}, {"extra_title", part.extraTitle()}, {"extra_url", part.extraUrl()},
                {"extra_pic", part.extraPic()}, {"media_url", part.mediaUrl()}, {"media_info", part.mediaInfo()},
                {"extra_key", part.extraKey()}, {"sub_data", part.subData()}, {"rating_data", part.ratingJsonData()},
                {"comment_good", part.commentGood()}, {"comment_bad", part.commentBad()}, {"comment_general", part.commentGeneral()},
                {"rating_score", part.ratingScore1() > 0 ? String.valueOf(part.ratingScore1()) : null},
                {"rating_map", part.ratingMap().isEmpty() ? null : new JSONObject(part.ratingMap()).toString()},
                {"category_id", part.categoryId() > 0 ? String.valueOf(part.categoryId()) : null},
                {"buy_status", part.buyStatus() ? "1" : null}, {"anonymous", part.isAnonymous() ? "1" : null}};
        for (String[] value : values) {
            if (value[1] != null && !value[1].isEmpty()) fields.put(value[0], value[1]);
        }
        return fields;
    }

    public Observable<FeedReply> postReply(String feedId, String message, String pic) {
        return getService().createReply(feedId, message, pic).map(RxUtils.<FeedReply>checkResultToData());
    }

    public Observable<Integer> follow(String uid) {
        return getService().followUser(uid).map(RxUtils.<Integer>checkResultToData());
    }

    public Observable<Integer> unfollow(String uid) {
        return getService().unfollowUser(uid).map(RxUtils.<Integer>checkResultToData());
    }

    /** The product albums of a user. */
    public Observable<List<Entity>> getUserAlbums(String uid, int page, String firstItem, String lastItem) {
        return getService().getUserAlbumList(uid, page, firstItem, lastItem).map(RxUtils.<List<Entity>>checkResultToData());
    }

    /** The goods posts of a user's goods store, a page at a time. */
    public Observable<Result<List<Entity>>> getGoodsStoreList(String uid, int page, String firstItem, String lastItem) {
        return getService().getGoodsStoreList(uid, page, firstItem, lastItem);
    }

    /** The caller's recent contacts, a page at a time. */
    public Observable<Result<List<Entity>>> recentChat(int page, String lastItem, String firstItem) {
        return getService().recentChat(page, lastItem, firstItem);
    }

    /** The users on the logged-in user's black list (the raw answer). */
    public Observable<Result<List<Entity>>> getMyBlackList(int page, String firstItem, String lastItem) {
        return getService().getMyBlackList(page, firstItem, lastItem);
    }

    public Observable<Integer> addToBlackList(String uid) {
        return getService().addToBlackList(uid).map(RxUtils.<Integer>checkResultToData());
    }

    public Observable<Integer> removeFromBlackList(String uid) {
        return getService().removeFromBlackList(uid).map(RxUtils.<Integer>checkResultToData());
    }

    public Observable<List<Entity>> getFollowList(String uid, int page, String firstItem, String lastItem) {
        return getService().getFollowList(uid, null, page, firstItem, lastItem).map(RxUtils.<List<Entity>>checkResultToData());
    }

    /** The follows of uid that are marked special. */
    public Observable<List<Entity>> getSpecialFollowList(String uid, int page, String firstItem, String lastItem) {
        return getService().getFollowList(uid, "special", page, firstItem, lastItem).map(RxUtils.<List<Entity>>checkResultToData());
    }

    /** The follows of uid that follow uid back. */
    public Observable<List<Entity>> getMutualFollowList(String uid, int page, String firstItem, String lastItem) {
        return getService().getFollowList(uid, "mutual", page, firstItem, lastItem).map(RxUtils.<List<Entity>>checkResultToData());
    }

    public Observable<List<Entity>> getFansList(String uid, int page, String firstItem, String lastItem) {
        return getService().getFansList(uid, page, firstItem, lastItem).map(RxUtils.<List<Entity>>checkResultToData());
    }

    /** Sets the logged-in user's remark name for the user uid (an empty one clears it); answers the server's message. */
    public Observable<String> postRemark(String uid, String remark) {
        return getService().postRemark(uid, remark).map(RxUtils.<String>checkResultToData());
    }

    /** The remarks (aliases) that a user gave other users. */
    public Observable<List<UserRemark>> getUserRemarks(String uid) {
        return getService().getUserRemarks(uid).map(RxUtils.<List<UserRemark>>checkResultToData());
    }

    /** The app that a market QR code stands for. */
    public Observable<ServiceApp> getServiceAppByQr(String qr) {
        return getService().getServiceAppByQr(qr).map(RxUtils.<ServiceApp>checkResultToData());
    }

    /** Changes a field of the logged-in user's profile (an empty key: value is a JSON object of fields); answers the profile. */
    public Observable<UserProfile> postField(String key, String value) {
        return getService().postProfileField(key, value).map(RxUtils.<UserProfile>checkResultToData());
    }

    /** Clears a part of the logged-in user's profile ("birth", "location"); answers the profile. */
    public Observable<UserProfile> getRequest(String field) {
        return getService().clearProfileField(field).map(RxUtils.<UserProfile>checkResultToData());
    }

    /** Saves the logged-in user's signature; answers the changed profile. */
    public Observable<UserProfile> changeSignature(String signature) {
        return getService().changeSignature(signature).map(RxUtils.<UserProfile>checkResultToData());
    }

    public Observable<UserProfile> getUserProfile(String uid) {
        return getService().getUserProfile(uid).map(RxUtils.<UserProfile>checkResultToData());
    }

    /** Saves the logged-in user's store (its name, description and cover); answers the server's message. */
    public Observable<String> uploadStoreInfo(com.braritro.market.model.UserStore store) {
        return getService().editUserStore(store.getStoreName(), store.getDescription(), store.getCover())
                .map(RxUtils.<String>checkResultToData());
    }

    /** The goods (goods and second-hand feeds) of a user's store, in pages. */
    public Observable<List<Entity>> fetchUserStores(String uid, int page, String firstItem, String lastItem) {
        return getService().getUserStoreGoods(uid, page, firstItem, lastItem).map(RxUtils.<List<Entity>>checkResultToData());
    }

    /** The emojis of a set: "custom" is the logged-in user's own, "default" the market's. */
    public Observable<List<EmojiPicture>> getEmojiPictures(String type) {
        return getService().getEmojiList(type).map(RxUtils.<List<EmojiPicture>>checkResultToData());
    }

    /** Adds uploaded pictures (their urls, joined by commas) to the user's emojis; answers the message. */
    public Observable<String> addEmojis(String pics) {
        return getService().addEmojis(pics).map(RxUtils.<String>checkResultToData());
    }

    /** "delete" the user's emojis of ids, or "sort" them into the order of ids (joined by commas). */
    public Observable<String> requestEmojiOperation(String action, String ids) {
        return getService().operateEmojis(action, ids).map(RxUtils.<String>checkResultToData());
    }

    /** Logs in with an account name and a password; the session that it answers is kept. */
    public Observable<LoginSession> login(String account, String password) {
        return getService().login(account, password).map(RxUtils.<LoginSession>checkResultToData())
                .doOnNext(accountManager::setLoginSession);
    }

    /**
     * Uploads the pictures one after the other; answers for each the pair of its local path and
     * its url on the server.
     */
    public Observable<Pair<String, String>> uploadImages(List<ImageUploadOption> options) {
        return Observable.from(options).concatMap(option -> uploadImage(option.getPath(), option.getUploadDir())
                .map(url -> Pair.create(option.getPath(), url)));
    }

    /** Uploads a file (an app's icon, a cover...); answers its local path and its url on the server. */
    public Observable<Pair<String, String>> uploadFile(File file) {
        return uploadImage(file.getPath(), "feed").map(url -> Pair.create(file.getPath(), url));
    }

    /** Uploads a local picture (a path or a file:// url) into uploadDir; answers its url on the server. */
    public Observable<String> uploadImage(String path, String uploadDir) {
        File file = new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
        MultipartBody.Part part = MultipartBody.Part.createFormData("picFile", file.getName(),
                RequestBody.create(file, MediaType.parse("image/*")));
        return getService().uploadImage(uploadDir, part).map(RxUtils.<String>checkResultToData());
    }
    /**
     * Reports the logged exchange of one request (RequestResponseManager) to the server:
     * submit() hands the report to the client, send() waits for the answer.
     */
    public LogRequest logRequest(String requestUrl, String data) {
        RequestBody body = new FormBody.Builder()
                .add("url", requestUrl)
                .add("data", data == null ? "" : data)
                .build();
        return new LogRequest(new Request.Builder().url(getApiConfig().getBaseUrl() + "v6/log/request").post(body).build());
    }

    public static class LogRequest {
        private final Request request;
        private Call call;

        LogRequest(Request request) {
            this.request = request;
        }

        public LogRequest submit() {
            call = HttpClientFactory.getInstance().getCoolMarketHttpClient().newCall(request);
            return this;
        }

        /** True when the server took the report. */
        public boolean send() throws IOException {
            try (Response response = call.execute()) {
                return response.isSuccessful();
            }
        }
    }

    /** A product's rating charts by day, week and month, as the API answers them. */
    public Observable<com.braritro.market.network.Result<RatingChartPeriods>> getRatingChartPeriods(String id) {
        return getService().getProductRatingPeriods(id);
    }

    public Observable<RatingChartPeriods> getProductRatingPeriods(String id) {
        return getService().getProductRatingPeriods(id).compose(RxUtils.apiCommonToData());
    }

    /** A topic's rating charts by day, week and month, as the API answers them. */
    public Observable<com.braritro.market.network.Result<RatingChartPeriods>> getTopicRatingChartPeriods(String id) {
        return getService().getTopicRatingPeriods(id);
    }

    /** The apps installed on the device (without the system's own: includeSystem false). */
    public java.util.List<com.braritro.market.model.MobileApp> getInstalledApps(boolean includeSystem) {
        return AccountManager.getInstance().getMobileAppList();
    }

    /** The installed app of the package, or null. */
    public com.braritro.market.model.MobileApp findInstalledApp(String packageName) {
        return AccountManager.getInstance().getMobileApp(packageName);
    }

    /** The downloads of the app, in the order they started. */
    public java.util.List<com.braritro.market.model.DownloadState> getDownloadInfos() {
        return DataManager.getInstance().getDownloadStateList();
    }

    /** How many downloads are still running. */
    public int getPendingUpgradeCount() {
        int count = 0;
        for (com.braritro.market.model.DownloadState state : getDownloadInfos()) if (state.isRunning()) count++;
        return count;
    }

    /** An album's apps. */
    public Observable<java.util.List<com.braritro.market.model.AlbumItem>> fetchAlbumItems(String albumId) {
        return DataManager.getInstance().getAlbumDetail(albumId)
                .map(RxUtils.<com.braritro.market.model.Album>checkResultToData())
                .map(album -> album.getAlbumItems() != null ? album.getAlbumItems() : new java.util.ArrayList<>());
    }

    /** Marks the upgrades (package and version code) as seen (state 1) or not: the upgrade list leaves out the seen ones. */
    public void markUpgradeVersions(java.util.List<android.util.Pair<String, Integer>> versions, int state) {
        DataManager.getInstance().markUpgradeVersions(versions, state);
    }

    /** The installed apps that have a newer version in the market (no request is made). */
    public java.util.List<com.braritro.market.model.MobileApp> getMobileAppUpgradeListFast(boolean includeIgnored) {
        return DataManager.getInstance().getMobileAppUpgradeListFast(includeIgnored);
    }

    public Observable<RatingChartPeriods> getTopicRatingPeriods(String id) {
        return getService().getTopicRatingPeriods(id).compose(RxUtils.apiCommonToData());
    }

    public Observable<List<Entity>> searchRatingNodes(String keyword, int page, String firstItem, String lastItem) {
        return getService().searchRatingNodes(keyword, page, firstItem, lastItem).compose(RxUtils.apiCommonToData());
    }

    public Observable<ProductConfig> getProductConfig(String id) {
        return getService().getProductConfig(id).compose(RxUtils.apiCommonToData());
    }

    /** Blocks the picture at url for the reason (PicBlockDialog); answers the server's message. */
    public Observable<Result<String>> blockImages(String url, int reason) {
        return getService().blockImages(url, reason);
    }

    public Observable<String> addBlockKeyword(String keyword) {
        return getService().addBlockKeyword(keyword).map(RxUtils.<String>checkResultToData());
    }

    public Observable<Result<ShareFeedInfo>> parseLink(String url) {
        return getService().parseLink(url);
    }

    public Observable<Result<ShareFeedInfo>> saveLink(String url, String title, String pic) {
        return getService().saveLink(url, title, pic);
    }

    public Observable<Result<ShareFeedInfo>> parseVideo(String url) {
        return getService().parseVideo(url);
    }

    /** What the server reads of a video site's link (its title, cover and address), as JSON. */
    public Observable<String> getVideoInfo(String url) {
        return getService().parseVideo(url).map(RxUtils.<ShareFeedInfo>checkResultToData()).map(info -> getGson().toJson(info));
    }

    public Observable<Result<Entity>> getEntity(String type, String id) {
        return getService().getEntity(type, id);
    }

    public Observable<Result<List<com.braritro.market.model.FeedQuestion>>> searchQuestions(String keyword) {
        return getService().searchQuestions(keyword);
    }

    public Observable<com.braritro.market.model.Product> getProductDetail(String id) {
        return getService().getProductDetail(id).map(RxUtils.<com.braritro.market.model.Product>checkResultToData());
    }

    /** The logged-in user's session (its level...). */
    public LoginSession getUserInfo() {
        return getLoginSession();
    }

    /** The signature that a video upload (UgsvVideoUpload) is made with. */
    public Observable<String> getUgsvSignature() {
        return getService().getUgsvSignature().map(RxUtils.<String>checkResultToData());
    }

    /** The versions of a feed (FeedHistoryListFragment). */
    public Observable<Result<List<Entity>>> getFeedHistory(String id) {
        return getService().getFeedHistory(id);
    }

    /** Sets who may reply to a feed (FeedReplyControlDialog). */
    public Observable<Result<String>> setFeedReplyControl(String id, int replyMode) {
        return getService().setFeedReplyControl(id, replyMode);
    }

    /** The goods of a shop's item link. */
    public Observable<Result<com.braritro.market.model.FeedGoods>> fetchGoodsInfo(String url) {
        return getService().fetchGoodsInfo(url);
    }

    /** The goods of a shop's item page that the app read itself (its address and HTML). */
    public Observable<Result<com.braritro.market.model.FeedGoods>> fetchGoodsByParams(String url, String pageUrl, String html) {
        return getService().fetchGoodsByParams(url, pageUrl, html);
    }
}
