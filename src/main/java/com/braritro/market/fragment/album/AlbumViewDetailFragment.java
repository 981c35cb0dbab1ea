/*
 * Shows one album as a card list: a header with the owner, post time, like count and intro, then
 * the album's apps, then its comments, with a comment bar for posting. Loading runs in two phases
 * through the base fragment's request cycle. onDataLoadStart first fetches the album detail. When
 * onDataLoadSuccess has parsed it and added the app cards, it sets mIsAlbumDetailLoaded and posts
 * a follow-up load, and from then on every request pages through comments. mCardList,
 * mExcludedCardCount and mAdapter are shared with the base class, and mExcludedCardCount counts
 * the header and app cards so that only reply cards count as items.
 */
package com.braritro.market.fragment.album;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.card.AlbumCard;
import com.braritro.market.card.ReplyCard;
import com.braritro.market.card.SimpleListHeaderCard;
import com.braritro.market.entity.AlbumDetailEntity;
import com.braritro.market.entity.AlbumEntity;
import com.braritro.market.entity.BaseEntity;
import com.braritro.market.entity.ReplyEntity;
import com.braritro.market.fragment.BaseCardListFragment;
import com.braritro.market.responseInfo.AlbumDetailResponseInfo;
import com.braritro.market.responseInfo.ReplyListResponseInfo;
import com.braritro.market.responseInfo.ReplyResponseInfo;
import com.braritro.market.service.PackageService;
import com.braritro.market.util.DateUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.UserUtils;
import com.braritro.market.widget.ClickableURLSpan;
import com.braritro.market.widget.RoundedImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

/**
 * Registers itself as the URL click listener, so clickable text it builds for the app-list header
 * routes back to onURLClick.
 */
public class AlbumViewDetailFragment extends BaseCardListFragment implements ClickableURLSpan.OnURLClickListener {

    private RoundedImageView mUserAvatarView;
    private TextView mUserNameView;
    private TextView mInfoTextView;
    private TextView mAlbumDetailView;
    private TextView feedActionLike;
    /**
     * Chooses both the endpoint in onDataLoadStart and the response type parsed in
     * onDataLoadSuccess. It becomes true only after a detail response with positive status and
     * non-null data.
     */
    private boolean mIsAlbumDetailLoaded = false;
    /**
     * Comes from the "id" argument, defaulting to 0, but is replaced by the passed entity's id
     * when an entity is present.
     */
    private int mAlbumId;
    /**
     * Stays null when only an id was passed, until the detail response builds it; the header setup
     * and the like handler both check for null.
     */
    private AlbumEntity mAlbumEntity;
    /**
     * Both header cards are created lazily and kept; the contains checks stop them from being
     * added twice across repeated loads.
     */
    private SimpleListHeaderCard mAlbumReplyListHeaderCard;
    private SimpleListHeaderCard mAlbumApkListHeaderCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The filter is handed to the base fragment before super.onCreate is called.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.braritro.market.action.PACKAGE_INSTALL");
        intentFilter.addAction("com.braritro.market.action.PACKAGE_UNINSTALL");
        intentFilter.addAction("com.braritro.market.action.PACKAGE_DOWNLOAD");
        intentFilter.addAction("com.braritro.market.action.PACKAGE_ADDED");
        intentFilter.addAction("com.braritro.market.action.PACKAGE_REMOVED");
        intentFilter.addAction("com.braritro.market.action.PACKAGE_CHANGED");
        intentFilter.addAction("com.braritro.market.action.PACKAGE_UPGRADE_SCANNED");
        setServiceBroadcastReceiverIntentFilter(intentFilter);
        super.onCreate(savedInstanceState);

