/*
 * Holds the app's shared constants and nothing else: string keys, request paths, integer codes,
 * option values, setting keys and extra keys, each group in its own nested class, plus two
 * top-level strings. There are no methods, no mutable fields and no instances to manage; every
 * member is static final and set from a literal or a literal concatenation, so each is a
 * compile-time constant. Java copies such constants into every class that reads them, so after a
 * value changes here every reader must be recompiled or it keeps the old text. The nested classes
 * are inner classes, but their members are read statically, as AppVars.Params.TOPIC_ID, which
 * needs no AppVars instance.
 */
package com.braritro.market.app;

public class AppVars {
    /**
     * String keys whose values are not unique: ALBUM_ID, FEED_ID, APK_ID and DOWNLOAD_ID all hold
     * "id"; USER_ID and ACCOUNT_UID hold "uid"; ACCOUNT_USERNAME and USER_NAME hold "username".
     * Such fields can never be told apart by equals. Using two of them as case labels in one
     * String switch is a compile error for duplicate labels.
     */
    public class Params {

        public static final String TOPIC_ID = "tid";
        public static final String SEARCH_KEY = "q";
        public static final String ALBUM_ID = "id";
        /**
         * Same value as ALBUM_ID above, so in a map keyed by these strings a second put with
         * FEED_ID overwrites the entry stored under ALBUM_ID.
         */
        public static final String FEED_ID = "id";
        public static final String NOTICE_ID = "noticeId";
        public static final String USER_ID = "uid";
        public static final String LIST_TYPE = "listType";
        public static final String VERSION = "version";

        public static final String FEED_IMG_FILE = "imgFile";
        public static final String REPLY_ID = "rid";
        public static final String REPLY_TYPE = "rtype";

        public static final String MESSAGE = "message";
        public static final String FIRST_ITEM_ID = "firstItemId";
        public static final String LAST_ITEM_ID = "lastItemId";
        public static final String LAST_DATE = "lastDate";
        /**
         * The account values match the Prefs fields LOGIN_UID, LOGIN_USERNAME and LOGIN_AUTH
         * ("uid", "username", "auth"), so the same text works as a key in both groups; changing
         * one side leaves the two different.
         */
        public static final String ACCOUNT_LOGIN = "login";
        public static final String ACCOUNT_AUTH = "auth";
        public static final String ACCOUNT_UID = "uid";
        public static final String ACCOUNT_USERNAME = "username";
        public static final String ACCOUNT_PASSWORD = "password";
        /**
         * The value is "password2", not a form of the field name; go by the value when matching
         * keys.
         */
        public static final String ACCOUNT_PASSWORD_CONFIRM = "password2";
        public static final String ACCOUNT_EMAIL = "email";
        public static final String ACCOUNT_OLD_PASSWORD = "oldpassword";
        public static final String APK_TYPE = "apkType";
        public static final String CAT_ID = "catId";
        /**
         * Holds "packageName", which is not the same text as Keys.EXTRA_APK_PKG_NAME
         * ("apkPkgName"); the two keys cannot stand in for each other.
         */
        public static final String APK_PKG_NAME = "packageName";
        public static final String APK_ID = "id";
        public static final String LAST_UPDATE = "lastupdate";

        public static final String DOWNLOAD_ID = "id";
        public static final String DOWNLOAD_AID = "aid";
        public static final String DOWNLOAD_REFERER = "referer";

        /**
         * CLIENT_ID, CLIENT_SECRET and CLIENT_SECRET_TIME use camelCase here ("clientId"), while
         * the Prefs fields with the same names use snake_case ("client_id"). The enclosing class,
         * not the field name, decides which text a reference yields.
         */
        public static final String CLIENT_TIME = "clientTime";
        public static final String CLIENT_ID = "clientId";
        public static final String CLIENT_SECRET = "clientSecret";
        public static final String CLIENT_SECRET_TIME = "clientSecretTime";
        public static final String SIGN = "sign";
        public static final String JSON_REQUEST = "jsonRequest";
        public static final String VALUE = "value";
        public static final String NAME = "name";
        public static final String BETA = "beta";

