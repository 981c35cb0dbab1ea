/*
 * Builds and binds a list-style card for one feed entry: its message, optional picture, like and
 * reply counters, an author header and a nested list of quick replies. Callers set the entity and
 * feed type first, and then detail mode if wanted, because the flags these set decide the header
 * layout, whether child rows exist and which view stubs get inflated. Taps either start another
 * screen directly or pack a BaseEntity into the tapped view's tag and pass the view to the
 * caller's element click listener. The expand link fetches the full message over HTTP and rewrites
 * the text in place.
 */
package com.braritro.market.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.AppViewActivity;
import com.braritro.market.FeedActivity;
import com.braritro.market.ImageLoaderActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.BaseEntity;
import com.braritro.market.entity.DiscoverEntity;
import com.braritro.market.entity.FeedEntity;
import com.braritro.market.entity.ReplyEntity;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.responseInfo.SingleFeedResponseInfo;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.DateUtils;
import com.braritro.market.util.HttpUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.UserUtils;
import com.braritro.market.widget.ClickableURLSpan;
import com.braritro.market.widget.CopyDialogClickListener;
import com.braritro.market.widget.FlowLayout;
import com.braritro.market.widget.RoundedImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.LinearListView;

import java.util.ArrayList;
import java.util.List;

public class FeedCard extends CardWithList implements Card.OnCardClickListener, View.OnClickListener, ClickableURLSpan.OnURLClickListener, View.OnLongClickListener, Card.OnLongCardClickListener {
    /**
     * Source of every value shown; must be set through setEntity before any setup method runs,
     * since binding reads it without null checks.
     */
    private FeedEntity mFeedEntity;
    /**
     * Receives like, reply and reply-row taps after a BaseEntity with a "card" key has been stored
     * in the view's tag; when null those taps only update local state.
     */
    private View.OnClickListener mElementClickListener;
    private String mFeedType;
    /**
     * Derived in setFeedType: true only for the feed type "discovery".
     */
    private boolean mIsDiscovery;
    /**
     * Derived in setFeedType: false for "apkComment", "albumComment" and "topic", true for every
     * other type; picks the fuller header layout and the source text.
     */
    private boolean mDisplaySources;
    private boolean mIsDetailMode = false;
    private CopyDialogClickListener mOptionListener;
    /**
     * Set while the full message is being fetched, so that a tap on the message during that time
     * does not also open the detail screen; both request callbacks clear it.
     */
    private boolean isExpandDetailsLoading = false;
    /**
     * Guards the discoverer avatar strip so it is built only once per card, even if the inner
     * views are bound again.
     */
    private boolean mExtraDetailInit = false;

    /**
     * Reply rows kept between initChildren calls; replaced with a new list only when the entity
     * has replies.
     */
    private List<ListObject> mChildList;

    /**
     * One shared image loader from AppHelper; it is used for the post picture, the avatars and the
     * app icon.
     */
    private BitmapUtils mBitmapUtils = AppHelper.getBmpUtils();

    /**
     * The card registers itself for both plain and long card clicks; the copy-dialog listener is
     * created once here and reused by every long press.
     */
    public FeedCard(Context context) {
        super(context, R.layout.list_item_feed_withlist);

        setOnClickListener(this);
        setOnLongClickListener(this);

        mOptionListener = new CopyDialogClickListener(mContext);
    }

    public FeedEntity getEntity() {
        return mFeedEntity;
    }

    /**
     * The card id is the entity id turned into a string, so id 42 becomes "42"; equals compares
     * cards by this id.
     */
    public void setEntity(FeedEntity feedEntity) {
        mFeedEntity = feedEntity;
        setId(feedEntity.getId() + "");
    }

    public String getFeedType() {
        return mFeedType;
    }

    /**
     * feedType must not be null, since each test calls equals on it; call this before binding so
     * both derived flags are ready.
     */
    public void setFeedType(String feedType) {
        mFeedType = feedType;
        mIsDiscovery = feedType.equals("discovery");
        mDisplaySources = !feedType.equals("apkComment") && !feedType.equals("albumComment") && !feedType.equals("topic");
    }

