package com.braritro.market.manager;

import android.content.Context;
import android.content.Intent;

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

    public static boolean openUrl(Context context, String url) {
        return ActionManagerCompat.openUrl(context, url);
    }

    public static boolean openUrl(Context context, String url, String title, String subTitle) {
        return ActionManagerCompat.openUrl(context, url, title, subTitle);
    }

    public static boolean openLink(Context context, String url) {
        return ActionManagerCompat.openUrl(context, url);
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

    /** The search screen (view.search.SearchActivity) with a keyword and a hint, either may be null. */
    public static void startSearchActivity(Context context, String keyword, String hint) {
        Intent intent = new Intent(context, SearchActivity.class)
                .putExtra(SearchActivity.KEY_KEYWORD, keyword)
                .putExtra(SearchActivity.KEY_SEARCH_HINT, hint);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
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

    /** Follows a user; the view shows it is followed (selected) once the server took it. */
    public static void followUser(final android.view.View view, String uid, String userAvatar) {
        final Context context = view.getContext();
        if (!ActionManager.checkLogin(context)) return;
        ApiManager.getInstance().follow(uid)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(result -> view.setSelected(true), error -> ToastUtils.showError(context, error));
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
}