        public static final String MODEL = "model";
        public static final String BRAND = "brand";
        public static final String MANUFACTURER = "manufacturer";
        public static final String DEVELOPER = "developer";
        public static final String SDK = "sdk";
        public static final String APP_KEY = "appKey";
        public static final String APP_ID = "appId";
        public static final String DEVICE_ID = "deviceId";
        public static final String UKEY = "ukey";
        /**
         * Holds "page", the same text as Keys.EXTRA_PAGE.
         */
        public static final String LIST_PAGE = "page";
        public static final String PUSH_ID = "pushId";
        /**
         * Unlike the other keys this is a hyphenated name, that of the well-known X-Requested-With
         * HTTP request header. HTTP compares header names without regard to case, whereas
         * String.equals on this constant does not.
         */
        public static final String X_REQUESTED_WITH = "X-Requested-With";

        public static final String USER_NAME = "username";
        public static final String PKGS = "pkgs";
        public static final String ROM = "rom";
        public static final String TAG = "tag";
        /**
         * The three flags start with a capital letter, and String.equals is case-sensitive, so
         * "hot" or "new" equal none of them. UPDATE_FLAG_UPDATE ("Update") also differs from the
         * lowercase "update" used in Values.
         */
        public static final String UPDATE_FLAG_HOT = "Hot";
        public static final String UPDATE_FLAG_NEW = "New";
        public static final String UPDATE_FLAG_UPDATE = "Update";

        public static final String RANK_TYPE = "rankType";
    }

    /**
     * Request paths. Each starts with "/" and has exactly two segments, as in "/apk/getApk".
     * Joining one to a base that ends in "/" gives a doubled slash: "base/" + "/apk/getApk" is
     * "base//apk/getApk".
     */
    public class Requests {

        public static final String ACCOUNT_LOGIN = "/account/login";
        public static final String ACCOUNT_LOGIN_BY_OPENID = "/account/loginByOpenId";
        public static final String ACCOUNT_REGISTER = "/account/register";
        public static final String ACCOUNT_CHANGE_AVATAR = "/account/changeAvatar";
        public static final String ACCOUNT_CHANGE_PASSWORD = "/account/changePassword";
        public static final String ACCOUNT_CHECK_LOGIN_STATE = "/account/checkLoginState";
        public static final String ACCOUNT_START_PUSH_SERVICE = "/account/startPushService";
        public static final String ACCOUNT_STOP_PUSH_SERVICE = "/account/stopPushService";

        public static final String USER_GET_USER_DATA = "/user/getUserData";
        /**
         * The value is "/user/getDiscoveryLikeList", whose words run in a different order from the
         * field name, so search by the path text when tracing this request.
         */
        public static final String USER_GET_LIKED_DISC_LIST = "/user/getDiscoveryLikeList";
        public static final String USER_FOLLOW_USER = "/user/follow";
        public static final String USER_UNFOLLOW_USER = "/user/unfollow";
        public static final String USER_GET_FEED_LIST = "/user/getFeedList";
        public static final String USER_GET_FANS_LIST = "/user/getFansList";
        public static final String USER_GET_FOLLOW_LIST = "/user/getFollowList";
        public static final String USER_GET_APK_RATING_LIST = "/user/getApkRatingList";
        public static final String USER_GET_ALBUM_LIST = "/user/getAlbumList";
        public static final String USER_GET_ALBUM_LIKE_LIST = "/user/getAlbumLikeList";
        public static final String USER_GET_DISCOVERY_LIST = "/user/getDiscoveryList";
        public static final String USER_GET_APK_FOLLOW_LIST = "/user/getApkFollowList";
        public static final String USER_APK_COMMENT_LIST = "/user/getApkCommentList";
        public static final String USER_APK_COMMENT_LIKE_LIST = "/user/getApkCommentLikeList";