    public boolean isDiscovery() {
        return mIsDiscovery;
    }

    public boolean isDetailMode() {
        return mIsDetailMode;
    }

    /**
     * Removing the card click listener stops a card already shown as the detail view from opening
     * another detail screen when tapped.
     */
    public void setDetailMode(boolean isDetailMode) {
        mIsDetailMode = isDetailMode;
        setOnClickListener(null);
    }

    public boolean displaySources() {
        return mDisplaySources;
    }

    public void setElementClickListener(View.OnClickListener listener) {
        mElementClickListener = listener;
    }

    /**
     * Rebuilds the reply rows straight from the entity's current reply list, after a reply has
     * been added for example; it does nothing until the list adapter exists.
     */
    public void refreshChildren() {
        if (mLinearListAdapter != null) {
            mLinearListAdapter.clear();

            int replyCount = mFeedEntity.getReplyRowsCount();
            if (replyCount > 0) {
                for (ReplyEntity replyEntity : mFeedEntity.getReplyRows()) {
                    ReplyListObject replyListObject = new ReplyListObject(this);
                    replyListObject.entity = replyEntity;
                    mLinearListAdapter.add(replyListObject);
                }
            }
            // The adapter is told its data is invalid so that the nested list redraws from the new
            // rows.
            mLinearListAdapter.notifyDataSetInvalidated();

            if (mListView != null) {
                // The nested list is hidden when no rows are left, so an entry with no replies
                // leaves no empty gap.
                mListView.setVisibility(getChildrenCount() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Picks the header: discovery cards outside detail mode get none, an existing header is
     * reused, and otherwise detail mode or source display chooses the full header and every other
     * case the comment header.
     */
    @Override
    protected CardHeader initCardHeader() {
		/*
		 * Add Header to card
		 */

        if (isDiscovery() && !isDetailMode()) {
            return null;
        } else if (mCardHeader != null) {
            return mCardHeader;
        } else {
            if (isDetailMode() || displaySources()) {
                return new FeedCardHeader(mContext, R.layout.view_feed_header);
            } else {
                return new FeedCardHeader(mContext, R.layout.view_feed_comment_header);
            }

        }
    }

    /**
     * Hides the library's empty view and progress bar; detail mode also removes the card shadow so
     * the card blends into the detail screen.
     */
    @Override
    protected void initCard() {
        setUseEmptyView(false);
        setUseProgressBar(false);

        if (isDetailMode()) {
            setShadow(false);
        }
    }

    /**
     * Returns null in detail mode, so the card has no reply rows there. Otherwise a new list is
     * built from the entity's replies when there is at least one; with zero replies the list
     * already held, which may be empty, is returned unchanged.
     */
    @Override
    protected List<ListObject> initChildren() {
        List<ListObject> childList = null;
        if (!isDetailMode()) {
            if (mChildList == null) {
                mChildList = new ArrayList<ListObject>();
            }

            if (mFeedEntity != null) {
                int replyCount = mFeedEntity.getReplyRowsCount();
                if (replyCount > 0) {
                    mChildList = new ArrayList<ListObject>();

                    for (ReplyEntity replyEntity : mFeedEntity.getReplyRows()) {
                        ReplyListObject replyListObject = new ReplyListObject(this);
                        replyListObject.entity = replyEntity;
                        mChildList.add(replyListObject);
                    }
                }
            }
            childList = mChildList;
        }

        return childList;
    }

    //Use this method if you need to do manually inflate of inner elements.
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // Binds the main body on each call; the card header and the reply rows are bound
        // separately, by FeedCardHeader and setupChildView.
        ImageView feedPreviewImage = (ImageView) view.findViewById(R.id.feed_preview_image);
        TextView feedDetailMessage = (TextView) view.findViewById(R.id.feed_detail_message);

        TextView feedActionInfo = (TextView) view.findViewById(R.id.feed_action_info);
        TextView feedActionLike = (TextView) view.findViewById(R.id.feed_action_like);
        TextView feedActionReply = (TextView) view.findViewById(R.id.feed_action_reply);

        // When the entity is flagged as a summary, the show-more string is appended; its link is
        // handled in onURLClick under the host expandDetails.
        String message = mFeedEntity.getMessage().trim();
        if (mFeedEntity.getIssummary() == 1) {
            message += mContext.getString(R.string.feed_show_more_details);
        }
        // Line breaks are converted first, then emoticons and links become clickable spans that
        // report back to this card through onURLClick; the link movement method is what lets those
        // spans receive taps.
        feedDetailMessage.setText(StringUtils.getEmoClickableText(StringUtils.getLineToBrText(message), this));
        feedDetailMessage.setMovementMethod(LinkMovementMethod.getInstance());
        feedDetailMessage.setOnLongClickListener(this);

        // The card is stored under the image_toggle_listener key only for non-discovery cards or
        // in detail mode.
        if (!isDiscovery() || isDetailMode()) {
            feedPreviewImage.setTag(R.id.image_toggle_listener, this);
        }

        // Detail mode gives the picture a fixed height of 400 passed through UiUtils.getPixels;
        // outside it, a tap on the message routes through onClick and opens the detail screen.
        if (isDetailMode()) {
            feedPreviewImage.getLayoutParams().height = UiUtils.getPixels(400);
        } else {
            feedDetailMessage.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(mFeedEntity.getPic())) {
            mBitmapUtils.display(feedPreviewImage, mFeedEntity.getPic());
            feedPreviewImage.setVisibility(View.VISIBLE);
        } else {
            feedPreviewImage.setVisibility(View.GONE);
        }

        // The quote count text is cleared when there are no replies, so a recycled view does not
        // keep an old count.
        int replyNum = mFeedEntity.getReplynum();
        if (replyNum > 0) {
            feedActionInfo.setText(mContext.getString(R.string.title_feed_quote, replyNum));
        } else {
            feedActionInfo.setText(null);
        }

        int likeNum = mFeedEntity.getLikenum();
        // The entry counts as liked only when the user action value for "like" is exactly 1.
        boolean isLiked = mFeedEntity.getUserAction().getInt("like") == 1;

        // A positive count shows the number, so 3 shows "3"; zero shows the plain like label
        // instead.
        if (likeNum > 0) {
            feedActionLike.setText(likeNum + "");
        } else {
            feedActionLike.setText(R.string.btn_like);
        }

        feedActionLike.setCompoundDrawables(UiUtils.getCompoundDrawable(mContext, isLiked ? R.drawable.ic_liked : R.drawable.ic_like), null, null, null);
        feedActionLike.setCompoundDrawablePadding(UiUtils.getPixels(2));

        feedActionReply.setCompoundDrawables(UiUtils.getCompoundDrawable(mContext, R.drawable.ic_comment), null, null, null);
        feedActionReply.setCompoundDrawablePadding(UiUtils.getPixels(2));

        feedActionLike.setOnClickListener(this);
        feedActionReply.setOnClickListener(this);

        // Discovery entries get an app preview; detail mode uses the large stub layout, and the
        // list uses the compact one.
        if (isDiscovery()) {
            if (isDetailMode()) {
                ViewStub previewLargeViewStub = (ViewStub) view.findViewById(R.id.feed_preview_large_stub);
                // An inflated ViewStub is no longer found by findViewById, so the null check makes
                // each stub inflate only on the first bind of this view.
                if (previewLargeViewStub != null) {
                    previewLargeViewStub.setLayoutResource(R.layout.view_stub_feed_preview_app_large);
                    previewLargeViewStub.inflate();
                }

                // The user id of each discoverer is stored as the avatar's tag, and this listener
                // reads it back to open that user's details.
                View.OnClickListener discovererClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserUtils.showUserDetails(mContext, v.getTag().toString());
                    }
                };

                if (!mExtraDetailInit) {
                    // The strip is built only when related entries exist: a divider, a bold title
                    // in the action bar colour, then a flow layout that holds 24-pixel round
                    // avatars.
                    if (mFeedEntity.getRelatednum() > 0) {
                        LinearLayout discovererLayout = (LinearLayout) view.findViewById(R.id.feed_detail_discoverer_layout);
                        discovererLayout.setVisibility(View.VISIBLE);

                        View previewDivider = new View(mContext);
                        LinearLayout.LayoutParams previewDividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UiUtils.getPixels(1));
                        previewDividerParams.topMargin = UiUtils.getPixels(8);
                        previewDividerParams.bottomMargin = UiUtils.getPixels(8);
                        previewDivider.setLayoutParams(previewDividerParams);
                        previewDivider.setBackgroundResource(R.color.gray_white);
                        discovererLayout.addView(previewDivider);

                        TextView discovererTitle = new TextView(mContext);
                        discovererTitle.setTextSize(14);
                        discovererTitle.getPaint().setFakeBoldText(true);
                        discovererTitle.setTextColor(UiUtils.getActionBarColor(mContext));
                        discovererTitle.setText(mContext.getString(R.string.title_other_discoverer));

                        discovererLayout.addView(discovererTitle);

                        FlowLayout discovererLayoutInner = new FlowLayout(mContext);
                        discovererLayoutInner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));

                        discovererLayout.addView(discovererLayoutInner);

                        for (DiscoverEntity discoverEntity : mFeedEntity.getRelateddata()) {
                            // The entry whose id matches this feed is skipped, so the feed itself
                            // never appears among the other discoverers.
                            if (discoverEntity.getId() != mFeedEntity.getId()) {
                                RoundedImageView profileImageView = new RoundedImageView(mContext);
                                ViewGroup.MarginLayoutParams ivLp = new ViewGroup.MarginLayoutParams(UiUtils.getPixels(24), UiUtils.getPixels(24));
                                ivLp.rightMargin = ivLp.topMargin = UiUtils.getPixels(8);
                                profileImageView.setLayoutParams(ivLp);

                                profileImageView.setOnClickListener(this);
                                profileImageView.setBorderWidth(0);
                                profileImageView.setCornerRadius(8);
                                profileImageView.setMutateBackground(true);
                                profileImageView.setOval(true);
                                profileImageView.setTag(discoverEntity.getUid());
                                profileImageView.setOnClickListener(discovererClickListener);

                                discovererLayoutInner.addView(profileImageView);
                                mBitmapUtils.display(profileImageView, UserUtils.getSmallAvatarUrl(discoverEntity.getUid()), profileImageView.getRoundedBitmapLoadCallBack());
                            }
                        }

                        // Set only after the strip is filled; when relatednum is zero it stays
                        // false, so a later bind checks the count again.
                        mExtraDetailInit = true;
                    }
                }
            } else {
                ViewStub previewViewStub = (ViewStub) view.findViewById(R.id.feed_preview_stub);
                if (previewViewStub != null) {
                    previewViewStub.setLayoutResource(R.layout.view_stub_feed_preview_app);
                    previewViewStub.inflate();
                }
            }

