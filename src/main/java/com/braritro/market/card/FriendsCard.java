/*
 * Shows one user in a friend list as a card with avatar, name and a follow-state button, and opens
 * that user's profile when the card is tapped. setFriendType chooses which fields of the entity
 * the card reads. On the follow page it uses the followed user's uid and name, and on other pages
 * it uses the entity's own uid and username. The same choice drives both setupInnerViewElements
 * and onClick. The action button's listener comes from outside, and the button's tag is set to the
 * card so that listener can tell which card was pressed.
 */
package com.braritro.market.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.UserActivity;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.FriendsEntity;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.UserUtils;
import com.braritro.market.widget.RoundedImageView;

import it.gmariotti.cardslib.library.internal.Card;

public class FriendsCard extends Card implements Card.OnCardClickListener {

    private FriendsEntity mEntity;
    private View.OnClickListener mActionBtnClickListener;
    private boolean mIsFollowed;
    private boolean mIsFollowPage;

    private BitmapUtils mBitmapUtils = AppHelper.getBmpUtils();

    public FriendsCard(Context context) {
        super(context, R.layout.list_item_friends);
        setOnClickListener(this);
    }

    public FriendsEntity getEntity() {
        return mEntity;
    }

    public void setEntity(FriendsEntity entity) {
        mEntity = entity;
    }

    public boolean isFollowed() {
        return mIsFollowed;
    }

    public void setFollowed(boolean isFollowed) {
        mIsFollowed = isFollowed;
    }

    public void setFriendType(String friendType) {
        // A null friendType throws here. Only "userFollow" turns on follow-page mode, and that
        // mode also marks the card as followed by default.
        mIsFollowPage = friendType.equals("userFollow");
        setFollowed(mIsFollowPage);
    }

    public void setActionBtnClickListener(View.OnClickListener actionBtnClickListener) {
        mActionBtnClickListener = actionBtnClickListener;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        RoundedImageView avatarView = (RoundedImageView) view.findViewById(R.id.friends_avatar);
        TextView usernameText = (TextView) view.findViewById(R.id.friends_name);
        Button actionBtn = (Button) view.findViewById(R.id.friends_action_btn);

        // The listener is attached before the null-entity return, so the button stays wired even
        // when there is nothing to show.
        actionBtn.setOnClickListener(mActionBtnClickListener);

        if (mEntity == null) {
            return;
        }

        if (mIsFollowPage) {
            mBitmapUtils.display(avatarView,
                    UserUtils.getAvatarUrl(mEntity.getFollowedUid()),
                    avatarView.getRoundedBitmapLoadCallBack());
            usernameText.setText(mEntity.getFollowedUsername());
            // A mutual follow always wins. Otherwise the label follows mIsFollowed, which callers
            // can change with setFollowed after a follow or unfollow.
            actionBtn.setText(mContext.getString(mEntity.isFriend()
                    ? R.string.btn_user_both_follow
                    : (mIsFollowed ? R.string.btn_user_followed : R.string.btn_user_unfollow)));
        } else {
            mBitmapUtils.display(avatarView, UserUtils.getAvatarUrl(mEntity.getUid()),
                    avatarView.getRoundedBitmapLoadCallBack());
            usernameText.setText(mEntity.getUsername());
            // Off the follow page there is no followed state, so the label is either both-follow
            // or unfollow.
            actionBtn.setText(mContext.getString(mEntity.isFriend()
                    ? R.string.btn_user_both_follow
                    : R.string.btn_user_unfollow));
        }
        // The tag is set only when an entity is present, because the method returns early without
        // one.
        actionBtn.setTag(this);
    }

    @Override
    public void onClick(Card card, View view) {
        Intent intent = new Intent(mContext, UserActivity.class);
        // The uid extra uses the same choice as the view: the followed uid on the follow page, and
        // the entity's own uid otherwise.
        intent.putExtra("uid", mIsFollowPage ? mEntity.getFollowedUid() : mEntity.getUid());
        ((Activity) mContext).startActivityForResult(intent, 1);
    }
}
