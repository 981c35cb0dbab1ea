package api;

import com.braritro.market.local.LoginSession;
import com.braritro.market.model.EmojiPicture;
import com.braritro.market.model.AppForum;
import com.braritro.market.model.ProductConfig;
import com.braritro.market.model.RatingChartPeriods;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.ShareFeedInfo;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.LikeResult;
import com.braritro.market.model.Message;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.model.UserRemark;
import com.braritro.market.model.NotifyCount;
import com.braritro.market.model.Topic;
import com.braritro.market.model.UserProfile;
import com.braritro.market.network.Result;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The market's API (v6), as Retrofit calls it for ApiManager and DataManager. Every answer is a
 * Result envelope around the data.
 */
public interface ApiService {

    @GET("v6/main/configPages")
    Observable<Result<List<com.braritro.market.model.ConfigPage>>> getConfigPages(@Query("reset") int reset);

    @FormUrlEncoded
    @POST("v6/main/saveConfigPages")
    Observable<Result<String>> saveConfigPages(@Field("config") String config);

    @GET
    Observable<okhttp3.ResponseBody> getBody(@retrofit2.http.Url String url);

    @GET("v6/main/init")
    Observable<okhttp3.ResponseBody> getMainInit(@Query("splash") int splash);

    @GET("v6/main/splash")
    Observable<Result<com.google.gson.JsonArray>> getSplashCards();

    @GET("v6/main/indexV8")
    Observable<Result<List<Entity>>> getMainIndex(@Query("page") int page, @Query("firstItem") String firstItem,
                                                  @Query("lastItem") String lastItem);

    @GET("v6/page/dataList")
    Observable<Result<List<Entity>>> getDataList(@Query("url") String url, @Query("title") String title,
                                                 @Query("page") int page, @Query("firstItem") String firstItem,
                                                 @Query("lastItem") String lastItem);

    /** How many feeds are newer than firstItem. */
    @GET("v6/main/newCount")
    Observable<Result<Integer>> getNewFeedCount(@Query("firstItem") String firstItem);

    @GET("v6/feed/hotFeedList")
    Observable<Result<List<Entity>>> getHotFeedList(@Query("page") int page, @Query("firstItem") String firstItem,
                                                    @Query("lastItem") String lastItem);

    @GET("v6/feed/detail")
    Observable<Result<Feed>> getFeedDetail(@Query("id") String id);

    @GET("v6/feed/replyList")
    Observable<Result<List<Entity>>> getFeedReplyList(@Query("id") String feedId, @Query("listType") String listType,
                                                      @Query("discussMode") String discussMode, @Query("page") int page,
                                                      @Query("firstItem") String firstItem, @Query("lastItem") String lastItem,
                                                      @Query("blockStatus") int blockStatus, @Query("fromFeedAuthor") int fromFeedAuthor);

    /** Posts a feed; the fields of other types (a target, a forwarded feed, a shared link) may be null. */
    @FormUrlEncoded
    @POST("v6/feed/createFeed")
    Observable<Result<Feed>> createFeed(@Field("type") String type, @Field("message") String message,
                                        @Field("pic") String pic, @Field("targetId") String targetId,
                                        @Field("forwardid") String forwardId, @Field("extra_title") String extraTitle,
                                        @Field("extra_url") String extraUrl, @Field("extra_pic") String extraPic);

    @FormUrlEncoded
    @POST("v6/topic/create")
    Observable<Result<String>> createTopic(@Field("title") String title, @Field("logo") String logo,
                                           @Field("description") String description);

    @GET("v6/search")
    Observable<Result<List<Entity>>> appSearch(@Query("type") String type, @Query("feedType") String feedType,
                                               @Query("sort") String sort, @Query("searchValue") String keyword,
                                               @Query("page") int page, @Query("firstItem") String firstItem,
                                               @Query("lastItem") String lastItem, @Query("showAnonymous") String showAnonymous);

    /** The title, logo and pictures of a shared link, or of the store page of packageName. */
    @GET("v6/feed/loadShareUrl")
    Observable<Result<ShareFeedInfo>> loadShareUrl(@Query("text") String text, @Query("url") String url,
                                                   @Query("packageName") String packageName);