        public static final String APK_GET_LIST = "/apk/getApkList";
        public static final String APK_GET_CATAGORY_LIST = "/apk/getCategoryList";
        public static final String APK_GET_RECOMMEND_LIST = "/apk/getRecommendList";
        public static final String APK_GET_COMMENT_LIST = "/apk/getCommentList";
        public static final String APK_GET_APK = "/apk/getApk";
        public static final String APK_CHECK_UPDATE = "/apk/checkUpdate";
        public static final String APK_DOWNLOAD = "/apk/download";
        public static final String APK_COMMENT = "/apk/comment";
        public static final String APK_FOLLOW = "/apk/follow";
        public static final String APK_UNFOLLOW = "/apk/unfollow";
        public static final String APK_RATING = "/apk/rating";

        public static final String FEED_GET_FEED = "/feed/getFeed";
        public static final String FEED_GET_FEED_LIST = "/feed/getFeedList";
        public static final String FEED_GET_REPLY_LIST = "/feed/getReplyList";
        /**
         * Points to "/feed/getTopicFeedList", a longer last segment than the field name suggests.
         */
        public static final String FEED_GET_TOPIC_LIST = "/feed/getTopicFeedList";
        public static final String FEED_LIKE = "/feed/like";
        public static final String FEED_UNLIKE = "/feed/unlike";
        public static final String FEED_NEW_FEED = "/feed/newFeed";
        public static final String FEED_REPLY = "/feed/reply";
        /**
         * The album paths sit under "/album/" though they are listed with the feed ones;
         * ALBUM_GET_ALBUM_LIST and USER_GET_ALBUM_LIST share the last segment "getAlbumList" and
         * differ only in the first.
         */
        public static final String ALBUM_GET_ALBUM_LIST = "/album/getAlbumList";
        public static final String ALBUM_GET_COMMENT_LIST = "/album/getCommentList";
        public static final String ALBUM_GET_ALBUM = "/album/getAlbum";

        /**
         * MESSAGE_GET_MESSAGE and MESSAGE_GET_MSG_LIST differ only in their ending,
         * "/message/getMessage" against "/message/getMessageList", so a
         * startsWith("/message/getMessage") test matches both; compare whole strings to tell them
         * apart.
         */
        public static final String MESSAGE_SEND_MSG = "/message/sendMessage";
        public static final String MESSAGE_GET_MSG_LIST = "/message/getMessageList";
        public static final String MESSAGE_GET_MESSAGE = "/message/getMessage";
        public static final String DEVICE_REGISTER = "/device/register";
        public static final String DEVICE_UPDATE = "/device/update";
        /**
         * The notification paths end in the same stems as the Values LIST_TYPE_NOTICE_* strings,
         * for example "getCommentMeList" and "commentMe", or "getAtMeList" and "atMe". The link is
         * only textual; nothing here maps one onto the other.
         */
        public static final String NOTICE_CHECK_NOTIFICATION = "/notification/checkNotification";
        public static final String NOTICE_NOTIFICATION_LIST = "/notification/getNotificationList";
        public static final String NOTICE_COMMENTME_LIST = "/notification/getCommentMeList";
        public static final String NOTICE_ATCOMMENTME_LIST = "/notification/getAtCommentMeList";
        public static final String NOTICE_ATME_LIST = "/notification/getAtMeList";
        public static final String DISC_SUBMIT_NEW = "/discovery/newDiscovery";
        public static final String DISC_GET_INFO = "/discovery/getDiscoveryInfo";
        public static final String DISC_GET_DISC_LIST = "/discovery/getDiscoveryList";
    }

    /**
     * Integer codes written in hex and grouped by their leading digit: 0x1xx actions, 0x2xx
     * statuses, 0x3xx the focus and decode group. All twenty-one values differ, so any of them may
     * share one int switch without a duplicate label.
     */
    public class Messages {