        // Requires arguments to be set; a missing "id" yields 0.
        mAlbumId = getArguments().getInt("id", 0);
        // When an entity is passed, its id takes priority over the plain "id" argument.
        mAlbumEntity = AlbumEntity.valueOf(getArguments().getSerializable("entity"));
        if (mAlbumEntity != null) {
            mAlbumId = mAlbumEntity.getId();
        }
        mAdapter.setInnerViewTypeCount(3);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View headerView = View.inflate(mContext, R.layout.view_album_info_header, null);
        mUserAvatarView = (RoundedImageView) headerView.findViewById(R.id.album_header_icon);
        mUserNameView = (TextView) headerView.findViewById(R.id.album_header_title);
        mInfoTextView = (TextView) headerView.findViewById(R.id.album_header_info);
        mAlbumDetailView = (TextView) headerView.findViewById(R.id.album_header_detail);
        feedActionLike = (TextView) headerView.findViewById(R.id.feed_action_like);
        // Does nothing without an entity; in that case the header is filled later, once the detail
        // response arrives.
        setupAlbumHeaderInnerView();
        // Added as a non-selectable header, so list positions are offset by one from mCardList
        // indices.
        mListView.addHeaderView(headerView, null, false);
        mListView.setPadding(0, 0, 0, UiUtils.getPixels(48));
        // The bar starts in "feed" mode aimed at the album id; onClearBtnClick returns it to this
        // mode after a reply.
        attachCommentBar("feed", mAlbumId);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs at view creation and again after the detail response has updated the entity, so every
     * value is set here rather than appended.
     */
    void setupAlbumHeaderInnerView() {
        if (mAlbumEntity != null) {
            mBmpUtils.display(mUserAvatarView, mAlbumEntity.getUserAvatar(), mUserAvatarView.getRoundedBitmapLoadCallBack());
            mUserAvatarView.setOnClickListener(this);
            mUserNameView.setText(mAlbumEntity.getUsername());
            mUserNameView.setOnClickListener(this);
            // The third format argument is passed as an empty string.
            mInfoTextView.setText(getString(R.string.album_list_item_info, DateUtils.getTimeDescription(mContext, mAlbumEntity.getLong("dateline")), mAlbumEntity.getApknum(), ""));
            mAlbumDetailView.setMovementMethod(LinkMovementMethod.getInstance());
            // A positive count shows as a number; zero or less shows the plain like label, e.g.
            // likenum 0 shows btn_like.
            int feedLikeNum = mAlbumEntity.getLikeNum();
            if (feedLikeNum > 0)
                feedActionLike.setText(feedLikeNum + "");
            else
                feedActionLike.setText(R.string.btn_like);
            // Counts as liked only when a user-action object exists and its "like" is exactly 1.
            boolean isFeedLiked = mAlbumEntity.getUserAction() != null && mAlbumEntity.getUserAction().getInt("like") == 1;
            feedActionLike.setCompoundDrawables(UiUtils.getCompoundDrawable(mContext, isFeedLiked ? R.drawable.ic_liked : R.drawable.ic_like), null, null, null);
            feedActionLike.setCompoundDrawablePadding(UiUtils.getPixels(2));
            feedActionLike.setOnClickListener(this);
            // A null or blank intro falls back to the description. An intro has its newlines
            // turned into <br/> before conversion so line breaks survive the markup rendering.
            String intro = mAlbumEntity.getIntro();
            if (intro == null || StringUtils.isBlank(intro))
                mAlbumDetailView.setText(StringUtils.getClickableText(mAlbumEntity.getDescription(), null));
            else
                mAlbumDetailView.setText(StringUtils.getEmoClickableText(intro.replace("\n", "<br/>"), null));
        }
    }

