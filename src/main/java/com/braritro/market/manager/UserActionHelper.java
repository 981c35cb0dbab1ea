package com.braritro.market.manager;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.braritro.market.util.RxSchedulers;
import com.braritro.market.view.base.SimpleActivity;
import com.braritro.market.view.contact.SpecialFollowGuideFragment;
import com.braritro.market.view.search.SearchActivity;
import com.braritro.market.widget.ToastUtils;

/**
 * The user's actions from the newer screens: opening URLs and pages, and what needs the login.
 */
public class UserActionHelper {

    /** The page of the user's app backups. */
    public static final String BACKUP_URL = "/user/backupList";

    /** Starts the intent from the screen in front (from the app, as a new task, when there is none). */
    public static void launch(android.content.Intent intent) {
        android.app.Activity activity = com.braritro.market.AppHolder.getCurrentActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            com.braritro.market.AppHolder.getApplication().startActivity(intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static boolean openUrl(Context context, String url) {
        return ActionManagerCompat.openUrl(context, url);
    }

    public static boolean openUrl(Context context, String url, String title, String subTitle) {
        return ActionManagerCompat.openUrl(context, url, title, subTitle);
    }

    public static boolean openUrl(Context context, String url, String title) {
        return ActionManagerCompat.openUrl(context, url, title);
    }

    /** Opens a file of the app's cache with the app that views its type (through the file provider). */
    public static void openFile(Context context, java.io.File file) {
        android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(android.webkit.MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        context.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .setDataAndType(uri, type == null ? "text/plain" : type)
                .addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    public static boolean openLink(Context context, String url) {
        return ActionManagerCompat.openUrl(context, url);
    }

    /** A feed's page (view.feed.FeedDetailActivity), at the reply of the id when one is given. */
    public static void startFeedDetailActivity(Context context, com.braritro.market.model.Feed feed, String replyId) {
        ActionManager.startFeedDetailActivity(context, feed, replyId);
    }

    /** A feed's page, by its id (view.feed.FeedDetailActivity). */
    public static void openFeed(Context context, String id, String extra) {
        ActionManager.startFeedDetailActivity(context, id, null);
    }

    /** A feed's page; a goods ranking (a feed with a goods list) opens the ranking's page. */
    public static void openFeed(Context context, com.braritro.market.model.Feed feed, String extra) {
        if (feed.getGoodsListInfo() != null) ActionManager.startGoodsRankingDetailActivity(context, feed);
        else openFeed(context, feed.getId(), extra);
    }

    /** An event's page (view.coolevent.CoolEventActivity), by its id. */
    public static void openEvent(Context context, String id) {
        Intent intent = new Intent(context, com.braritro.market.view.coolevent.CoolEventActivity.class)
                .putExtra(com.braritro.market.view.coolevent.CoolEventActivity.KEY_ID, id);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A goods ranking's page (a goods list is a ranking), by its id. */
    public static void openGoodsList(Context context, String id, String extra) {
        ActionManager.startGoodsRankingDetailActivity(context, id);
    }

    /** The editor of a new goods ranking. */
    public static void startCreateGoodsListActivity(Context context) {
        Intent intent = new Intent(context, com.braritro.market.view.goodsRanking.CreateGoodsRankingActivity.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isLogin(Context context) {
        return DataManager.getInstance().isLogin();
    }

    public static boolean isLoggedIn(Context context) {
        return isLogin(context);
    }

    /** Runs the action when the user is logged in; else tells why a login is needed and opens the login. */
    public static void runWithLogin(Context context, String message, Runnable action) {
        if (isLogin(context)) {
            action.run();
        } else {
            if (message != null) android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
            ActionManager.startLoginActivity(context);
        }
    }

    /** A product's node page (view.product.ProductActivity), by the product's id. */
    public static void openProductDetail(Context context, String productId) {
        ActionManager.startActivity(context, new android.content.Intent(context, com.braritro.market.view.product.ProductActivity.class)
                .putExtra(com.braritro.market.view.product.ProductActivity.EXTRA_PRODUCT_ID, productId));
    }

    /** The composer with a post's settings and part (an article on a node, a rating). */
    public static void postArticle(android.app.Activity activity, com.braritro.market.model.FeedUIConfig config,
                                   com.braritro.market.model.FeedMultiPart part) {
        openFeedEditor(activity, config, part);
    }

    public static void openRatingEditor(android.app.Activity activity, com.braritro.market.model.FeedUIConfig config,
                                        com.braritro.market.model.FeedMultiPart part) {
        openFeedEditor(activity, config, part);
    }

    /** The composer of a video on a product. */
    public static void openVideo(android.app.Activity activity, com.braritro.market.model.Product product) {
        openFeedEditor(activity, com.braritro.market.view.feedv8.FeedConfigBuilders.forProduct(
                        com.braritro.market.view.feedv8.FeedConfigFactory.feedBuilder(activity), activity, product).title("发视频").build(),
                com.braritro.market.view.feedv8.FeedConfigBuilders.multiPart(
                        com.braritro.market.view.feedv8.FeedConfigFactory.feedPartBuilder(), product).build());
    }

    /** The composer of a second-hand offer of a product. */
    public static void openSecondHand(android.app.Activity activity, com.braritro.market.model.Product product) {
        openFeedEditor(activity, com.braritro.market.view.feedv8.FeedConfigBuilders.forProduct(
                        com.braritro.market.view.feedv8.FeedConfigFactory.secondHandBuilder(activity), activity, product).build(),
                com.braritro.market.view.feedv8.FeedConfigBuilders.multiPart(
                        com.braritro.market.view.feedv8.FeedConfigFactory.secondHandPartBuilder(), product).build());
    }

    /** Shows the picture of the address in the photo viewer (from the tapped view). */
    public static void loadImage(android.view.View view, String url, String thumbUrl) {
        ActionManager.startPhotoViewActivity(view, url, thumbUrl);
    }

    /** The app manager (installed apps, upgrades, downloads). */
    public static void startAppManagerActivity(Context context) {
        ActionManager.startAppManagerActivity(context);
    }

    /** An app's page (view.app.AppViewV8Activity), by the app's id. */
    public static void openAppDetail(Context context, String apkId) {
        ActionManager.startActivity(context, new android.content.Intent(context, com.braritro.market.view.app.AppViewV8Activity.class)
                .putExtra(com.braritro.market.view.app.AppViewV8Activity.KEY_APK_ID, apkId));
    }

    /** A user's space, by the user's id. */
    public static void openUserProfile(Context context, String uid) {
        ActionManager.startUserSpaceActivity(context, uid);
    }

    /** The search screen (view.search.SearchActivity) with a keyword and a hint, either may be null. */
    public static void startSearchActivity(Context context, String keyword, String hint) {
        Intent intent = new Intent(context, SearchActivity.class)
                .putExtra(SearchActivity.KEY_KEYWORD, keyword)
                .putExtra(SearchActivity.KEY_SEARCH_HINT, hint);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The system's notification settings of the app. */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The conversation with a user, from their avatar on a row. */
    public static void openChat(android.view.View view, String uid, String userAvatar) {
        ActionManager.startChattingActivity(view.getContext(), uid, null);
    }

    /** Opens the conversation with a user, to write to them. */
    public static void sendMessage(Context context, String uid, String userName) {
        ActionManager.startChattingActivity(context, uid, userName);
    }

    /** The user's cloud backup of the installed apps, after the login. */
    public static void backup(Context context) {
        if (ActionManager.checkLogin(context)) ActionManagerCompat.openUrl(context, BACKUP_URL);
    }

    /** What special follows are (view.contact.SpecialFollowGuideFragment). */
    public static void showFunctionIntro(Context context) {
        SimpleActivity.builder(context).fragmentClass(SpecialFollowGuideFragment.class).title("特别关注").start();
    }

    /** A user's avatar, large, growing from the view that shows it. */
    public static void showAvatarPreview(android.view.View view, String uid, String userAvatar) {
        ActionManager.startPhotoViewActivity(view, userAvatar, userAvatar);
    }

    /** A user's page. */
    public static void openUserPage(Context context, String uid) {
        ActionManager.startUserSpaceActivity(context, uid);
    }

    /** A collection's page: the entities it holds (the API's "#/collection/itemList" page). */
    public static void startCollectionDetail(Context context, String id) {
        ActionManagerCompat.openUrl(context, "#/collection/itemList?id=" + id);
    }

    /** What a tap on a user's picture in a chat card does: the user's page, the picture moving into its header. */
    public static void showUserActions(android.view.View view, String uid, String userAvatar) {
        ActionManager.startUserSpaceActivity(view, uid, userAvatar);
    }

    /** A user's page, the tapped avatar moving into its header. */
    public static void loadAvatar(android.view.View view, String uid, String userAvatar) {
        ActionManager.startUserSpaceActivity(view, uid, userAvatar);
    }

    /** Follows a user; the view shows it is followed (selected) once the server took it. */
    public static void followUser(final android.view.View view, String uid, String userAvatar) {
        final Context context = view.getContext();
        if (!ActionManager.checkLogin(context)) return;
        ApiManager.getInstance().follow(uid)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(result -> view.setSelected(true), error -> ToastUtils.showError(context, error));
    }

    /** The pictures of a post being written, from url, in the photo viewer. */
    public static void openImageGallery(Fragment fragment, String url, java.util.ArrayList<String> imageList) {
        String[] urls = imageList.toArray(new String[0]);
        ActionManager.startPhotoViewActivity(fragment.requireActivity(), urls, urls, Math.max(imageList.indexOf(url), 0), null, null, null);
    }

    /** The user picker for @mentions of a post being written. */
    public static void openAtPicker(Fragment fragment, int requestCode, int maxCount, String title) {
        ActionManager.startPickUserActivity(fragment, requestCode, maxCount, title);
    }

    /** The user picker for @mentions (at most maxCount; title: what it says at the limit); answers "USERS". */
    public static void startContentPicker(android.app.Activity activity, int requestCode, int maxCount, String title) {
        activity.startActivityForResult(com.braritro.market.view.contact.ContactPickActivity.Companion.createIntent(activity, maxCount, title), requestCode);
    }

    /** The topic picker for a post of the feed type; answers the topic as "DATA". */
    public static void startFeedPicker(android.app.Activity activity, String feedType, int requestCode) {
        activity.startActivityForResult(com.braritro.market.view.feed.pick.NodePickActivity.createIntent(activity, "topic"), requestCode);
    }

    /** The editor of the user's store (its name, description and cover). */
    public static void openUserStore(android.app.Activity activity, com.braritro.market.model.UserStore store) {
        SimpleActivity.builder(activity).fragmentClass(com.braritro.market.view.goods.merchant.EditStoreInfoFragment.class)
                .putParcelable("EXTRA_DATA", store).title("编辑店铺信息").start();
    }

    /** Picks a picture (type 1) for the fragment; it comes back as the result's data (request 3925). */
    public static void pickImage(Fragment fragment, int type, java.util.List<String> selected) {
        com.braritro.market.manager.SettingsRouter.openForResult(fragment, type, null, 3925);
    }

    /** The app picker, for an app shared in a post being written. */
    public static void openAlbum(Fragment fragment, int requestCode) {
        ActionManager.startPickAppActivity(fragment, requestCode);
    }

    /** The goods search; it answers the goods picked as "FEED_GOODS". */
    public static void openGoodsPicker(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new android.content.Intent(fragment.requireContext(),
                com.braritro.market.view.goods.GoodsExistSearchActivity.class).putExtra("extra_source", "feed"), requestCode);
    }

    /** The topic picker, for a #topic# of a post of the type being written. */
    public static void openTopicPicker(Fragment fragment, String feedType, int requestCode) {
        ActionManager.startPickTopicActivity(fragment, requestCode);
    }

    /** The privacy policy, to agree to before posting. */
    public static void showPrivacy(android.app.Activity activity) {
        activity.startActivity(new android.content.Intent(activity, com.braritro.market.view.privacy.PrivacyActivity.class));
    }

    /** The newer composer (MultiSubmitActivity) on the page of type; in edit mode it opens ready to write. */
    public static void startMultiSubmit(Context context, com.braritro.market.view.feedv8.multiSubmit.MultiSubmitType type, boolean editMode) {
        context.startActivity(new android.content.Intent(context, com.braritro.market.view.feedv8.multiSubmit.MultiSubmitActivity.class)
                .putExtra("SUBMIT_TYPE", type).putExtra("EDIT_MODE", editMode));
    }

    /** The composer of one post, written from this part with these settings. */
    public static void startSubmitActivity(Context context, com.braritro.market.model.FeedUIConfig uiConfig, com.braritro.market.model.FeedMultiPart multiPart) {
        ActionManager.startSubmitFeedActivity(context, uiConfig, multiPart);
    }

    /** The composer sharing the goods of the part. */
    public static void shareGoods(android.app.Activity activity, com.braritro.market.model.FeedUIConfig uiConfig, com.braritro.market.model.FeedMultiPart multiPart) {
        ActionManager.startSubmitFeedActivity(activity, uiConfig, multiPart);
    }

    /** The login page, when a screen needs the user logged in for source (unless they are). */
    public static void requestLogin(Fragment fragment, String source, int requestCode) {
        requestLogin(fragment.requireActivity(), source, requestCode);
    }

    public static void requestLogin(android.app.Activity activity, String source, int requestCode) {
        if (!ApiManager.getInstance().isLogin()) ActionManager.startLoginActivity(activity);
    }

    public static boolean checkLogin(Context context) {
        return ActionManager.checkLogin(context);
    }

    /** Adds a feed, album or picture to the user's favorites. */
    public static void favor(Context context, String targetId, String type) {
        if (!checkLogin(context)) return;
        DataManager.getInstance().favorite(targetId, type)
                .compose(RxSchedulers.ioToMain())
                .map(com.braritro.market.util.RxUtils.checkResultToData())
                .subscribe(result -> ToastUtils.show(context, "已收藏"), error -> ToastUtils.showError(context, error));
    }

    /** Reports what a report address names (its type and id) to the moderators. */
    public static void report(Context context, String reportUrl) {
        if (!checkLogin(context)) return;
        android.net.Uri uri = android.net.Uri.parse(reportUrl);
        DataManager.getInstance().report(uri.getQueryParameter("type"), uri.getQueryParameter("id"))
                .compose(RxSchedulers.ioToMain())
                .map(com.braritro.market.util.RxUtils.checkResultToData())
                .subscribe(result -> ToastUtils.show(context, "已举报"), error -> ToastUtils.showError(context, error));
    }

    public static void startReportActivity(Context context, String reportUrl) {
        report(context, reportUrl);
    }

    /** A reply with the answers around it (view.feed.FeedReplyDetailActivity). */
    public static void startReplyChatActivity(Context context, com.braritro.market.model.FeedReply reply) {
        ActionManager.startFeedReplyDetailActivity(context, reply.getId());
    }

    public static void startPhotoViewActivity(android.app.Activity activity, String[] urls, String[] thumbUrls, int index) {
        ActionManager.startPhotoViewActivity(activity, urls, thumbUrls, index, null, null, null);
    }

    /** Opens one picture (with its thumbnail) in the photo viewer. */
    public static void showImage(android.view.View view, String url, String thumbUrl) {
        ActionManager.startPhotoViewActivity(view, url, thumbUrl);
    }

    /** Records the report keys of the cards that were seen (comma-joined) with the statistics. */
    public static void recordStat(Context context, String keys) {
        StatisticHelper.getInstance().recordEvent("曝光", keys);
    }

    /** Hands the exposure report that was written to the app's file fileName to the statistics of api, then drops the file. */
    public static void reportExposureFile(Context context, String fileName, String api) {
        java.io.File file = context.getFileStreamPath(fileName);
        StatisticHelper.getInstance().recordEvent(api, com.blankj.utilcode.util.FileIOUtils.readFile2String(file));
        file.delete();
    }

    /** Opens the picture file at path in the photo viewer (which saves and shares it). */
    public static void openImage(android.app.Activity activity, String path) {
        ActionManager.startPhotoViewActivity(activity, new String[]{path}, new String[]{path}, 0, null, null, null);
    }

    /** Shares the picture file at path with the apps that take pictures (through the file provider). */
    public static void shareImage(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, com.braritro.market.util.FileUriUtil.getUri(context, new java.io.File(path)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof android.app.Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** The composer with these settings and parts (a picture shared from a web page). */
    public static void openFeedEditor(android.app.Activity activity, com.braritro.market.model.FeedUIConfig config,
                                      com.braritro.market.model.FeedMultiPart data) {
        if (activity != null) ActionManager.startSubmitFeedActivity(activity, config, data);
    }

    /** Keeps a copy of the picture in the gallery (Pictures), as "更多" of the picture share does. */
    public static void saveToAlbum(Context context, java.io.File file) {
        com.braritro.market.util.PhotoUtils.savePicture(context, file);
    }

    /**
     * Shows the empty state of a list page: the text of its kind (9: the user's emotion pictures)
     * with the actions offered under it (none for most kinds).
     */
    public static void showEmptyState(androidx.fragment.app.Fragment fragment, int kind, java.util.List<String> actions) {
        if (!(fragment instanceof com.braritro.market.view.base.refresh.RefreshRecyclerFragment)) return;
        CharSequence text = kind == 9 ? "你还没有添加表情" : "没有内容";
        ((com.braritro.market.view.base.refresh.RefreshRecyclerFragment) fragment).setEmptyData(text, 0);
        ((com.braritro.market.view.base.refresh.RefreshRecyclerFragment) fragment).updateContentUI();
    }
}