        /**
         * ACTION_UNKNOWN is 0x100 (256), the lowest code; the actions run without gaps up to 0x105
         * (261).
         */
        public static final int ACTION_UNKNOWN = 0x100;
        public static final int ACTION_INIT = 0x101;
        public static final int ACTION_LOAD = 0x102;
        public static final int ACTION_RELOAD = 0x103;
        public static final int ACTION_REFRESH = 0x104;
        public static final int ACTION_FORCE_REFRESH = 0x105;
        /**
         * Each status from 0x200 to 0x205 is its action plus 0x100: ACTION_LOAD 0x102 + 0x100 =
         * 0x202, which is STATUS_LOADED, and ACTION_UNKNOWN maps to STATUS_UNKNOWN the same way. A
         * new action and status pair keeps this rule only if it uses the same offset.
         */
        public static final int STATUS_UNKNOWN = 0x200;
        public static final int STATUS_INITED = 0x201;
        public static final int STATUS_LOADED = 0x202;
        public static final int STATUS_RELOADED = 0x203;
        public static final int STATUS_REFRESHED = 0x204;
        public static final int STATUS_FORCE_REFRESHED = 0x205;
        /**
         * The data-change codes 0x221 to 0x223 sit in the status range but have no matching
         * action: subtracting 0x100 gives 0x121 to 0x123, and no action has those values.
         */
        public static final int STATUS_DATA_ADDED = 0x221;
        public static final int STATUS_DATA_REMOVED = 0x222;
        public static final int STATUS_DATA_CHANGED = 0x223;

        /**
         * A separate range from 0x300 (768) to 0x305 (773), clear of every action and status code,
         * so one handler can switch on both kinds without a clash.
         */
        public static final int AUTO_FOCUS = 0x300;
        public static final int DECODE = 0x301;
        public static final int DECODE_FAILED = 0x302;
        public static final int DECODE_SUCCEED = 0x303;
        public static final int RESTART_PREVIEW = 0x304;
        public static final int QUIT = 0x305;

    }

    /**
     * Option strings with overlaps both inside this class and across classes: LIST_TYPE_UPDATE,
     * LIST_TYPE_FEED_UPDATE and FEED_TYPE_FEED_UPDATE all hold "update"; LIST_TYPE_NOTICE_MESSAGE
     * and COMMENT_TYPE_MESSAGE hold "message"; FEED_TYPE_FEED and COMMENT_TYPE_FEED hold "feed";
     * LIST_TYPE_USER_FEED and FEED_TYPE_USER_FEED hold "userFeed". A received value alone cannot
     * show which of the matching fields was meant.
     */
    public class Values {

        public static final String USER_AVATAR_SIZE_BIG = "big";
        public static final String USER_AVATAR_SIZE_MIDDLE = "middle";
        public static final String USER_AVATAR_SIZE_SMALL = "small";
        public static final String USER_AVATAR_TYPE_VIRTUAL = "virtual";
        public static final String USER_AVATAR_TYPE_COVER = "cover";
        public static final String USER_VIEW_TYPE_DASHBOARD = "dashboard";
        public static final String USER_VIEW_TYPE_PASSWORD = "password";
        public static final String USER_VIEW_TYPE_HOME = "home";

        public static final String ACTION_USER_DETAILS = "userDetails";
        public static final String ACTION_EXPAND_DETAILS = "expandDetails";
        public static final String ACTION_PACKAGE_UPGRADE_ALL = "packageUpgradeAll";
        public static final String ACTION_PACKAGE_IGNORE_UPGRADE_ALL = "packageIgnoreUpgradeAll";
        public static final String ACTION_PACKAGE_UNIGNORE_UPGRADE_ALL = "packageUnignoreUpgradeAll";
        public static final String ACTION_DOWNLOAD_ALL = "downloadAll";
        public static final String ACTION_DOWNLOAD_CANCEL_ALL = "downloadCancelAll";