    /** Posts (or, with an id, edits) a feed from the composer's fields. */
    @FormUrlEncoded
    @POST("v6/feed/createFeed")
    Observable<Result<Entity>> addFeed(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("v6/feed/editFeed")
    Observable<Result<Entity>> editFeed(@FieldMap Map<String, String> fields);

    @GET("v6/user/likeList")
    Observable<Result<List<Entity>>> getUserLikeList(@Query("uid") String uid, @Query("page") int page,
                                                     @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    @GET("v6/user/feedList")
    Observable<Result<List<Entity>>> getUserFeedList(@Query("uid") String uid, @Query("feedType") String feedType,
                                                     @Query("page") int page, @Query("firstItem") String firstItem,
                                                     @Query("lastItem") String lastItem);

    @GET("v6/user/topicList")
    Observable<Result<List<Topic>>> getUserFollowTopicList(@Query("page") int page, @Query("firstItem") String firstItem,
                                                           @Query("lastItem") String lastItem);

    @FormUrlEncoded
    @POST("v6/feed/reply")
    Observable<Result<FeedReply>> createReply(@Query("id") String feedId, @Field("message") String message,
                                              @Field("pic") String pic);

    /** Likes ("like") or unlikes ("unlike") a reply; answers its like count. */
    @POST("v6/feed/replyAction")
    Observable<Result<String>> replyAction(@Query("id") String replyId, @Query("action") String action);

    @POST("v6/feed/like")
    Observable<Result<LikeResult>> likeFeed(@Query("id") String feedId);

    @POST("v6/feed/unlike")
    Observable<Result<LikeResult>> unlikeFeed(@Query("id") String feedId);

    @POST("v6/user/follow")
    Observable<Result<Integer>> followUser(@Query("uid") String uid);

    @POST("v6/user/unfollow")
    Observable<Result<Integer>> unfollowUser(@Query("uid") String uid);

    /** The users that uid follows: all (type null), the "special" ones, or the "mutual" ones that follow back. */
    @GET("v6/user/followList")
    Observable<Result<List<Entity>>> getFollowList(@Query("uid") String uid, @Query("type") String type, @Query("page") int page,
                                                   @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    @GET("v6/user/fansList")
    Observable<Result<List<Entity>>> getFansList(@Query("uid") String uid, @Query("page") int page,
                                                 @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    @GET("v6/user/space")
    Observable<Result<UserProfile>> getUserProfile(@Query("uid") String uid);

    /** Saves the caller's store; the data is the server's message. */
    @FormUrlEncoded
    @POST("v6/user/storeEdit")
    Observable<Result<String>> editUserStore(@Field("store_name") String storeName, @Field("description") String description,
                                             @Field("cover") String cover);

    @GET("v6/user/storeGoods")
    Observable<Result<List<Entity>>> getUserStoreGoods(@Query("uid") String uid, @Query("page") int page,
                                                       @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    @GET("v6/feed/typeFeedList")
    Observable<Result<List<Entity>>> getFeedListByType(@Query("feedType") String feedType, @Query("page") int page,
                                                       @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    @GET("v6/feed/circleFeedList")
    Observable<Result<List<Entity>>> getCircleFeedList(@Query("page") int page, @Query("firstItem") String firstItem,
                                                       @Query("lastItem") String lastItem);

    @GET("v6/feed/hotReplyList")
    Observable<Result<List<FeedReply>>> getHotFeedReplyList(@Query("id") String feedId, @Query("page") int page,
                                                            @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    @GET("v6/topic/newTagDetail")
    Observable<Result<Topic>> getTopicDetail(@Query("tag") String tag);

    @GET("v6/topic/tagList")
    Observable<Result<List<Entity>>> getTopicList(@Query("type") String type, @Query("page") int page,
                                                  @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    @GET("v6/topic/tagFeedList")
    Observable<Result<List<Entity>>> getTagFeedList(@Query("tag") String tag, @Query("page") int page,
                                                    @Query("firstItem") String firstItem, @Query("lastItem") String lastItem,
                                                    @Query("listType") String listType);

    @POST("v6/topic/follow")
    Observable<Result<Integer>> followTag(@Query("tag") String tag);

    @POST("v6/topic/unfollow")
    Observable<Result<Integer>> unfollowTag(@Query("tag") String tag);

    @GET("v6/emoji/list")
    Observable<Result<List<EmojiPicture>>> getEmojiList(@Query("type") String type);

    @FormUrlEncoded
    @POST("v6/emoji/add")
    Observable<Result<String>> addEmojis(@Field("pics") String pics);

    @FormUrlEncoded
    @POST("v6/emoji/operate")
    Observable<Result<String>> operateEmojis(@Field("action") String action, @Field("ids") String ids);

    @GET("v6/message/list")
    Observable<Result<List<Message>>> getMessageList(@Query("page") int page, @Query("firstItem") String firstItem,
                                                     @Query("lastItem") String lastItem);

    @GET("v6/message/chat")
    Observable<Result<List<Message>>> getChatList(@Query("ukey") String ukey, @Query("page") int page,
                                                  @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    @FormUrlEncoded
    @POST("v6/message/send")
    Observable<Result<Message>> sendMessage(@Field("uid") String uid, @Field("message") String message);

    @GET("v6/user/apkFollowList")
    Observable<Result<List<Entity>>> getUserApkFollowList(@Query("uid") String uid, @Query("page") int page,
                                                          @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    @GET("v6/user/developerAppList")
    Observable<Result<List<Entity>>> getDeveloperAppList(@Query("uid") String uid, @Query("page") int page,
                                                         @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    @GET("v6/user/albumList")
    Observable<Result<List<Entity>>> getUserAlbumList(@Query("uid") String uid, @Query("page") int page,
                                                      @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    @GET("v6/user/replyList")
    Observable<Result<List<Entity>>> getUserReplyList(@Query("uid") String uid, @Query("page") int page,
                                                      @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    @GET("v6/user/remarkList")
    Observable<Result<List<UserRemark>>> getUserRemarks(@Query("uid") String uid);

    @GET("v6/apk/qr")
    Observable<Result<ServiceApp>> getServiceAppByQr(@Query("qr") String qr);

    @GET("v6/search/hotKeywords")
    Observable<Result<String>> getHotSearchKeywords();

    @GET("v6/search/feeds")
    Observable<Result<List<Entity>>> searchWithFeedType(@Query("feedType") String feedType, @Query("keyword") String keyword,
                                                        @Query("page") int page, @Query("firstItem") String firstItem,
                                                        @Query("lastItem") String lastItem);

    @GET("v6/notification/atCommentMeList")
    Observable<Result<List<Entity>>> getNotificationAtCommentMeList(@Query("page") int page, @Query("firstItem") String firstItem,
                                                                    @Query("lastItem") String lastItem);

    @GET("v6/message/get")
    Observable<Result<Message>> getMessage(@Query("id") String id);

    @GET("v6/notification/checkCount")
    Observable<Result<NotifyCount>> checkNotificationCount();

    @POST("v6/message/read")
    Observable<Result<NotifyCount>> markConversationRead(@Query("ukey") String ukey);

    /** The discoveries (apps found elsewhere) that users shared, newest first. */
    @GET("v6/discovery/list")
    Observable<Result<List<Entity>>> getDiscoveryList(@Query("page") int page, @Query("firstItem") String firstItem,
                                                      @Query("lastItem") String lastItem);

    /** The albums of the market, newest first. */
    @GET("v6/album/mainList")
    Observable<Result<List<Entity>>> getMainAlbumList(@Query("page") int page, @Query("firstItem") String firstItem,
                                                      @Query("lastItem") String lastItem);

    /** The categories of the market's apps ("1"), games ("2") or both ("0"). */
    @GET("v6/apk/categoryList")
    Observable<Result<List<Entity>>> getAppCategoryList(@Query("apkType") String apkType);

    /** The apps by how many users follow them, most first. */
    @GET("v6/apk/rankList")
    Observable<Result<List<Entity>>> getAppRankList(@Query("page") int page);

    /** The apps with their forums, the busiest first. */
    @GET("v6/apk/forumList")
    Observable<Result<List<Entity>>> getAppForumList(@Query("page") int page);

    @GET("v6/apk/list")
    Observable<Result<List<Entity>>> getAppList(@Query("apkType") String apkType, @Query("page") int page,
                                                @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    /** The comments (feedType "comment") or forum posts (feedType "apkForum") of an app; fromAuthor 1: the app developer's alone. */
    @GET("v6/apk/commentList")
    Observable<Result<List<Feed>>> getAppCommentList(@Query("id") String apkId, @Query("feedType") String feedType,
                                                     @Query("listType") String listType, @Query("page") int page,
                                                     @Query("firstItem") String firstItem, @Query("lastItem") String lastItem,
                                                     @Query("blockStatus") int blockStatus, @Query("fromAuthor") int fromAuthor);

    /** An app for its page, by its id or else its package name. */
    @GET("v6/apk/detail")
    Observable<Result<ServiceApp>> getServiceApp(@Query("id") String apkId, @Query("packageName") String packageName);

    @GET("v6/apk/forum")
    Observable<Result<AppForum>> getAppForum(@Query("packageName") String packageName, @Query("installed") int installed,
                                             @Query("lastItem") String lastItem);

    @POST("v6/apk/follow")
    Observable<Result<Map<String, String>>> followApp(@Query("id") String id);

    @POST("v6/apk/unfollow")
    Observable<Result<Map<String, String>>> unfollowApp(@Query("id") String id);

    @GET("v6/user/favoriteList")
    Observable<Result<List<Entity>>> getFavoriteList(@Query("type") String type, @Query("page") int page,
                                                     @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    @POST("v6/user/unFavorite")
    Observable<Result<Integer>> unFavorite(@Query("targetId") String targetId, @Query("type") String type);

    @FormUrlEncoded
    @POST("v6/account/login")
    Observable<Result<LoginSession>> login(@Field("login") String account, @Field("password") String password);

    @Multipart
    @POST("v6/upload/image")
    Observable<Result<String>> uploadImage(@Query("uploadDir") String uploadDir, @Part MultipartBody.Part file);

    @GET("v6/feed/recentFeedList")
    Observable<Result<List<Entity>>> getRecentFeedList(@Query("page") int page, @Query("firstItem") String firstItem,
                                                       @Query("lastItem") String lastItem);

    @GET("v6/topic/phoneFeedList")
    Observable<Result<List<Entity>>> getPhoneTopicDetail(@Query("tag") String tag, @Query("page") int page,
                                                         @Query("firstItem") String firstItem, @Query("lastItem") String lastItem,
                                                         @Query("listType") String listType);

    @GET("v6/topic/tagList")
    Observable<Result<List<Topic>>> getTopicTagList(@Query("page") int page, @Query("firstItem") String firstItem,
                                                    @Query("lastItem") String lastItem);

    @POST("v6/feed/deleteFeed")
    @FormUrlEncoded
    Observable<Result<String>> deleteFeed(@Field("id") String id);

    @POST("v6/feed/modifyFeedTopics")
    @FormUrlEncoded
    Observable<Result<String>> modifyFeedTopics(@Field("id") String id, @Field("topicIds") String topicIds);

    @POST("v6/feed/updateGoods")
    @FormUrlEncoded
    Observable<Result<String>> updateFeedGoods(@Field("id") String id, @Field("goodsIds") String goodsIds);

    @POST("v6/picture/recommendSplash")
    @FormUrlEncoded
    Observable<Result<String>> recommendSplash(@Field("id") String id);

    @POST("v6/feed/deleteReply")
    @FormUrlEncoded
    Observable<Result<String>> deleteReply(@Field("id") String id);

    /** The subscription channels: the user's own ("mine") or those whose name holds q ("search"). */
    @GET("v6/dyh/list")
    Observable<Result<List<Entity>>> getDyhList(@Query("type") String type, @Query("q") String keyword, @Query("page") int page,
                                                @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    /** Deletes a collection (id) of the caller. */
    @POST("v6/collection/delete")
    @FormUrlEncoded
    Observable<Result<String>> deleteCollection(@Field("id") String id);

    /** Puts a feed (id) into subscription channels (ids): type 1 includes it, 2 shares it to their plaza. */
    @POST("v6/dyh/include")
    @FormUrlEncoded
    Observable<Result<String>> addToDyh(@Field("ids") String dyhIds, @Field("id") String id, @Field("type") int type);

    /** Cards of feeds recommended after a feed of the home list. */
    @GET("v6/feed/recommendCards")
    Observable<Result<List<Entity>>> getRecommendCards(@Query("id") String feedId);

    /** The turns of the AI chat about a feed (id), newest first. */
    @GET("v6/feed/aiChatHistory")
    Observable<Result<List<com.google.gson.JsonObject>>> getAiChatHistory(@Query("id") String feedId);

    /** Asks the AI about a feed (an empty message asks for its summary); answers the reply turn. */
    @POST("v6/feed/aiChat")
    @FormUrlEncoded
    Observable<Result<com.google.gson.JsonObject>> aiChat(@Field("id") String feedId, @Field("message") String message,
                                                          @Field("requestType") int requestType, @Field("aiAccessKey") String aiAccessKey);

    @GET("v6/user/blockList")
    Observable<Result<List<com.braritro.market.view.block.BlockItem>>> getBlockList();

    @POST("v6/user/favorite")
    @FormUrlEncoded
    Observable<Result<String>> favorite(@Field("targetId") String targetId, @Field("type") String type);

    @POST("v6/feedback/report")
    @FormUrlEncoded
    Observable<Result<String>> report(@Field("type") String type, @Field("id") String id);

    /** A moderator's action on a feed: fold, unfold, recommend, homeOnly, global, deleteAndGag (days). */
    @POST("v6/feed/adminAction")
    @FormUrlEncoded
    Observable<Result<String>> feedAdminAction(@Field("id") String id, @Field("action") String action, @Field("days") int days);

    @GET("v6/picture/list")
    Observable<Result<List<Entity>>> getPictureTagList(@Query("tag") String tag, @Query("type") String type,
                                                       @Query("page") int page, @Query("firstItem") String firstItem,
                                                       @Query("lastItem") String lastItem);

    @GET("v6/feed/replyDetail")
    Observable<Result<FeedReply>> getFeedReplyDetail(@Query("id") String id);

    /** The categories that a goods ranking can be put in. */
    @GET("v6/goodsList/categories")
    Observable<Result<List<Entity>>> getGoodsRankingCategories();

    /** Creates a goods ranking of the caller's; the data is its URL. */
    @FormUrlEncoded
    @POST("v6/goodsList/create")
    Observable<Result<String>> createGoodsRanking(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("v6/goodsList/edit")
    Observable<Result<String>> editGoodsRanking(@FieldMap Map<String, String> fields);

    /** Votes a product list down (voteType 2) or takes the vote back (0). */
    @FormUrlEncoded
    @POST("v6/productAlbum/vote")
    Observable<Result<String>> voteProductAlbum(@Field("id") String id, @Field("vote_type") int voteType);

    /** Adds a goods to a ranking with why the caller recommends it (pic: pictures joined by commas). */
    @FormUrlEncoded
    @POST("v6/goodsList/addItem")
    Observable<Result<String>> addGoodsRankingItem(@Field("goodsListId") String goodsListId, @Field("goodsId") String goodsId,
                                                   @Field("note") String note, @Field("pic") String pic);

    @FormUrlEncoded
    @POST("v6/goodsList/deleteItem")
    Observable<Result<String>> deleteGoodsRankingItem(@Field("id") String id, @Field("itemId") String itemId);

    /** Votes for a goods of a ranking (vote 1) or takes the vote back (0). */
    @FormUrlEncoded
    @POST("v6/goodsList/vote")
    Observable<Result<String>> voteGoodsRankingItem(@Field("id") String id, @Field("itemId") String itemId, @Field("vote") int vote);

    /** The goods rankings of a user; with feedId, each says whether that feed is in it (isAdded). */
    @GET("v6/goodsList/userList")
    Observable<Result<List<Entity>>> getUserGoodsRankings(@Query("uid") String uid, @Query("feedId") String feedId,
                                                         @Query("page") int page, @Query("firstItem") String firstItem,
                                                         @Query("lastItem") String lastItem);

    /** Adds a feed to the caller's rankings (ids joined by commas), or takes it out of them. */
    @FormUrlEncoded
    @POST("v6/goodsList/addFeed")
    Observable<Result<String>> addFeedToGoodsRankings(@Field("ids") String ids, @Field("feedId") String feedId, @Field("note") String note);

    @FormUrlEncoded
    @POST("v6/goodsList/removeFeed")
    Observable<Result<String>> removeFeedFromGoodsRankings(@Field("ids") String ids, @Field("feedId") String feedId);

    @FormUrlEncoded
    @POST("v6/goodsList/delete")
    Observable<Result<String>> deleteGoodsRanking(@Field("id") String id);

    @FormUrlEncoded
    @POST("v6/goodsList/invite")
    Observable<Result<String>> inviteGoodsRankingUsers(@Field("id") String id, @Field("uids") String uids);

    @FormUrlEncoded
    @POST("v6/goodsList/sortItems")
    Observable<Result<String>> sortGoodsRankingItems(@Field("id") String id, @Field("itemIds") String itemIds);

    @GET("v6/event/detail")
    Observable<Result<com.braritro.market.model.Event>> getEvent(@Query("id") String id);

    @GET("v6/event/list")
    Observable<Result<List<Entity>>> getEventList();

    @GET("v6/goods/detail")
    Observable<Result<com.braritro.market.model.FeedGoods>> getGoodsDetail(@Query("id") String id);

    @GET("v6/search")
    Observable<Result<List<Entity>>> searchGoods(@Query("type") String type, @Query("searchValue") String keyword,
                                                 @Query("page") int page, @Query("firstItem") String firstItem,
                                                 @Query("lastItem") String lastItem, @Query("lastKey") String lastKey);

    @GET("v6/goods/searchFeedGoods")
    Observable<Result<List<Entity>>> searchFeedGoods(@Query("keyword") String keyword, @Query("page") int page,
                                                     @Query("firstItem") String firstItem, @Query("lastItem") String lastItem,
                                                     @Query("lastKey") String lastKey);

    @GET("v6/goods/mallCouponSearch")
    Observable<Result<List<Entity>>> mallCouponSearch(@Query("mall") String mall, @Query("keyword") String keyword,
                                                      @Query("sort") String sort, @Query("sortType") String sortType,
                                                      @Query("page") int page, @Query("firstItem") String firstItem,
                                                      @Query("lastItem") String lastItem);

    @GET("v6/goods/couponSearch")
    Observable<Result<List<Entity>>> searchCoupons(@Query("type") String type, @Query("keyword") String keyword,
                                                   @Query("mallType") String mallType, @Query("page") int page,
                                                   @Query("firstItem") String firstItem, @Query("lastItem") String lastItem,
                                                   @Query("sort") String sort);

    @GET("v6/goods/hotWords")
    Observable<Result<String>> getGoodsHotWords();

    /** The rating charts of a product by day, week and month (all users' and owners'). */
    @GET("v6/product/ratingChartPeriods")
    Observable<Result<RatingChartPeriods>> getProductRatingPeriods(@Query("id") String id);

    @GET("v6/topic/ratingChartPeriods")
    Observable<Result<RatingChartPeriods>> getTopicRatingPeriods(@Query("id") String id);

    /** Creates an album of the caller's; the data is the new album's id. */
    @FormUrlEncoded
    @POST("v6/album/create")
    Observable<Result<String>> createAlbum(@Field("title") String title, @Field("description") String description);

    @FormUrlEncoded
    @POST("v6/album/edit")
    Observable<Result<String>> editAlbum(@Field("id") String id, @Field("title") String title,
                                         @Field("description") String description);

    /** Adds an app to an album of the caller's; a displayOrder below zero puts it at the end. */
    @FormUrlEncoded
    @POST("v6/album/addApk")
    Observable<Result<String>> addAlbumItem(@Field("id") String albumId, @Field("packageName") String packageName,
                                            @Field("title") String title, @Field("url") String url, @Field("note") String note,
                                            @Field("displayOrder") int displayOrder, @Field("logoUrl") String logoUrl);

    /** An album with its apps. */
    @GET("v6/album/detail")
    Observable<Result<com.braritro.market.model.Album>> getAlbumDetail(@Query("id") String id);

    /** Sets the order of an album's apps: a JSON list of packageName and displayOrder. */
    @FormUrlEncoded
    @POST("v6/album/editApkDisplayOrder")
    Observable<Result<String>> editApkDisplayOrder(@Field("id") String id, @Field("displayOrder") String displayOrder);

    /** Follows an album; the data is the album's follower count. */
    @FormUrlEncoded
    @POST("v6/album/follow")
    Observable<Result<Integer>> followAlbum(@Field("id") String id);

    @FormUrlEncoded
    @POST("v6/album/unfollow")
    Observable<Result<Integer>> unfollowAlbum(@Field("id") String id);

    /** A moderator recommends an album (1) or takes the recommendation back (0). */
    @FormUrlEncoded
    @POST("v6/album/recommend")
    Observable<Result<String>> recommendAlbum(@Field("id") String id, @Field("recommend") int recommend);

    /** Changes an app of an album of the caller's: its note, title, address, order and logo; the data is 1. */
    @FormUrlEncoded
    @POST("v6/album/editApk")
    Observable<Result<Integer>> editAlbumItem(@Field("id") String albumId, @Field("packageName") String packageName,
                                              @Field("title") String title, @Field("url") String url, @Field("note") String note,
                                              @Field("displayOrder") int displayOrder, @Field("logoUrl") String logoUrl);

    /** Takes an app out of an album of the caller's. */
    @FormUrlEncoded
    @POST("v6/album/deleteApk")
    Observable<Result<String>> deleteAlbumItem(@Field("id") String albumId, @Field("packageName") String packageName);

    /** Follows (follow 1) or unfollows a product; the data is its follower count. */
    @FormUrlEncoded
    @POST("v6/product/follow")
    Observable<Result<Integer>> followProduct(@Field("id") String id, @Field("follow") int follow);

    /** The caller wants to buy a product (wish 1) or no longer (0); the data is how many want it. */
    @FormUrlEncoded
    @POST("v6/product/wish")
    Observable<Result<Integer>> wishProduct(@Field("id") String id, @Field("wish") int wish);

    /** The caller's like (1), dislike (-1) or neither (0) of a product; the data is the product's new counts. */
    @FormUrlEncoded
    @POST("v6/product/like")
    Observable<Result<com.braritro.market.model.Product>> likeProduct(@Field("id") String id, @Field("likeState") int likeState);

    /** The ratings of a node (7 product, 3 topic), filtered by stars, owners, comments and detail. */
    @GET("v6/node/ratingList")
    Observable<Result<List<Entity>>> getNodeRatingList(@Query("id") String id, @Query("targetType") String targetType,
                                                       @Query("star") String star, @Query("owner") int owner,
                                                       @Query("commentType") String commentType, @Query("ratingType") int ratingType,
                                                       @Query("page") int page);

    /** Deletes an album of the caller's. */
    @FormUrlEncoded
    @POST("v6/album/delete")
    Observable<Result<String>> deleteAlbum(@Field("id") String id);

    /** The rating nodes (products...) whose name holds the keyword. */
    @GET("v6/rating/searchNodes")
    Observable<Result<List<Entity>>> searchRatingNodes(@Query("q") String keyword, @Query("page") int page,
                                                       @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    /** The node of a tag: the product of that name, else the topic. */
    @GET("v6/topic/compatProduct")
    Observable<Result<com.braritro.market.model.Entity>> getTopicCompatProduct(@Query("tag") String tag);

    /** A product's specifications: configData, a JSON object of cards of (name, value) rows. */
    @GET("v6/product/config")
    Observable<Result<ProductConfig>> getProductConfig(@Query("id") String id);

    @GET("v6/topic/blockFeedList")
    Observable<Result<List<Entity>>> getBlockTagFeedList(@Query("tag") String tag, @Query("type") String type,
                                                         @Query("page") int page, @Query("firstItem") String firstItem,
                                                         @Query("lastItem") String lastItem);

    @FormUrlEncoded
    @POST("v6/feed/reply")
    Observable<Result<FeedReply>> createReplyToReply(@Query("rid") String replyId, @Field("message") String message);

    /** The app's own ads for a slot of a mediation (type: "gromore", "topOn"...), at most count. */
    @GET("v6/ad/load")
    Observable<Result<List<com.braritro.market.model.ad.CoolapkAd>>> loadAd(@Query("type") String type, @Query("posId") String posId,
            @Query("count") int count);

    /** What a link shared in the composer is: its title, logo and pictures. */
    @GET("v6/feed/parseLink")
    Observable<Result<ShareFeedInfo>> parseLink(@Query("url") String url);

    /** Keeps a link whose page the app read itself, with its title and picture. */
    @FormUrlEncoded
    @POST("v6/feed/saveLink")
    Observable<Result<ShareFeedInfo>> saveLink(@Field("url") String url, @Field("title") String title, @Field("pic") String pic);

    /** The video of a video site's link: its title, cover and address. */
    @GET("v6/feed/parseVideo")
    Observable<Result<ShareFeedInfo>> parseVideo(@Query("url") String url);

    /** An entity (product, topic, app, feed) by its type and id. */
    @GET("v6/entity/detail")
    Observable<Result<Entity>> getEntity(@Query("type") String type, @Query("id") String id);

    /** The questions whose title holds the keyword. */
    @GET("v6/question/search")
    Observable<Result<List<com.braritro.market.model.FeedQuestion>>> searchQuestions(@Query("keyword") String keyword);

    @GET("v6/product/detail")
    Observable<Result<com.braritro.market.model.Product>> getProductDetail(@Query("id") String id);

    /** A signature for uploading a video of the logged-in user. */
    @GET("v6/ugsv/signature")
    Observable<Result<String>> getUgsvSignature();

    /** The versions of a feed, the current first, then each earlier one as it was before an edit. */
    @GET("v6/feed/changeHistoryList")
    Observable<Result<List<Entity>>> getFeedHistory(@Query("id") String id);

    /** Who may reply to the caller's feed: 0 everyone, 1 nobody, 2 the users it follows, 3 its followers. */
    @FormUrlEncoded
    @POST("v6/feed/changeReplyMode")
    Observable<Result<String>> setFeedReplyControl(@Field("id") String id, @Field("replyMode") int replyMode);

    @GET("v6/goods/fetchInfo")
    Observable<Result<com.braritro.market.model.FeedGoods>> fetchGoodsInfo(@Query("url") String url);

    @FormUrlEncoded
    @POST("v6/goods/fetchByPage")
    Observable<Result<com.braritro.market.model.FeedGoods>> fetchGoodsByParams(@Field("url") String url, @Field("pageUrl") String pageUrl,
                                                                              @Field("html") String html);

    /** Checks a reward video's reward on the server: whether the reward (by its id and sign) holds. */
    @FormUrlEncoded
    @POST("v6/ad/rewardVerify")
    Observable<Result<Boolean>> rewardVerify(@Field("rewardType") String rewardType, @Field("rewardId") String rewardId,
            @Field("feedId") String feedId, @Field("rewardName") String rewardName, @Field("rewardAmount") String rewardAmount,
            @Field("rewardSign") String rewardSign);

    @FormUrlEncoded
    @POST("v6/user/editSignature")
    Observable<Result<UserProfile>> changeSignature(@Field("signature") String signature);

    /** Sets the caller's remark name for a user; an empty remark clears it. */
    @FormUrlEncoded
    @POST("v6/user/remark")
    Observable<Result<String>> postRemark(@Query("uid") String uid, @Field("remark") String remark);

    /** An admin's command on a user: action lock, disallow_login or disallow_post; flag "all" clears its content. */
    @POST("v6/user/block")
    Observable<Result<String>> executeUserBlock(@Query("uid") String uid, @Query("action") String action, @Query("flag") String flag);

    /** An admin deletes a user's avatar; lock 1 forbids a new one. */
    @POST("v6/user/deleteAvatar")
    Observable<Result<String>> deleteAvatar(@Query("uid") String uid, @Query("lock") int lock);

    /** The device id that the anti-fraud service's token stands for. */
    @GET("v6/account/deviceIdByToken")
    Observable<Result<String>> getDeviceIdByToken(@Query("token") String token);

    /** The goods posts of a user's goods store. */
    @GET("v6/goods/goodsStoreList")
    Observable<Result<List<Entity>>> getGoodsStoreList(@Query("uid") String uid, @Query("page") int page,
                                                       @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    /** The caller's recent contacts (the other party of each conversation), newest first. */
    @GET("v6/message/recentContacts")
    Observable<Result<List<Entity>>> recentChat(@Query("page") int page, @Query("lastItem") String lastItem,
                                                @Query("firstItem") String firstItem);

    /** The users on the caller's black list. */
    @GET("v6/user/blackList")
    Observable<Result<List<Entity>>> getMyBlackList(@Query("page") int page, @Query("firstItem") String firstItem, @Query("lastItem") String lastItem);

    @POST("v6/user/addToBlackList")
    Observable<Result<Integer>> addToBlackList(@Query("uid") String uid);

    @POST("v6/user/removeFromBlackList")
    Observable<Result<Integer>> removeFromBlackList(@Query("uid") String uid);

    /** Changes a field of the caller's profile; an empty key takes value as a JSON object of fields. */
    @FormUrlEncoded
    @POST("v6/user/profileEdit")
    Observable<Result<UserProfile>> postProfileField(@Field("key") String key, @Field("value") String value);

    /** Clears a part of the caller's profile: "birth" or "location". */
    @POST("v6/user/profileClear")
    Observable<Result<UserProfile>> clearProfileField(@Query("field") String field);

    /** Hides a hot search keyword from the user's search page. */
    @POST("v6/search/blockKeyword")
    @FormUrlEncoded
    Observable<Result<String>> addBlockKeyword(@Field("keyword") String keyword);

    /** Blocks a picture for a reason (100 porn, 110 sexy, 200 ad, 500 politics, 800 disgusting). */
    @POST("v6/picture/block")
    @FormUrlEncoded
    Observable<Result<String>> blockImages(@Field("url") String url, @Field("reason") int reason);
}
