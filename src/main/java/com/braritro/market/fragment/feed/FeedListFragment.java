/*
 * Shows a card list of feed entries and lets the user like them, reply to them and submit new
 * ones. The server path and query come from the "feedType" argument plus the uid, search,
 * openType, listType and topicName arguments. onDataLoadStart builds the paged GET request,
 * onDataLoadSuccess turns the JSON reply into FeedCards, and onClick sends card buttons either to
 * like requests or to the shared comment bar, whose send result returns through onReplySuccess.
 * For the main discovery list it also owns a floating action menu that opens
 * SubmitDiscoveryActivity and hides while the comment bar is open. While the emotion panel is open
 * or text is typed, it turns off the activity's swipe-back gesture, tracked by one counter that
 * the comment bar callbacks share.
 */
package com.braritro.market.fragment.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.braritro.market.BaseActivity;
import com.braritro.market.BasePagerActivity;
import com.braritro.market.MainActivity;
import com.braritro.market.R;
import com.braritro.market.SubmitDiscoveryActivity;
import com.braritro.market.card.FeedCard;
import com.braritro.market.entity.BaseEntity;
import com.braritro.market.entity.FeedEntity;
import com.braritro.market.entity.ReplyEntity;
import com.braritro.market.fragment.BaseCardListFragment;
import com.braritro.market.responseInfo.FeedListResponseInfo;
import com.braritro.market.responseInfo.ReplyResponseInfo;
import com.braritro.market.responseInfo.SingleFeedResponseInfo;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.CommentBar;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.List;