        public static final String FEED_TYPE_DISCOVERY = "discovery";
        public static final String FEED_TYPE_FEED = "feed";
        public static final String FEED_TYPE_DETAIL = "detail";
        public static final String FEED_TYPE_FEED_TOPIC = "topic";
        public static final String FEED_TYPE_ALBUM = "album";
        public static final String FEED_TYPE_ALBUM_COMMENT = "albumComment";
        public static final String FEED_TYPE_APK_COMMENT = "apkComment";
        public static final String FEED_TYPE_FEED_HOT_COMMENT = "hotComment";
        public static final String FEED_TYPE_PLAZA = "plaza";
        public static final String FEED_TYPE_FEED_COMMENT = "comment";
        public static final String FEED_TYPE_FEED_UPDATE = "update";
        public static final String FEED_TYPE_USER_FEED = "userFeed";

        public static final String COMMENT_TYPE_APK = "apk";
        public static final String COMMENT_TYPE_REPLY = "reply";
        public static final String COMMENT_TYPE_MESSAGE = "message";
        public static final String COMMENT_TYPE_FEED = "feed";
        public static final String COMMENT_TYPE_NEW = "new";

        /**
         * The default list type is "index", not a word taken from the field name; comparisons must
         * use this value.
         */
        public static final String LIST_TYPE_DEFAULT = "index";
        public static final String LIST_TYPE_CAT = "cat";
        public static final String LIST_TYPE_UPDATE = "update";
        public static final String LIST_TYPE_RANK = "rank";
        public static final String LIST_TYPE_SEARCH = "search";
        public static final String LIST_TYPE_NOTICE_COMMENTME = "commentMe";
        /**
         * The concatenation "atComment" + "Me" is folded at compile time into "atCommentMe", so
         * the field is still a constant: it can label a String switch case and is interned like a
         * plain literal.
         */
        public static final String LIST_TYPE_NOTICE_ATCOMMENTME = "atComment" + "Me";
        public static final String LIST_TYPE_NOTICE_ATME = "atMe";
        public static final String LIST_TYPE_NOTICE_NOTIFICATION = "notification";
        public static final String LIST_TYPE_NOTICE_MESSAGE = "message";
        public static final String LIST_TYPE_USER_HOME = "userHome";
        public static final String LIST_TYPE_MESSAGE_LIST = "messageList";
        public static final String LIST_TYPE_MESSAGE_DETAIL = "messageDetail";
        /**
         * Equals LIST_TYPE_UPDATE ("update"), so a list type of "update" matches both fields and
         * neither can be singled out.
         */
        public static final String LIST_TYPE_FEED_UPDATE = "update";
        public static final String LIST_TYPE_USER_FOLLOW = "userFollow";
        public static final String LIST_TYPE_FEED_HOT = "hot";
        public static final String LIST_TYPE_LIKE = "like";
        public static final String LIST_TYPE_HOME = "home";
        public static final String LIST_TYPE_RATE_APK = "rateApk";
        public static final String LIST_TYPE_FOLLOW_APK = "followApk";
        public static final String LIST_TYPE_DOWNLOAD_MANAGE = "downloadManage";
        public static final String LIST_TYPE_DEVELOPER = "developer";
        public static final String LIST_TYPE_USER_FANS = "userFans";
        public static final String LIST_TYPE_USER_RATING_APK_LIST = "userRatingApkList";
        public static final String LIST_TYPE_USER_ALBUM = "userAlbum";
        public static final String LIST_TYPE_PACKAGE_ALL = "packageAll";
        public static final String LIST_TYPE_PACKAGE_USER_APP = "packageUserApp";
        public static final String LIST_TYPE_PACKAGE_SYSTEM_APP = "packageSystemApp";
        public static final String LIST_TYPE_PACKAGE_UPGRADE_IGNORED = "packageUpgradeIgnored";
        public static final String LIST_TYPE_PACKAGE_UPGRADE = "packageUpgrade";
        public static final String LIST_TYPE_PACKAGE_UNINSTALL = "packageUninstall";
        public static final String LIST_TYPE_PACKAGE_MANAGE = "packageManage";
        public static final String LIST_TYPE_TAG = "tag";
        public static final String LIST_TYPE_FEED_RECOMMEND = "recommend";
        public static final String LIST_TYPE_USER_FEED = "userFeed";

