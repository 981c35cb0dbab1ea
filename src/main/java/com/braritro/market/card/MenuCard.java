/*
 * A header-less list card of menu entries in which tapping a row launches a screen chosen by the
 * entry's id. setMenuItems must be called before initChildren. The row objects are built once from
 * that list and cached in mChildList, so later setMenuItems calls do not change the rows. A row
 * titled "-" is drawn as a thin transparent spacer, and getChildDividerEnabled hides the dividers
 * next to spacers and after the last row. setUid supplies the user id that most launched screens
 * receive as the "uid" extra.
 */
package com.braritro.market.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braritro.market.AlbumListActivity;
import com.braritro.market.ApkListActivity;
import com.braritro.market.CommonActivity;
import com.braritro.market.FeedActivity;
import com.braritro.market.FriendListActivity;
import com.braritro.market.MessageActivity;
import com.braritro.market.NoticeActivity;
import com.braritro.market.R;
import com.braritro.market.UserActivity;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.MenuItemEntity;
import com.braritro.market.util.UiUtils;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.LinearListView;

import java.util.ArrayList;
import java.util.List;

public class MenuCard extends CardWithList implements CardWithList.OnItemClickListener {

    private List<MenuItemEntity> mMenuList;
    /**
     * Built in the same order as mMenuList, so a child position equals the menu index.
     * setupChildView and getChildDividerEnabled both read it.
     */
    private List<ListObject> mChildList;

    /**
     * Stays 0 until setUid is called.
     */
    private int mUid;

    public MenuCard(Context context) {
        super(context);
    }

    public MenuCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public void setMenuItems(List<MenuItemEntity> items) {
        mMenuList = items;
    }

    @Override
    protected CardHeader initCardHeader() {
        return null;
    }

    @Override
    protected void initCard() {
        // The menu draws neither an empty view nor a progress bar.
        setUseEmptyView(false);
        setUseProgressBar(false);
    }