public class FeedListFragment extends BaseCardListFragment
        implements CommentBar.CommentBarStateListener, MainActivity.FabActionListener {

    /**
     * List kind taken from the arguments and never null after onCreate; it picks the request path
     * in onDataLoadStart and decides how the comment bar and FAB behave.
     */
    protected String mFeedType;
    private String mSearchKey;
    /**
     * Whether the host activity's swipe-back gesture was on when this fragment was created; when
     * false, none of the callbacks below touch swipe-back.
     */
    private boolean mIsSwipeBackEnabled = false;
    /**
     * Swipe-back hold counter: an open emotion panel adds 2 and a non-empty editor adds 1, so
     * swipe-back is switched back on only when the count returns to 0.
     */
    private int mSwipeBackState = 0;
    /**
     * Created only for the main discovery list with no search key and no uid, and null for every
     * other list, which is why each FAB method checks it first.
     */
    protected FloatingActionsMenu mFabMenu;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, an empty Bundle is set so that later getArguments() calls return
        // non-null. mFeedType then falls back to "discovery".
        Bundle args = getArguments();
        if (args != null) {
            mFeedType = args.getString("feedType", "discovery");
            mSearchKey = getArguments().getString("search", "");
            // Offsets toasts by the header height the pager passes in, or 0 when it is absent.
            setToastTopMargin(args.getInt("marginHeaderHeight", 0));
        } else {
            mFeedType = "discovery";
            setArguments(new Bundle());
        }

        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && activity.getSwipeBackLayout() != null) {
            // Read once here; later swipe-back changes made by this fragment don't update it.
            mIsSwipeBackEnabled = activity.getSwipeBackLayout().isGestureEnabled();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        attachCommentBar();

        // The comment bar stays visible only for "apkComment" lists; every other type, "topic"
        // included, hides it here.
        if (!mFeedType.equals("apkComment")
                || mFeedType.equals("topic")) {
            mCommentBar.setVisibility(View.GONE);
        }

        // 发现
        if (mFeedType.equals("discovery")
                && TextUtils.isEmpty(mSearchKey)
                && getArguments().getInt("uid") <= 0) {
            // Only this list registers as the bar's listener, so the FAB can hide while the bar is
            // open.
            mCommentBar.registerStateListener(this);
            mFabMenu = (FloatingActionsMenu) View.inflate(mContext, R.layout.view_fab_menu, null);
            FloatingActionButton localPhotoMenu = (FloatingActionButton) mFabMenu
                    .findViewById(R.id.fab_item_local);
            FloatingActionButton urlPhotoMenu = (FloatingActionButton) mFabMenu
                    .findViewById(R.id.fab_item_url);
            localPhotoMenu.setSize(FloatingActionButton.SIZE_MINI);
            urlPhotoMenu.setSize(FloatingActionButton.SIZE_MINI);
            localPhotoMenu.setOnClickListener(this);
            urlPhotoMenu.setOnClickListener(this);

            // The expand button and both mini buttons take the action bar colour, with a lighter
            // shade when pressed; updateStyles repeats this after a style change.
            int colorNormal = UiUtils.getActionBarColor(mContext);
            int colorPressed = UiUtils.getActionBarLightColor(mContext);
            ((FloatingActionButton) mFabMenu.findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button)).setColorNormal(colorNormal);
            ((FloatingActionButton) mFabMenu.findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button)).setColorPressed(colorPressed);
            localPhotoMenu.setColorNormal(colorNormal);
            localPhotoMenu.setColorPressed(colorPressed);
            urlPhotoMenu.setColorNormal(colorNormal);
            urlPhotoMenu.setColorPressed(colorPressed);

            // Pins the menu to the bottom-right corner with a UiUtils.getPixels(16) margin; the
            // root view is cast to ViewGroup, so it must be one.
            FrameLayout.LayoutParams fabLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fabLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            int fabMargin = UiUtils.getPixels(16);
            fabLp.setMargins(0, 0, fabMargin, fabMargin);
            ((ViewGroup) view).addView(mFabMenu, fabLp);

        }

        // The base setup runs last, once the comment bar is attached and the FAB has been added.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. An OK result that carries a FeedEntity under "entity"
        // replaces the entity of the card with the same id, compared as strings, and only the
        // first match is refreshed.
        if (resultCode == Activity.RESULT_OK && data != null) {
            FeedEntity entity = (FeedEntity) data.getSerializableExtra("entity");
            if (entity != null) {
                for (Card card : mCardList) {
                    if (!(card instanceof FeedCard)) {
                        continue;
                    }

                    FeedCard feedCard = (FeedCard) card;
                    if (feedCard.getId().equals("" + entity.getId())) {
                        feedCard.setEntity(entity);
                        feedCard.refreshChildren();
                        break;
                    }
                }

                // Notified even when no card matched.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void updateStyles() {
        super.updateStyles();

        if (mFabMenu != null) {
            int colorNormal = UiUtils.getActionBarColor(mContext);
            int colorPressed = UiUtils.getActionBarLightColor(mContext);
            ((FloatingActionButton) mFabMenu.findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button)).setColorNormal(colorNormal);
            ((FloatingActionButton) mFabMenu.findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button)).setColorPressed(colorPressed);
            // Walks the menu's children so that every FloatingActionButton inside it is
            // recoloured, not only the two known items.
            for (int i = 0, count = mFabMenu.getChildCount(); i < count; i++) {
                View view = mFabMenu.getChildAt(i);
                if (view.getId() != mFabMenu.getId() && view instanceof FloatingActionButton) {
                    ((FloatingActionButton) view).setColorNormal(colorNormal);
                    ((FloatingActionButton) view).setColorPressed(colorPressed);
                }
            }

            // Leaves the menu collapsed after a restyle.
            mFabMenu.collapse();
        }
    }

    @Override
    protected void onDataLoadStart(RequestParams params, BaseCardListFragment.DataRequestCallBack cb) {
        FeedEntity entity = null;
        // Paging uses item ids. A refresh sends the first FeedCard's id as firstItemId, a
        // load-more sends the last FeedCard's id as lastItemId, and the unused one is sent empty.
        // For example, cards with ids 90 down to 61 send firstItemId=90 on refresh and
        // lastItemId=61 on load-more; an empty list sends both empty.
        if (cb.isRefresh()) {
            FeedCard card = (FeedCard) getFirstCardItem(FeedCard.class);
            if (card != null) {
                entity = card.getEntity();
            }
            params.addQueryStringParameter("firstItemId", entity == null ? "" : "" + entity.getId());
            params.addQueryStringParameter("lastItemId", "");
        } else {
            FeedCard card = (FeedCard) getLastCardItem(FeedCard.class);
            if (card != null) {
                entity = card.getEntity();
            }
            params.addQueryStringParameter("firstItemId", "");
            params.addQueryStringParameter("lastItemId", entity == null ? "" : "" + entity.getId());
        }

        // Default path, kept for any feed type that no branch below matches, such as "feed" from
        // FeedPagerFragment.
        String targetUrl = "/feed/getFeedList";
        int uid = getArguments().getInt("uid", 0);
        if (mFeedType.equals("discovery")) {
            // A discovery list with a uid shows that user's posts, or the posts they liked when
            // openType is "open_liked_list". Without a uid it is the public list, switched to
            // search mode when a search key is set.
            if (uid > 0) {
                params.addQueryStringParameter("uid", "" + uid);

                String openType = getArguments().getString("openType");
                if (openType != null && openType.equals("open_liked_list")) {
                    targetUrl = "/user/getDiscoveryLikeList";
                } else {
                    targetUrl = "/user/getDiscoveryList";
                }
            } else {
                if (!TextUtils.isEmpty(mSearchKey)) {
                    params.addQueryStringParameter("q", mSearchKey);
                    params.addQueryStringParameter("listType", "search");
                }

                targetUrl = "/discovery/getDiscoveryList";
            }
        } else if (mFeedType.equals("apkComment")) {
            targetUrl = "/apk/getCommentList";
        } else if (mFeedType.equals("albumComment")) {
            targetUrl = "/album/getCommentList";
        } else if (mFeedType.equals("userFeed")) {
            if (uid > 0) {
                params.addQueryStringParameter("uid", "" + uid);
            }
            targetUrl = "/user/getFeedList";
        } else if (mFeedType.equals("comment")) {
            if (uid > 0) {
                params.addQueryStringParameter("uid", "" + uid);
            }

            String listType = getArguments().getString("listType");
            if (listType != null && listType.equals("like")) {
                targetUrl = "/user/getApkCommentLikeList";
            } else {
                targetUrl = "/user/getApkCommentList";
            }
        } else if (mFeedType.equals("topic")) {
            // The topic name comes only from the "topicName" argument.
            params.addQueryStringParameter("name", getArguments().getString("topicName"));
            targetUrl = "/feed/getTopicFeedList";
        }

        // The handle is kept in mHttpHandler, and the same callback receives the response.
        mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET, targetUrl, params, cb);
    }

    @Override
    protected String onDataLoadSuccess(ResponseInfo<String> responseInfo,
                                       boolean isRefresh, boolean isClear) {
        String errorMsg = null;
        // Parses the whole body. A status above 0 means success and returns null; 0 fails with an
        // empty message; any other value fails with the server's message.
        FeedListResponseInfo listResponseInfo = new Gson().fromJson(responseInfo.result,
                FeedListResponseInfo.class);
        int status = listResponseInfo.getStatus();

        if (status > 0) {
            FeedEntity entity;
            FeedCard tempCard;
            List<FeedEntity> feedEntityList = listResponseInfo.getData();

            // First removes any existing card equal to an incoming one, so a repeated entry moves
            // rather than appearing twice. This relies on FeedCard equality through indexOf, and
            // only the first equal card per entity is removed.
            for (FeedEntity feedEntity : feedEntityList) {
                tempCard = new FeedCard(mContext);
                tempCard.setEntity(feedEntity);
                int index = mCardList.indexOf(tempCard);
                if (index > -1) {
                    mCardList.remove(index);
                }
            }

            // A refresh inserts above the current first FeedCard and keeps server order, while a
            // load-more appends. For example, when the first FeedCard sits at position 1, three
            // new entities land at 1, 2 and 3.
            int firstInsertPos = 0;
            if (isRefresh) {
                firstInsertPos = getFirstCardItemPosition(FeedCard.class);
            }

            for (int i = 0, length = feedEntityList.size(); i < length; ++i) {
                entity = feedEntityList.get(i);
                tempCard = new FeedCard(mContext);
                tempCard.setFeedType(mFeedType);
                tempCard.setEntity(entity);
                tempCard.setElementClickListener(this);
                // init() runs only after the type, entity and listener are set.
                tempCard.init();
                if (isRefresh) {
                    mCardList.add(firstInsertPos++, tempCard);
                } else {
                    mCardList.add(tempCard);
                }
            }

            mAdapter.notifyDataSetChanged();
        } else {
            errorMsg = status == 0 ? "" : listResponseInfo.getMessage();
        }

        return errorMsg;
    }

    @Override
    protected void onScrollResumed(AbsListView view, int scrollState) {
        super.onScrollResumed(view, scrollState);

        // Pauses bitmap loading whenever the list is not idle.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mBmpUtils.pause();
        }

        if (mFeedType.equals("discovery")) {
            // Scrolling closes the discovery comment bar.
            mCommentBar.toggle(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Any change of scroll state closes an expanded FAB menu.
        collapseFab();
    }

    @Override
    public void hideFab() {
        // The FAB is not hidden while the list is empty.
        if (isFabShowing() && mCardList.size() > 0) {
            mFabMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFab() {
        if (!isFabShowing()) {
            mFabMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void collapseFab() {
        if (isFabShowing() && mFabMenu.isExpanded()) {
            mFabMenu.collapse();
        }
    }

    @Override
    public boolean isFabShowing() {
        // False for lists without a FAB and when the FAB is hidden; the other FAB methods use this
        // as their null check.
        return mFabMenu != null && mFabMenu.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isFabEnabled() {
        // The FAB is offered only when there is no search key.
        return TextUtils.isEmpty(mSearchKey);
    }

    @Override
    protected String onReplySuccess(ResponseInfo<String> responseInfo,
                                    Card targetCard, boolean isNewFeed) {
        String errorMsg = null;

        // When isNewFeed is true, the body holds one new FeedEntity, shown as a card above the
        // first FeedCard and scrolled to; otherwise it holds one ReplyEntity that is appended to
        // the target card.
        if (isNewFeed) {
            SingleFeedResponseInfo singleFeedResponseInfo = new Gson().fromJson(responseInfo.result,
                    SingleFeedResponseInfo.class);

            if (singleFeedResponseInfo.getStatus() > 0) {
                FeedEntity feedEntity = singleFeedResponseInfo.getData();
                FeedCard card = new FeedCard(mContext);
                card.setFeedType(mFeedType);
                card.setEntity(feedEntity);
                card.setElementClickListener(this);
                card.init();
                int firstCardPos = getFirstCardItemPosition(FeedCard.class);
                mCardList.add(firstCardPos, card);
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(firstCardPos);

                // After a successful send, swipe-back is switched back on and the counter reset,
                // whatever state the panel and editor are in.
                if (mIsSwipeBackEnabled) {
                    ((BaseActivity) getActivity()).setSwipeBackEnable(true);
                    mSwipeBackState = 0;
                }
            } else {
                errorMsg = singleFeedResponseInfo.getMessage();
            }
        } else {
            ReplyResponseInfo replyResponseInfo = new Gson().fromJson(responseInfo.result,
                    ReplyResponseInfo.class);
            if (replyResponseInfo.getStatus() > 0) {
                ReplyEntity replyEntity = replyResponseInfo.getData();

                // The discovery bar closes after a reply.
                if (mFeedType.equals("discovery")) {
                    mCommentBar.setVisibility(View.GONE);
                }

                FeedCard card = (FeedCard) targetCard;
                FeedEntity feedEntity = card.getEntity();

                List<ReplyEntity> replyEntityList;
                // A card with no reply rows yet gets a new list; the reply rows, the reply row
                // count and the reply number each grow by one.
                if (feedEntity.getReplyRows() == null) {
                    replyEntityList = new ArrayList<>();
                } else {
                    replyEntityList = feedEntity.getReplyRows();
                }
                replyEntityList.add(replyEntity);
                feedEntity.setReplyRows(replyEntityList);

                feedEntity.setReplyRowsCount(feedEntity.getReplyRowsCount() + 1);
                feedEntity.setReplynum(feedEntity.getReplynum() + 1);
                card.refreshChildren();
                mAdapter.notifyDataSetChanged();

                if (mIsSwipeBackEnabled) {
                    ((BaseActivity) getActivity()).setSwipeBackEnable(true);
                    mSwipeBackState = 0;
                }
            } else {
                errorMsg = replyResponseInfo.getMessage();
            }
        }

        return errorMsg;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        BaseEntity data;
        FeedCard card;
        FeedEntity feedEntity;

        switch (v.getId()) {
            // The tag carries feedId, isLike and the card. An isLike of 1 sends /feed/like and any
            // other value sends /feed/unlike; the response is not handled.
            case R.id.feed_action_like:
                data = (BaseEntity) v.getTag();
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("id", "" + data.getInt("feedId"));
                mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET,
                        data.getInt("isLike") == 1 ?
                                "/feed/like" : "/feed/unlike", params, null);
                // In a liked list, an unlike removes the card at once, without waiting for the
                // server.
                if (data.getInt("isLike") == 0) {
                    String openType = getArguments().getString("openType", "");
                    if (openType.equals("open_liked_list")) {
                        mCardList.remove((Card) data.get("card"));
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // Replying to a feed targets its id with comment type "feed".
            case R.id.feed_action_reply:
                data = (BaseEntity) v.getTag();
                card = (FeedCard) data.get("card");
                feedEntity = card.getEntity();
                mCommentBar.setEditorHint(getString(R.string.hint_reply_user, feedEntity.getUsername()));
                mCommentBar.setData(card);
                mCommentBar.setReplyId(feedEntity.getId());
                mCommentBar.setCommentType("feed");
                showCommentBar();
                break;
            case R.id.quick_reply_item:
            case R.id.reply_details:
                data = (BaseEntity) v.getTag();
                card = (FeedCard) data.get("card");
                feedEntity = card.getEntity();
                // "replyIndex" indexes the card's reply rows; that reply's id becomes the target,
                // with comment type "reply".
                ReplyEntity replyEntity = (ReplyEntity) feedEntity.getReplyRows().get((Integer) data.get
                        ("replyIndex"));
                mCommentBar.setEditorHint(getString(R.string.hint_reply_user,
                        replyEntity.getString("username")));
                mCommentBar.setData(card);
                mCommentBar.setReplyId(replyEntity.getInt("id"));
                mCommentBar.setCommentType("reply");
                showCommentBar();
                break;
            case R.id.comment_bar_reply_btn:
                // A send runs only when a comment type is set; otherwise a toast is shown.
                if (mCommentBar.getCommentType() != null) {
                    replyComment();
                } else {
                    Toast.makeText(mContext, R.string.msg_unsupported_image_type, Toast
                            .LENGTH_SHORT).show();
                }
                break;
            case R.id.fab_item_local:
                // Both FAB items open the submit screen with request code 1 and differ only in
                // submitType.
                Intent localIntent = new Intent(mContext, SubmitDiscoveryActivity.class);
                localIntent.putExtra("submitType", "local");
                startActivityForResult(localIntent, 1);
                mFabMenu.collapse();
                break;
            case R.id.fab_item_url:
                Intent urlIntent = new Intent(mContext, SubmitDiscoveryActivity.class);
                urlIntent.putExtra("submitType", "url");
                startActivityForResult(urlIntent, 1);
                mFabMenu.collapse();
                break;
        }
    }

    private void showCommentBar() {
        // Opens the bar with the keyboard rather than the emotion panel.
        mCommentBar.toggle(true);
        mCommentBar.toggleEmotionPanel(false);
        mCommentBar.setClearBtnVisible(true);
        UiUtils.showKeyboard(mCommentBar.getEditor());
    }

    @Override
    protected void onClearBtnClick() {
        super.onClearBtnClick();

        // Clearing resets the target to a plain "feed" comment with reply id 0; apkComment lists
        // keep the bar open.
        if (!mFeedType.equals("apkComment")) {
            mCommentBar.toggle(false);
        }
        mCommentBar.setCommentType("feed");
        mCommentBar.setReplyId(0);
    }

    @Override
    public boolean onBackKeyPressed() {
        // Returns true when the base class consumed the key or an expanded FAB menu was collapsed;
        // the menu is collapsed in both cases.
        boolean isHandled = true;
        if (!super.onBackKeyPressed()) {
            if (isFabShowing() && mFabMenu.isExpanded()) {
                mFabMenu.collapse();
            } else {
                isHandled = false;
            }
        } else {
            if (isFabShowing() && mFabMenu.isExpanded()) {
                mFabMenu.collapse();
            }
        }

        return isHandled;
    }

    @Override
    public void onCommentBarVisibilityChanged(boolean isShow) {
        if (isFabShowing() && mFabMenu.isExpanded()) {
            mFabMenu.collapse();
        }
        // Subclasses may listen to the comment bar without having a fab menu
        if (mFabMenu == null) {
            return;
        }
        // The FAB is hidden while the bar is shown and shown again when the bar closes.
        if (isShow) {
            mFabMenu.setVisibility(View.GONE);
        } else {
            mFabMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEmotionPanelVisibilityChanged(boolean isShow) {
        // Locks paging in the host pager while the emotion panel is open.
        if (getActivity() instanceof BasePagerActivity) {
            ((BasePagerActivity) getActivity()).getHackyViewPager().setLocked(isShow);
        }

        if (mIsSwipeBackEnabled) {
            if (!isShow) {
                // For example: opening the panel moves the counter from 0 to 2 and turns
                // swipe-back off, typing text makes it 3, clearing the text makes it 2, and
                // closing the panel brings it to 0 and turns swipe-back on.
                mSwipeBackState -= 2;
                if (mSwipeBackState == 0) {
                    ((BaseActivity) getActivity()).setSwipeBackEnable(true);
                }
            } else {
                mSwipeBackState += 2;
                ((BaseActivity) getActivity()).setSwipeBackEnable(false);
            }
        }
    }

    @Override
    public void onEditorFocused() {

    }

    @Override
    public void onEditorTextChanged(Editable text) {
        if (mIsSwipeBackEnabled) {
            // Typing adds 1 only once per non-empty stretch. From 0 it also turns swipe-back off,
            // from an even count it only adds, and an odd count means typing is already counted.
            // Emptying the editor subtracts 1.
            boolean isTyping = !TextUtils.isEmpty(text);
            if (isTyping) {
                if (mSwipeBackState > 0 && mSwipeBackState % 2 == 0) {
                    ++mSwipeBackState;
                } else if (mSwipeBackState == 0) {
                    ((BaseActivity) getActivity()).setSwipeBackEnable(false);
                    ++mSwipeBackState;
                }
            } else {
                --mSwipeBackState;
                if (mSwipeBackState == 0) {
                    ((BaseActivity) getActivity()).setSwipeBackEnable(true);
                }
            }
        }
    }

    /**
     * Read by onDataLoadStart and isFabEnabled. onCreate replaces it with the "search" argument
     * whenever arguments exist, so a value set before onCreate lasts only when there are none.
     */
    public void setSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
    }
}