        /**
         * Plain key names "status", "msg" and "data"; DATA has the same text as Keys.EXTRA_DATA.
         */
        public static final String STATUS = "status";
        public static final String MSG = "msg";
        public static final String DATA = "data";

        public static final String SEARCH_TYPE_USER = "searchUser";
        public static final String SEARCH_TYPE_APP = "searchApp";
        public static final String SEARCH_TYPE_TAG = "searchTag";
        public static final String SEARCH_TYPE_DISCOVERY = "searchDisc";

        /**
         * These values use snake_case with an "open_" prefix, unlike the camelCase action strings
         * above, so the two groups never share a value.
         */
        public static final String OPEN_WEBVIEW = "open_webview";
        public static final String OPEN_FEEDBACK = "open_feedback";
        public static final String OPEN_ABOUT  = "open_about";
        public static final String OPEN_CACHE_CLEAN = "open_cache_clean";
        public static final String OPEN_SETTINGS = "open_settings";
        public static final String OPEN_PERMISSION = "open_permission";
        public static final String OPEN_AVATAR_CHANGE = "open_avatar_change";
        public static final String OPEN_CLOUD_INSTALL = "open_cloud_install";
        public static final String OPEN_LIKED_LIST = "open_liked_list";

        /**
         * Three discovery kinds, "url", "share" and "local", each distinct from every other value
         * in this class.
         */
        public static final String DISCOVERY_URL = "url";
        public static final String DISCOVERY_SHARE = "share";
        public static final String DISCOVERY_LOCAL = "local";

        /**
         * The request codes 100, 101 and 102 are consecutive and distinct, and none of them equals
         * a theme id or apk type below.
         */
        public static final int REQUEST_SETTINGS = 100;
        public static final int REQUEST_LOGIN = 101;
        public static final int REQUEST_LOGOUT = 102;

        /**
         * Theme ids run 0 through 8 with no gap, nine values in all, with Themes_Default at 0.
         * They are plain ints like the other groups, so Themes_NIGHT (1) equals APK_TYPE_APK (1)
         * and Themes_HOLO (2) equals APK_TYPE_GAME (2) by value.
         */
        public static final int Themes_Default = 0;
        public static final int Themes_NIGHT = 1;
        public static final int Themes_HOLO = 2;
        public static final int Themes_HOLO_LIGHT = 3;
        public static final int Themes_BLUE = 4;
        public static final int Themes_RED = 5;
        public static final int Themes_ORANGE = 6;
        public static final int Themes_PURPLE = 7;
        public static final int Themes_CYAN = 8;

        /**
         * APK_TYPE_APK is 1 and APK_TYPE_GAME is 2; neither is 0, so an int left at its default of
         * 0 matches neither type.
         */
        public static final int APK_TYPE_APK = 1;
        public static final int APK_TYPE_GAME = 2;
    }