    // The first request loads the album detail; later requests page through its comments.
    @Override
    protected void onDataLoadStart(RequestParams params, DataRequestCallBack dataRequestCallBack) {
        // The album id is sent on both the detail request and the comment requests.
        params.addQueryStringParameter("id", mAlbumId + "");
        if (mIsAlbumDetailLoaded) {
            // A refresh anchors on the top reply card's id and a load-more on the bottom one's.
            // With no reply cards yet, the anchor is sent as an empty string.
            if (dataRequestCallBack.isRefresh()) {
                ReplyCard replyCard = (ReplyCard) getFirstCardItem(ReplyCard.class);
                ReplyEntity replyEntity = replyCard == null ? null : replyCard.getEntity();
                params.addQueryStringParameter("firstItemId", replyEntity == null ? "" : (replyEntity.getId() + ""));
                params.addQueryStringParameter("lastItemId", "");
            } else {
                ReplyCard replyCard = (ReplyCard) getLastCardItem(ReplyCard.class);
                ReplyEntity replyEntity = replyCard == null ? null : replyCard.getEntity();
                params.addQueryStringParameter("firstItemId", "");
                params.addQueryStringParameter("lastItemId", replyEntity == null ? "" : (replyEntity.getId() + ""));
            }
            mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET, "/album/getCommentList", params, dataRequestCallBack);
        } else
            mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET, "/album/getAlbum", params, dataRequestCallBack);
    }

    /**
     * Returns null after cards were added, an empty string when the status is 0, and the server's
     * message for a negative status.
     */
    @Override
    protected String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean isRefresh, boolean isForce) {
        if (mIsAlbumDetailLoaded) {
            ReplyListResponseInfo replyListResponseInfo = new Gson().fromJson(responseInfo.result, ReplyListResponseInfo.class);
            int status = replyListResponseInfo.getStatus();
            // The reply header is added once and counted as excluded, so it is not treated as a
            // reply.
            if (status > 0) {
                if (mAlbumReplyListHeaderCard == null) {
                    mAlbumReplyListHeaderCard = new SimpleListHeaderCard(mContext);
                    mAlbumReplyListHeaderCard.setId("albumReplyListHeader");
                }
                if (!mCardList.contains(mAlbumReplyListHeaderCard)) {
                    mAlbumReplyListHeaderCard.setDefaultCardHeader();
                    mAlbumReplyListHeaderCard.setTitle(R.string.title_album_reply_list);
                    mCardList.add(mAlbumReplyListHeaderCard);
                    mExcludedCardCount++;
                }
                // A refresh brings the replies listed ahead of the top one, so they go above it.
                int insertIndex = isRefresh ? getFirstCardItemPosition(ReplyCard.class) : mCardList.size();
                for (ReplyEntity replyEntity : replyListResponseInfo.getData()) {
                    ReplyCard replyCard = new ReplyCard(mContext);
                    replyCard.setType(2);
                    replyCard.setElementClickListener(this);
                    replyCard.setEntity(replyEntity);
                    // Only the first reply placed right under the headers gets no divider. For
                    // example, with the app header, two app cards and the reply header, the
                    // excluded count is 4, so the card added while the list holds 4 has divider
                    // height 0.
                    if (mCardList.size() == mExcludedCardCount) {
                        replyCard.setDividerHeight(0);
                    }
                    // Post-incrementing keeps the replies in the order the response lists them,
                    // even when inserting mid-list on refresh.
                    mCardList.add(insertIndex++, replyCard);
                }
                mAdapter.notifyDataSetChanged();
            } else if (status == 0) {
                return "";
            } else {
                return replyListResponseInfo.getMessage();
            }
        } else {
            AlbumDetailResponseInfo albumDetailResponseInfo = new Gson().fromJson(responseInfo.result, AlbumDetailResponseInfo.class);
            AlbumDetailEntity albumDetailEntity = albumDetailResponseInfo.getData();
            if (albumDetailEntity != null) {
                // When the fragment was opened with only an id, the owner fields are taken from
                // the response. Otherwise only the changeable fields below are refreshed.
                if (mAlbumEntity == null) {
                    mAlbumEntity = new AlbumEntity();
                    mAlbumEntity.put("id", mAlbumId);
                    mAlbumEntity.put("uid", albumDetailEntity.getUid());
                    mAlbumEntity.put("username", albumDetailEntity.getUsername());
                    mAlbumEntity.put("userAvatar", albumDetailEntity.getUserAvatar());
                }
                mAlbumEntity.put("intro", albumDetailEntity.getIntro());
                mAlbumEntity.put("dateline", albumDetailEntity.getDateline());
                mAlbumEntity.put("likenum", albumDetailEntity.getLikeNum());
                mAlbumEntity.put("apknum", albumDetailEntity.getApkNum());
                mAlbumEntity.setUserAction(albumDetailEntity.getUserAction());
                setupAlbumHeaderInnerView();
                // Runs after the header text is set, so web URLs in the intro or description
                // become links.
                Linkify.addLinks(mAlbumDetailView, Linkify.WEB_URLS);
            }
            int status = albumDetailResponseInfo.getStatus();
            // Status above 0 with null data adds nothing, leaves the flag false and falls through
            // to return null.
            if (status > 0 && (albumDetailEntity != null)) {
                if (mAlbumApkListHeaderCard == null) {
                    mAlbumApkListHeaderCard = new SimpleListHeaderCard(mContext);
                    mAlbumApkListHeaderCard.setId("albumApkListHeader");
                }
                if (!mCardList.contains(mAlbumApkListHeaderCard)) {
                    mAlbumApkListHeaderCard.setDefaultCardHeader();
                    mAlbumApkListHeaderCard.setTitle(R.string.title_album_apk_list);
                    mAlbumApkListHeaderCard.setSecondaryTitle(StringUtils.getClickableText(getString(R.string.album_list_action_header), this));
                    // Inserted at index 0 so the app list heads the cards, above any reply cards.
                    mCardList.add(0, mAlbumApkListHeaderCard);
                    mExcludedCardCount++;
                }
                List<AlbumEntity> albumEntityList = albumDetailEntity.getApkRows();
                // Every app card is counted as excluded, together with its header.
                mExcludedCardCount += albumEntityList.size();
                for (int i = 0, s = albumEntityList.size(); i < s; i++) {
                    AlbumEntity albumEntity = albumEntityList.get(i);
                    AlbumCard albumCard = new AlbumCard(mContext);
                    albumCard.setIsApkCard(true);
                    albumCard.setAlbumEntity(albumEntity);
                    mCardList.add(albumCard);
                }
                mAdapter.notifyDataSetChanged();
                // The flag is set before the posted load runs. That load happens after this
                // callback returns, and onDataLoadStart then requests the first page of comments.
                mIsAlbumDetailLoaded = true;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyLoadData(false);
                    }
                });
            } else if (status == 0) {
                return "";
            } else {
                return albumDetailResponseInfo.getMessage();
            }
        }
        return null;
    }

    @Override
    public void onPackageServiceBroadcastReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The "id" extra carries a package name. Events with an empty name, or with no matching
        // card in the adapter, are ignored.
        String packageName = intent.getStringExtra("id");
        if (TextUtils.isEmpty(packageName))
            return;
        PackageService.PackageComponent component = mAdapter.getItemAsPackageComponent(packageName);
        if (component != null) {
            boolean isVisibleToUser = false;
            // A matching item is handled as visible only while the fragment is resumed and shown.
            // If the item is on screen but the fragment is not, the adapter is flagged for a lazy
            // update instead.
            if (mAdapter.isVisibleItem(packageName)) {
                if ((isResumed() && isVisibleToUser())) {
                    isVisibleToUser = true;
                } else {
                    mAdapter.setVisibleItemLazyChanged(true);
                }
            }
            component.handlePackageEvent(context, intent, isVisibleToUser);
        }
    }

    /**
     * The tag on the header text acts as a two-state toggle, and each click swaps the link text
     * and presses the action button on the matching app cards.
     */
    @Override
    public void onURLClick(View view, ClickableURLSpan clickableURLSpan) {
        // First click: only cards with a non-zero apk id, package status -1, and flagged neither
        // installed nor upgradable are acted on.
        if (view.getTag() == null) {
            view.setTag(1);
            ((TextView) view).setText(StringUtils.getClickableText(getString(R.string.download_list_action_header), this));
            for (Card card : mCardList) {
                if (card instanceof AlbumCard) {
                    AlbumCard albumCard = (AlbumCard) card;
                    AlbumEntity albumEntity = albumCard.getAlbumEntity();
                    if (albumEntity.getApkId() != 0) {
                        int status = albumEntity.getPackageStatus();
                        if (status == -1 && !albumEntity.getBoolean("isInstalled") && !albumEntity.getBoolean("isUpgrade"))
                            albumCard.onActionButtonClick();
                    }
                }
            }
        } else if (view.getTag() == (Integer) 1) {
            view.setTag(null);
            ((TextView) view).setText(StringUtils.getClickableText(getString(R.string.album_list_action_header), this));
            for (Card card : mCardList) {
                if (card instanceof AlbumCard) {
                    AlbumCard albumCard = (AlbumCard) card;
                    AlbumEntity albumEntity = albumCard.getAlbumEntity();
                    if (albumEntity.getApkId() != 0) {
                        int status = albumEntity.getPackageStatus();
                        if ((status > -1 && status < 3) || status == 22806)
                            albumCard.onActionButtonClick();
                    }
                }
            }
        }
    }

    @Override
    protected String onReplySuccess(ResponseInfo<String> responseInfo, Card card, boolean isNewReply) {
        // A successful reply is always appended at the end, whatever its place in the thread.
        ReplyResponseInfo replyResponseInfo = new Gson().fromJson(responseInfo.result, ReplyResponseInfo.class);
        if (replyResponseInfo.getStatus() > 0) {
            ReplyCard replyCard = new ReplyCard(mContext);
            replyCard.setType(2);
            replyCard.setElementClickListener(this);
            replyCard.setEntity(replyResponseInfo.getData());
            mCardList.add(replyCard);
            mAdapter.notifyDataSetChanged();
            // The scroll target counts the list header view added in onViewCreated.
            mListView.smoothScrollToPosition(mCardList.size() + 1);
        } else if (replyResponseInfo.getStatus() == 0) {
            return "";
        } else {
            return replyResponseInfo.getMessage();
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the cases below add this fragment's own
        // handling.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.feed_action_like:
                TextView likeBtn = (TextView) view;
                // Nothing happens until the detail has supplied a user-action object. The toggle
                // updates the entity and button immediately, and the request is sent without a
                // callback, so its outcome is not checked.
                if (mAlbumEntity != null && mAlbumEntity.getUserAction() != null) {
                    int albumId = mAlbumEntity.getId();
                    int isLiked = mAlbumEntity.getUserAction().getInt("like");
                    int likeNum = mAlbumEntity.getLikeNum();
                    String likeBtnText;
                    if (isLiked == 0) {
                        isLiked++;
                        likeNum++;
                        likeBtnText = likeNum + "";
                        likeBtn.setCompoundDrawables(UiUtils.getCompoundDrawable(mContext, R.drawable.ic_liked), null, null, null);
                    } else {
                        isLiked--;
                        likeNum--;
                        if (likeNum > 0)
                            likeBtnText = likeNum + "";
                        else {
                            // Unliking at a count of 1 goes to 0 and shows the like label; any
                            // count below 1 is clamped to 0.
                            likeNum = 0;
                            likeBtnText = mContext.getString(R.string.btn_like);
                        }
                        likeBtn.setCompoundDrawables(UiUtils.getCompoundDrawable(mContext, R.drawable.ic_like), null, null, null);
                    }
                    mAlbumEntity.setLikeNum(likeNum);
                    mAlbumEntity.getUserAction().putInt("like", isLiked);
                    likeBtn.setText(likeBtnText);
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("id", albumId + "");
                    // The endpoint follows the new state: isLiked 1 sends a like, 0 sends an
                    // unlike.
                    mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET, isLiked == 1 ? "/feed/like" : "/feed/unlike", params, null);
                }
                break;
            case R.id.album_header_icon:
            case R.id.album_header_title:
                // These two views get this listener only inside the entity null check in
                // setupAlbumHeaderInnerView, so mAlbumEntity is set when this runs.
                UserUtils.showUserDetails(mContext, mAlbumEntity.getUid());
                break;
            case R.id.reply_item:
                // A reply card's tag is a BaseEntity holding the reply under "reply"; picking it
                // switches the comment bar to reply mode targeting that reply.
                ReplyEntity replyEntity = (ReplyEntity) ((BaseEntity) view.getTag()).get("reply");
                mCommentBar.setCommentType("reply");
                mCommentBar.setReplyId(replyEntity.getId());
                mCommentBar.setEditorHint(getString(R.string.hint_reply_user, replyEntity.getUsername()));
                mCommentBar.setClearBtnVisible(true);
                break;
            case R.id.comment_bar_reply_btn:
                replyComment();
                break;
        }
    }

    @Override
    protected void onClearBtnClick() {
        // Resets the bar to "feed" mode. The reply id goes back to the album id only once an
        // entity exists.
        super.onClearBtnClick();
        mCommentBar.setCommentType("feed");
        if (mAlbumEntity != null)
            mCommentBar.setReplyId(mAlbumId);
    }
}