    @Override
    protected List<ListObject> initChildren() {
        // The rows are built only on the first call that has menu items. Later calls return the
        // cached list, and without items the method returns null.
        if ((mChildList == null) && (mMenuList != null) && (mMenuList.size() > 0)) {
            mChildList = new ArrayList<ListObject>();
            for (MenuItemEntity item : mMenuList) {
                MenuListObject childItem = new MenuListObject(this);
                childItem.entity = item;
                mChildList.add(childItem);
            }
        }
        return mChildList;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);
        // The list's own divider is turned off because each row draws its own divider view.
        mListView.setDividerHeight(0);
    }

    @Override
    public View setupChildView(int childPosition, ListObject object, View convertView,
            ViewGroup parent) {
        MenuListObject listObject = (MenuListObject) object;
        MenuItemEntity entity = listObject.entity;
        View content = convertView.findViewById(R.id.list_item_container);
        View divider = convertView.findViewById(R.id.list_item_content_divider);
        ImageView icon = (ImageView) convertView.findViewById(R.id.list_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.list_item_title);

        // Whether this row shows a divider depends on its neighbours, as worked out in
        // getChildDividerEnabled.
        divider.setVisibility(getChildDividerEnabled(childPosition) ? View.VISIBLE : View.GONE);

        String mTitle = entity.getTitle();
        // a "-" title marks a separator row
        if (mTitle.equals("-")) {
            content.setVisibility(View.GONE);
            // A spacer row is a short, transparent, non-clickable gap with its content hidden.
            convertView.setMinimumHeight(UiUtils.getPixels(10));
            convertView.setBackgroundResource(R.color.transparent);
            convertView.setClickable(false);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setMinimumHeight(UiUtils.getPixels(48));
            title.setText(mTitle);
            int textColor = entity.getTextColor();
            int bg = entity.getBackgroundResource();
            // A text color of 0 keeps the layout's default color.
            if (textColor != 0) {
                title.setTextColor(textColor);
            }
            // A positive background resource replaces the default selector.
            if (bg > 0) {
                convertView.setBackgroundResource(bg);
            } else {
                convertView.setBackgroundResource(R.drawable.simple_item_selector);
            }
            // The icon is set only when the entry has a positive resource id.
            if (entity.getIcon() > 0) {
                icon.setImageResource(entity.getIcon());
            }
        }

        return convertView;
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.list_item_drawer;
    }

    private class MenuListObject extends DefaultListObject {
        public MenuItemEntity entity;

        public MenuListObject(Card parentCard) {
            super(parentCard);
            // Every row sends its taps to this card's onItemClick.
            setOnItemClickListener(MenuCard.this);
        }
    }

    /**
     * A row shows a divider only when it is not the last row, is not a spacer, and is not directly
     * before a spacer. For example, with titles [A, -, B, C], only B gets a divider: A is followed
     * by a spacer, "-" is a spacer, and C is last. This reads mChildList, so initChildren must
     * have built it.
     */
    public boolean getChildDividerEnabled(int childPosition) {
        int size = mChildList.size();
        int count = size - 1;

        if (childPosition == count) {
            return false;
        }

        ListObject currentObject = mChildList.get(childPosition);
        String title = ((MenuListObject) currentObject).entity.getTitle();
        if (title.equals("-")) {
            return false;
        }

        ListObject nextObject = null;
        if (childPosition < count) {
            nextObject = mChildList.get(childPosition + 1);
        }
        return !(null != nextObject && ((MenuListObject) nextObject).entity.getTitle().equals("-"));
    }

    public void setUid(int uid) {
        mUid = uid;
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, ListObject object) {
        MenuItemEntity item = ((MenuListObject) object).entity;
        // The id is narrowed to int so it can be matched against the MENU_ constants below. An id
        // that matches no case does nothing.
        int id = (int) item.getId();

        switch (id) {

            case MENU_MY_FEED:
                Intent intentMyFeed = new Intent(mContext, FeedActivity.class);
                // Most entries start a screen with the uid from setUid plus string extras that
                // pick the list type on the target screen.
                intentMyFeed.putExtra("feedType", "plaza");
                intentMyFeed.putExtra("uid", mUid);
                mContext.startActivity(intentMyFeed);
                break;

            case MENU_MY_PLAZA:
                Intent intentFeedDiscovery = new Intent(mContext, FeedActivity.class);
                intentFeedDiscovery.putExtra("uid", mUid);
                intentFeedDiscovery.putExtra("feedType", "discovery");
                mContext.startActivity(intentFeedDiscovery);
                break;

            case MENU_MY_LIKE:
                Intent intentMyLike = new Intent(mContext, ApkListActivity.class);
                intentMyLike.putExtra("uid", mUid);
                intentMyLike.putExtra("listType", "userRatingApkList");
                mContext.startActivity(intentMyLike);
                break;

            case MENU_MY_COMMENT:
                Intent intentMyComment = new Intent(mContext, FeedActivity.class);
                intentMyComment.putExtra("title", mContext.getString(R.string.title_my_comment));
                intentMyComment.putExtra("uid", mUid);
                intentMyComment.putExtra("listType", "comment");
                intentMyComment.putExtra("feedType", "comment");
                mContext.startActivity(intentMyComment);
                break;

            case MENU_MY_FANS:
                Intent intentMyFans = new Intent(mContext, FriendListActivity.class);
                // This screen gets the login info object as its "entity" extra instead of a uid,
                // and it is started for a result with request code 1.
                intentMyFans.putExtra("entity", AppHelper.getApplication().getLoginInfo());
                ((Activity) mContext).startActivityForResult(intentMyFans, 1);
                break;

            case MENU_CHANGE_PWD:
                Intent intentMyPwd = new Intent(mContext, UserActivity.class);
                // Started for a result with request code 1. Like the other startActivityForResult
                // cases, it needs mContext to be an Activity.
                intentMyPwd.putExtra("userViewType", "password");
                ((Activity) mContext).startActivityForResult(intentMyPwd, 1);
                break;

            case MENU_LOG_OUT:
                // Clears the stored login, then closes the host activity.
                AppHelper.getApplication().clearUserLogin();
                ((Activity) mContext).finish();
                Toast.makeText(mContext, R.string.msg_log_out_success, Toast.LENGTH_SHORT)
                        .show();
                break;

            case MENU_AVATAR:
                Intent intentAvatar = new Intent(mContext, CommonActivity.class);
                // Request code 2 lets the host activity tell an avatar result apart from the
                // code-1 screens.
                intentAvatar.putExtra("openType", "open_avatar_change");
                ((Activity) mContext).startActivityForResult(intentAvatar, 2);
                break;

            case MENU_MY_FOUCUS:
                Intent intentMyFoucus = new Intent(mContext, FeedActivity.class);
                intentMyFoucus.putExtra("uid", mUid);
                intentMyFoucus.putExtra("feedType", "discovery");
                // Same target and feed type as the plaza entry, with an added openType extra.
                intentMyFoucus.putExtra("openType", "open_liked_list");
                mContext.startActivity(intentMyFoucus);
                break;

            case MENU_MY_LIKE_COMMENT:
                Intent intentFavComment = new Intent(mContext, FeedActivity.class);
                intentFavComment.putExtra("title", mContext.getString(R.string.title_my_like_comment));
                intentFavComment.putExtra("uid", mUid);
                intentFavComment.putExtra("feedType", "comment");
                intentFavComment.putExtra("listType", "like");
                mContext.startActivity(intentFavComment);
                break;

            case MENU_MY_LIKE_ALBUM:
                Intent intentFavAlbum = new Intent(mContext, AlbumListActivity.class);
                intentFavAlbum.putExtra("title", mContext.getString(R.string.title_my_like_album));
                intentFavAlbum.putExtra("uid", mUid);
                intentFavAlbum.putExtra("listType", "userAlbum");
                intentFavAlbum.putExtra("type", "like");
                mContext.startActivity(intentFavAlbum);
                break;

            case MENU_MESSAGE:
                Intent intentMessage = new Intent(mContext, MessageActivity.class);
                intentMessage.putExtra("listType", "messageList");
                mContext.startActivity(intentMessage);
                break;

            case MENU_NOTICE:
                Intent intentNotice = new Intent(mContext, NoticeActivity.class);
                intentNotice.putExtra("listType", "notification");
                mContext.startActivity(intentNotice);
                break;

            case MENU_MY_APK:
                Intent intentApk = new Intent(mContext, ApkListActivity.class);
                intentApk.putExtra("uid", mUid);
                intentApk.putExtra("listType", "followApk");
                mContext.startActivity(intentApk);
                break;

            case MENU_MY_ALBUM:
                Intent intentAlbum = new Intent(mContext, AlbumListActivity.class);
                intentAlbum.putExtra("uid", mUid);
                intentAlbum.putExtra("listType", "userAlbum");
                mContext.startActivity(intentAlbum);
                break;
        }
    }

    /**
     * These must equal the getId() values of the entries passed to setMenuItems. An entry with any
     * other id still renders but does nothing when tapped.
     */
    private static final int MENU_MY_FEED = 1002;
    private static final int MENU_MY_PLAZA = 1004;
    private static final int MENU_MY_LIKE = 1006;
    private static final int MENU_MY_COMMENT = 1007;
    private static final int MENU_MY_LIKE_COMMENT = 1013;
    private static final int MENU_MY_LIKE_ALBUM = 1015;
    private static final int MENU_MY_FOUCUS = 1012;
    private static final int MENU_MY_FANS = 1008;
    private static final int MENU_CHANGE_PWD = 1009;
    private static final int MENU_LOG_OUT = 1010;
    private static final int MENU_AVATAR = 1011;
    private static final int MENU_MESSAGE = 1001;
    private static final int MENU_NOTICE = 1000;
    private static final int MENU_MY_APK = 1003;
    private static final int MENU_MY_ALBUM = 1005;
    
}