    /**
     * Keys for stored settings, written in snake_case, unlike the camelCase keys in Params.
     * Several reuse Params text: LOGIN_UID "uid", LOGIN_USERNAME "username", LOGIN_AUTH "auth".
     * Within this class every value differs, so no two fields name the same setting.
     */
    public class Prefs {
        // builtin preference
        public static final String CLEAR_ALL                              = "clear_all";
        // APP PREF
        public static final String NAVIGATION_BAR_COLOR                   = "navigation_bar_color";
        /**
         * The field is SHOW_SEARCH_HISTORY_CARD, but the stored key is "show_history_card",
         * without "search"; the value is what counts.
         */
        public static final String SHOW_SEARCH_HISTORY_CARD               = "show_history_card";
        public static final String SEARCH_HISTORY                         = "search_history";
        public static final String USE_INTERNAL_WEBVIEW                   = "use_internal_webview";
        public static final String SHOW_FAB_IN_HOME_LIST                  = "show_fab_in_home_list";
        // APP PREF END
        // TOKEN PREF
        public static final String CLIENT_ID                              = "client_id";
        /**
         * CLIENT_SECRET and CLIENT_SECRET_TIME differ only by the "_time" suffix, so a prefix
         * match on "client_secret" finds both.
         */
        public static final String CLIENT_SECRET                          = "client_secret";
        public static final String CLIENT_SECRET_TIME                     = "client_secret_time";
        public static final String LOGIN_UID                              = "uid";
        public static final String LOGIN_USERNAME                         = "username";
        public static final String LOGIN_AUTH                             = "auth";
        public static final String LOGIN_INFO                             = "info";
        /**
         * Holds "push_id", while Params.PUSH_ID holds "pushId"; the two are separate strings.
         */
        public static final String PUSH_ID                                = "push_id";
        // TOKEN PREF end
        // UPGRADE PREF
        public static final String CHECK_BETA_VERSION_ENABLED             = "check_beta_version_enabled";
        public static final String SHOW_UPGRADE_NOTIFICATION_ENABLED      = "show_upgrade_notification_enabled";
        public static final String INSTALL_SILENT_ENABLED                 = "install_silent_enabled";
        public static final String DELETE_FILE_ON_INSTALLED               = "delete_file_on_installed";
        // UPGRADE PREF end
        //  NOTICE PREF
        public static final String SHOW_NOTICE_NOTIFICATION_ENABLED       = "show_notice_notification_enabled";
        public static final String REFRESH_INTERVAL                       = "refresh_interval";
        // NOTICE PREF end
        // DOWNLOAD PREF
        public static final String DOWNLOAD_FILENAME_CN_ENABLED           = "download_filename_cn_enabled";
        public static final String DOWNLOAD_DIR                           = "download_dir";
        public static final String AUTO_INSTALL_ON_DOWNLOADED             = "auto_install_on_downloaded";
        public static final String AUTO_DOWNLOAD_ON_CLOUD_INSTALL         = "auto_download_on_cloud_install";
        // DOWNLOAD PREF end
        // THEME PREF
        public static final String THEME                                  = "theme";
        // THEME PREF end
        // WEBVIEW CONTROL PREF
        public static final String WEBVIEW_DISABLE_IMAGE_LOAD             = "webview_disable_image_load";
        /**
         * The key "auto_disable_image_load" lacks the "webview_" prefix its neighbours carry, so a
         * lookup by that prefix misses it.
         */
        public static final String AUTO_DISABLE_IMAGE_LOAD                = "auto_disable_image_load";
        public static final String WEBVIEW_DISALLOW_DATA_DOWNLOAD         = "webview_disallow_data_download";
        public static final String WEBVIEW_DISABLE_EXTERNAL_CLIENT_REQUEST= "webview_disable_external_client_request";
        // WEBVIEW CONTROL PREF end
        public static final String CLEAR_CACHE                            = "clear_cache";
        public static final String RESET_PREFERENCES                      = "reset_preferences";
        public static final String ALWAYS_LOAD_APP_ICON                   = "always_load_app_icon";
    }

    /**
     * Extra keys, mostly camelCase. Several repeat text from other classes: EXTRA_UID "uid",
     * EXTRA_ID "id", EXTRA_USERNAME "username", EXTRA_DATA "data", EXTRA_TAG "tag" (equal to
     * Params.TAG). Within this class every EXTRA_ value differs, so one bundle of extras can hold
     * all of them at once.
     */
    public class Keys {