            ImageView previewAppIcon = (ImageView) view.findViewById(R.id.feed_preview_app_icon);
            TextView previewAppName = (TextView) view.findViewById(R.id.feed_preview_app_name);
            TextView previewAppSource = (TextView) view.findViewById(R.id.feed_preview_app_source);
            Button previewViewAppBtn = (Button) view.findViewById(R.id.feed_preview_view_app_btn);
            Button includedApp = (Button) view.findViewById(R.id.feed_preview_included_app);

            previewViewAppBtn.setOnClickListener(this);
            includedApp.setOnClickListener(this);

            // Only a status of exactly 5 shows the included-app button; every other status hides
            // it.
            if (mFeedEntity.getStatus() == 5) {
                includedApp.setVisibility(View.VISIBLE);
            } else {
                includedApp.setVisibility(View.GONE);
            }

            mBitmapUtils.display(previewAppIcon, mFeedEntity.getTpic());

            previewAppName.setText(mFeedEntity.getTtitle());
            previewAppSource.setText(mFeedEntity.getTinfo());

            // In list mode a discovery card has no header, so the author row is inflated into the
            // body and bound here.
            if (!isDetailMode()) {
                ViewStub feedUserStub = (ViewStub) view.findViewById(R.id.feed_user_info_stub);
                if (feedUserStub != null) {
                    feedUserStub.setLayoutResource(R.layout.view_stub_feed_user_info);
                    feedUserStub.inflate();
                }
                setupUserInfoElements(view);
            }
        }

        // The superclass binds the nested reply list; mListView is read only after this call.
        super.setupInnerViewElements(parent, view);

        mListView.setVisibility(getChildrenCount() > 0 ? View.VISIBLE : View.GONE);

        // Detail mode drops the card padding and always hides the reply list, even if rows exist.
        if (isDetailMode()) {
            if (mCardView != null) {
                mCardView.setPadding(0, 0, 0, 0);
            }
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the body's author row for discovery cards in list mode; avatar and name taps go to
     * onClick, which opens the poster's details.
     */
    private void setupUserInfoElements(View view) {
        RoundedImageView feedUserAvatar = (RoundedImageView) view.findViewById(R.id.feed_user_avatar);
        TextView feedUserName = (TextView) view.findViewById(R.id.feed_user_name);

        TextView feedUserTimestamp = (TextView) view.findViewById(R.id.feed_user_timestamp);
        TextView feedUserInfo = (TextView) view.findViewById(R.id.feed_user_info);

        feedUserAvatar.setOnClickListener(FeedCard.this);
        feedUserName.setOnClickListener(FeedCard.this);

        mBitmapUtils.display(feedUserAvatar, mFeedEntity.getUserAvatar(), feedUserAvatar.getRoundedBitmapLoadCallBack());

        feedUserName.setText(mFeedEntity.getUsername());
        feedUserTimestamp.setText(DateUtils.getTimeDescription(mContext, mFeedEntity.getDateline()));

        // The count shown is relatednum plus one, so two related entries show 3.
        feedUserInfo.setText(mContext.getString(R.string.title_discoverer_total, mFeedEntity.getRelatednum() + 1));
    }

    /**
     * Binds one reply row. The child position is stored twice: as the plain tag, which onClick
     * later swaps for a BaseEntity, and under the reply_details key, which stays an Integer so
     * that onLongClick can still find the row.
     */
    @Override
    public View setupChildView(int childPosition, ListObject listObject, View convertView, ViewGroup parent) {
        RoundedImageView replyUserAvatar = (RoundedImageView) convertView.findViewById(R.id.reply_user_avatar);
        TextView replyDetails = (TextView) convertView.findViewById(R.id.reply_details);
        replyDetails.setTag(childPosition);
        replyDetails.setTag(R.id.reply_details, childPosition);

        ReplyListObject replyListObject = (ReplyListObject) listObject;
        ReplyEntity quickReplyEntity = replyListObject.entity;

        mBitmapUtils.display(replyUserAvatar, quickReplyEntity.getUserAvatar(), replyUserAvatar.getRoundedBitmapLoadCallBack());
        replyUserAvatar.setOnClickListener(replyListObject);

        String replyUserSpan = quickReplyEntity.getUserSpan();
        // The quote format, with both user spans, is used only when the reply answers another
        // reply whose author differs from the replier; otherwise just the replier's span is shown.
        if (quickReplyEntity.getReplyId() != 0 && quickReplyEntity.getUid() != quickReplyEntity.getReplyUid()) {
            replyUserSpan = mContext.getString(R.string.feed_reply_user_quote_format, quickReplyEntity.getUserSpan(), quickReplyEntity.getReplyUserSpan());
        }

        // Name, message and time are merged through one format string, then turned into clickable
        // text that reports links back to this card.
        replyDetails.setText(StringUtils.getEmoClickableText(mContext.getString(R.string.feed_reply_message_format,
                replyUserSpan,
                quickReplyEntity.getMessage(),
                quickReplyEntity.getTimeDescription()), this));
        replyDetails.setMovementMethod(LinkMovementMethod.getInstance());
        replyDetails.setOnClickListener(this);
        replyDetails.setOnLongClickListener(this);

        return convertView;
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.list_item_quick_reply;
    }

    public int getChildrenCount() {
        return mLinearListAdapter == null ? 0 : mLinearListAdapter.getCount();
    }

    /**
     * One reply row; it holds its ReplyEntity and handles both a tap on the whole row and a tap on
     * the row's avatar.
     */
    private class ReplyListObject extends DefaultListObject implements OnItemClickListener, View.OnClickListener {
        public ReplyEntity entity;

        public ReplyListObject(Card parentCard) {
            super(parentCard);
            setOnItemClickListener(this);
        }

        @Override
        public void onItemClick(LinearListView parent, View view, int position, ListObject object) {
            BaseEntity data = new BaseEntity();
            data.put("replyIndex", position);
            data.put("card", mParentCard);
            view.setTag(data);

            if (mElementClickListener != null) {
                mElementClickListener.onClick(view);
            }

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reply_user_avatar:
                    UserUtils.showUserDetails(mContext, entity.getUid());
                    break;
            }
        }

        @Override
        public String toString() {
            return "FeedCard#ReplyListObject: " + entity.toString();
        }
    }

    /**
     * Opens the detail screen, passing the feed type, the entity and a title for the "userFeed"
     * and "feed" types only. From an Activity it starts for a result with request code 1; from any
     * other context it falls back to startActivity, with no result.
     */
    public void onClick(Card card, View view) {
        Intent intent = new Intent(mContext, FeedActivity.class);
        intent.putExtra("feedType", mFeedType);

        if (mFeedType.equals("userFeed") || mFeedType.equals("feed")) {
            intent.putExtra("title", mContext.getString(R.string.title_plaza_detail));
        }

        intent.putExtra("openType", "detail");
        intent.putExtra("entity", mFeedEntity);
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, 1);
        } else {
            mContext.startActivity(intent);
        }
    }

    /**
     * A long press on the card is forwarded to its message view, so it shows the same content
     * dialog as a long press on the text.
     */
    public boolean onLongClick(Card card, View view) {
        return view.findViewById(R.id.feed_detail_message).performLongClick();
    }

    /**
     * Every view registered for this listener is a TextView: the feed message or a reply row. Its
     * URLs are passed to the content dialog together with the chosen message text.
     */
    public boolean onLongClick(View v) {
        v.setClickable(false);
        String messageText = null;
        // Reply rows show their own reply's message, read from the keyed tag set in
        // setupChildView; any other view shows the feed message.
        if (v.getId() == R.id.reply_details) {
            int index = (Integer) v.getTag(R.id.reply_details);
            // The index is the child position stored as a keyed tag in setupChildView, looked up
            // in the list adapter.
            ReplyListObject replyListObject = (ReplyListObject) mLinearListAdapter.getItem(index);
            ReplyEntity entity = replyListObject.entity;
            messageText = entity.getMessage();
        } else {
            messageText = mFeedEntity.getMessage();
        }

        TextView textView = (TextView) v;
        UiUtils.openContentDialog(mContext, messageText, textView.getUrls(), mOptionListener);

        return true;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feed_detail_message:
                // While the full message is loading, taps on the message are ignored, because a
                // tap on the expand link also reaches this click handler.
                if (!isExpandDetailsLoading) {
                    FeedCard.this.onClick(this, view);
                }
                break;
            case R.id.feed_preview_image:
                Intent previewImageIntent = new Intent(mContext, ImageLoaderActivity.class);
                previewImageIntent.putExtra("apkScreenshotsLarge", mFeedEntity.getPics());
                mContext.startActivity(previewImageIntent);
                break;
            case R.id.feed_user_avatar:
            case R.id.feed_user_name:
                UserUtils.showUserDetails(mContext, mFeedEntity.getUid());
                break;
            // The like change is applied locally at once, before the listener acts on it. Example:
            // unliked with 3 likes becomes liked with 4 and shows "4"; liked with 1 becomes 0 and
            // shows the like label; a count that would go below zero is held at 0.
            case R.id.feed_action_like:
                TextView likeBtn = (TextView) view;

                int feedId = mFeedEntity.getId();
                int isLiked = mFeedEntity.getUserAction().getInt("like");

                int likeNum = mFeedEntity.getLikenum();
                String likeValueText = null;

                if (isLiked == 0) {
                    isLiked++;
                    likeNum++;
                    likeValueText = likeNum + "";
                    likeBtn.setCompoundDrawables(UiUtils.getCompoundDrawable(mContext, R.drawable.ic_liked), null, null, null);
                } else {
                    isLiked--;
                    likeNum--;
                    if (likeNum > 0) {
                        likeValueText = likeNum + "";
                    } else {
                        likeNum = 0;
                        likeValueText = mContext.getString(R.string.btn_like);
                    }

                    likeBtn.setCompoundDrawables(UiUtils.getCompoundDrawable(mContext, R.drawable.ic_like), null, null, null);
                }

                mFeedEntity.setLikenum(likeNum);
                mFeedEntity.getUserAction().putInt("like", isLiked);

                likeBtn.setText(likeValueText);

                // The listener receives the feed id, the new like state (1 or 0) and the card, all
                // stored in the button's tag.
                BaseEntity data = new BaseEntity();
                data.putInt("feedId", feedId);

                data.putInt("isLike", isLiked);

                data.put("card", this);
                view.setTag(data);

                if (mElementClickListener != null) {
                    mElementClickListener.onClick(view);
                }
                break;
            // No data beyond the card is sent; the listener decides how to start the reply.
            case R.id.feed_action_reply:
                data = new BaseEntity();
                data.put("card", this);
                view.setTag(data);

                if (mElementClickListener != null) {
                    mElementClickListener.onClick(view);
                }

                break;
            case R.id.reply_details:
                // On a first tap the tag still holds the Integer from setupChildView and is
                // wrapped with the card into a BaseEntity; on later taps the tag is already that
                // BaseEntity and is passed on unchanged.
                Object entity = view.getTag();
                if (entity instanceof Integer) {
                    data = new BaseEntity();
                    data.put("replyIndex", view.getTag());
                    data.put("card", this);
                    view.setTag(data);
                }

                if (mElementClickListener != null) {
                    mElementClickListener.onClick(view);
                }
                break;
            case R.id.feed_preview_view_app_btn:
                // Opens the app in an external market, using the entity's target url, info and
                // key.
                HttpUtils.startExternalMarketByName(mContext, "http://www.appmarket.example" + mFeedEntity.getTurl(), mFeedEntity.getTinfo(), mFeedEntity.getTkey());
                break;
            case R.id.feed_preview_included_app:
                // The target key goes to the in-app app view as the package name.
                Intent appViewIntent = new Intent(mContext, AppViewActivity.class);
                appViewIntent.putExtra("apkPkgName", mFeedEntity.getTkey());
                mContext.startActivity(appViewIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the full entry by id and copies only the message, its length and the summary flag
     * into the current entity before rendering the text again. A status of zero or less leaves the
     * entity and text unchanged, and failure only clears the loading flag.
     */
    private void loadExpandDetails(final TextView textView) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", mFeedEntity.getId() + "");

        new HttpUtils().send(HttpRequest.HttpMethod.GET, "/feed/getFeed", params, new BaseRequestCallBack() {
            @Override
            public void onRequestSuccess(ResponseInfo<String> responseInfo) {
                FeedCard.this.isExpandDetailsLoading = false;

                SingleFeedResponseInfo singleFeedResponseInfo = new Gson().fromJson(responseInfo.result, SingleFeedResponseInfo.class);

                if (singleFeedResponseInfo.getStatus() > 0) {
                    FeedEntity feedEntity = singleFeedResponseInfo.getData();
                    mFeedEntity.setMessage(feedEntity.getMessage());
                    mFeedEntity.setMessagelength(feedEntity.getMessagelength());
                    mFeedEntity.setIssummary(feedEntity.getIssummary());

                    // The new text is rendered without the show-more suffix; that suffix is added
                    // only in setupInnerViewElements, on the next bind, if the entity is still
                    // marked as a summary.
                    textView.setText(StringUtils.getEmoClickableText(StringUtils.getLineToBrText(mFeedEntity.getMessage()), FeedCard.this));
                }

            }

            @Override
            public void onRequestFailed(HttpException error, String msg) {
                FeedCard.this.isExpandDetailsLoading = false;
            }
        });
    }

    @Override
    public void onURLClick(View view, ClickableURLSpan span) {
        String url = span.getURL();

        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);
        if (StringUtils.isInternalUri(uri)) {
            switch (uri.getHost()) {
                case "userDetails":
                    UserUtils.showUserDetails(mContext, uri.getQueryParameter("id"));
                    break;
                case "expandDetails":
                    // The loading flag is set before the request so that the click, which reaches
                    // onClick as well, does not open the detail screen.
                    isExpandDetailsLoading = true;
                    TextView textView = (TextView) view;
                    FeedCard.this.loadExpandDetails(textView);
                    // While the request runs, the last four characters of the displayed text are
                    // cut off; the text must be at least four characters long.
                    textView.setText(textView.getText().subSequence(0, textView.length() - 4));
                    break;
            }
        } else {
            span.onDefaultAction(view, span.getActionType(url));
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (object instanceof FeedCard) {
            return ((FeedCard) object).getId().equals(mId);
        } else {
            return super.equals(object);
        }
    }

    /**
     * Header that shows the author's avatar, name and time, and either the entry's source links or
     * its target info, depending on the card's mode.
     */
    private class FeedCardHeader extends CardHeader {

        public FeedCardHeader(Context context, int innerLayout) {
            super(context, innerLayout);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            RoundedImageView feedUserAvatar = (RoundedImageView) view.findViewById(R.id.feed_user_avatar);
            TextView feedUserName = (TextView) view.findViewById(R.id.feed_user_name);
            TextView feedUserTimestamp = (TextView) view.findViewById(R.id.feed_user_timestamp);
            TextView feedUserInfo = (TextView) view.findViewById(R.id.feed_user_info);
            feedUserAvatar.setOnClickListener(FeedCard.this);
            feedUserName.setOnClickListener(FeedCard.this);

            mBitmapUtils.display(feedUserAvatar, mFeedEntity.getUserAvatar(), feedUserAvatar.getRoundedBitmapLoadCallBack());
            feedUserName.setText(mFeedEntity.getUsername());

            // The full header adds the entity's info as clickable text after the time and a space;
            // when info is null, only the time is shown and no movement method is set.
            if (isDetailMode() || displaySources()) {
                String sourcesListText = mFeedEntity.getInfo();

                if (sourcesListText == null) {
                    feedUserTimestamp.setText(DateUtils.getTimeDescription(mContext, mFeedEntity.getDateline()));
                } else {
                    feedUserTimestamp.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableStringBuilder builder = new SpannableStringBuilder(DateUtils.getTimeDescription(mContext, mFeedEntity.getDateline()) + " ");
                    feedUserTimestamp.setText(builder.append(StringUtils.getClickableText(sourcesListText)));
                }
            } else {
                // The comment header shows the target info as clickable text in its own view, with
                // the link movement method so the links react to taps.
                feedUserTimestamp.setText(DateUtils.getTimeDescription(mContext, mFeedEntity.getDateline()));
                feedUserInfo.setText(StringUtils.getClickableText(mFeedEntity.getTinfo()));
                feedUserInfo.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

}