        public static final String EXTRA_FEED_TYPE    = "feedType";
        public static final String EXTRA_UID          = "uid";
        public static final String EXTRA_ENTITY       = "entity";
        public static final String EXTRA_ENTITY_TYPE  = "entityType";
        public static final String EXTRA_OPEN_TYPE    = "openType";
        public static final String EXTRA_APK_ID       = "apkId";
        public static final String EXTRA_APK_TYPE     = "apkType";
        public static final String EXTRA_CAT_ID       = "catId";
        public static final String EXTRA_CAT_LIST     = "catList";
        public static final String EXTRA_TYPE         = "type";
        public static final String EXTRA_USERNAME     = "username";
        public static final String EXTRA_USER_VIEW_TYPE = "userViewType";
        public static final String EXTRA_LIST_TYPE    = "listType";
        public static final String EXTRA_NOTICE_ID    = "noticeId";
        /**
         * Holds "search", while Params.SEARCH_KEY holds "q"; the two are separate keys.
         */
        public static final String EXTRA_SEARCH_KEY   = "search";
        public static final String EXTRA_DATA         = "data";
        public static final String EXTRA_IS_DEFAULT_INDEX = "isDefaultIndex";
        public static final String EXTRA_UKEY         = "ukey";
        public static final String EXTRA_ID           = "id";

        public static final String EXTRA_TAG          = "tag";
        public static final String EXTRA_PAGE         = "page";
        public static final String EXTRA_TOPIC_NAME   = "topicName";

        public static final String EXTRA_DISCOVERY_URL     = "discUrl";
        public static final String EXTRA_DISCOVERY_SUBMIT_TYPE = "submitType";

        public static final String EXTRA_IS_REGISTER  = "isRegister";

        public static final String EXTRA_MARGIN_HEADER_HEIGHT = "marginHeaderHeight";

        /**
         * Holds "developer", the same text as Params.DEVELOPER and Values.LIST_TYPE_DEVELOPER.
         */
        public static final String EXTRA_APK_DEVELOPER   = "developer";
        public static final String EXTRA_APK_SCREENSHOTS = "apkScreenshots";
        public static final String EXTRA_APK_SCREENSHOTS_LARGE = "apkScreenshotsLarge";
        public static final String EXTRA_APK_PKG_NAME    = "apkPkgName";
        public static final String EXTRA_APK_ENTITY      = "apkEntity";
        public static final String EXTRA_APK_PERM        = "apkPermission";

        public static final String EXTRA_TITLE        = "title";
        public static final String EXTRA_TITLE_ICON   = "titleIcon";
        public static final String EXTRA_WEB_URL      = "webUrl";

        public static final String EXTRA_SEARCH_TYPE  = "searchType";

        public static final String EXTRA_CURRENT_INDEX    = "currentIndex";


        /**
         * URL_TYPE_* form a separate group of type codes, some a single letter ("u", "n", "t").
         * Matching is exact, so "U" or "user" matches none of them. URL_TYPE_APK and URL_TYPE_FEED
         * equal Values.COMMENT_TYPE_APK and Values.COMMENT_TYPE_FEED.
         */
        public static final String URL_TYPE_APK = "apk";
        public static final String URL_TYPE_FEED = "feed";
        public static final String URL_TYPE_USER_ID = "u";
        public static final String URL_TYPE_USER_NAME = "n";
        public static final String URL_TYPE_TOPIC = "t";
        public static final String URL_TYPE_WEB = "web";
        public static final String URL_TYPE_GAME = "game";
        public static final String URL_TYPE_FAXIAN = "faxian";
        public static final String URL_TYPE_ALBUM = "album";

        public static final String PREF_PREFERENCES = "preferences";

    }

    public static final String EMPTY = "";
    /**
     * The registered MIME type for Android package archive (.apk) files.
     */
    public static final String INSTALL_PACKAGE_MIMETYPE = "application/vnd.android.package-archive";

}
