/*
 * Binds a contact row from stored variables and keeps its own pending-bind flag, overriding the
 * ViewDataBinding hooks directly. The constructor maps nineteen slots, the root plus eighteen ids,
 * into final view fields. Each setter, called directly or through setVariable, stores a value and
 * calls invalidateAll, which raises the flag and requests a rebind. executeBindings then clears
 * the flag and pushes the avatar, login time, follow and fan texts, follow state and listener onto
 * the views. The name, role, bio, introduction, star and check box views are exposed as fields but
 * not set here.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;
import com.braritro.market.binding.ImageViewBindingAdapters;
import com.braritro.market.model.UserInfo;

import itemaction.ItemActionModel;

/**
 * Binding of the item_contact layout, a contact's row: the avatar and name (with the star of a
 * special follow), the role, bio or introduction, when they were active, their follow and fan
 * counts, the follow button, and the message, more and check-box actions of the lists that show
 * them.
 */
public class ItemContactBinding extends ViewDataBinding {

    /**
     * Indexes 1 to 18 give each view its slot in the mapped array. The constructor's casts below
     * read the same slots, so the table and the casts must be changed together.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.background_view, 1);
        sViewsWithIds.put(R.id.content_view, 2);
        sViewsWithIds.put(R.id.user_avatar_view, 3);
        sViewsWithIds.put(R.id.name_view, 4);
        sViewsWithIds.put(R.id.name_text, 5);
        sViewsWithIds.put(R.id.star_view, 6);
        sViewsWithIds.put(R.id.role_view, 7);
        sViewsWithIds.put(R.id.bio_view, 8);
        sViewsWithIds.put(R.id.introduce_view, 9);
        sViewsWithIds.put(R.id.detail_container_view, 10);
        sViewsWithIds.put(R.id.follow_text_view, 11);
        sViewsWithIds.put(R.id.fans_text_view, 12);
        sViewsWithIds.put(R.id.login_time_view, 13);
        sViewsWithIds.put(R.id.action_container, 14);
        sViewsWithIds.put(R.id.follow_image_view, 15);
        sViewsWithIds.put(R.id.message_view, 16);
        sViewsWithIds.put(R.id.more_action, 17);
        sViewsWithIds.put(R.id.check_box, 18);
    }

    @NonNull
    public final View rootView;
    @NonNull
    public final View backgroundView;
    @NonNull
    public final View contentView;
    @NonNull
    public final ImageView userAvatarView;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final ImageView starView;
    @NonNull
    public final TextView roleView;
    @NonNull
    public final TextView bioView;
    @NonNull
    public final TextView introduceView;
    @NonNull
    public final View detailContainerView;
    @NonNull
    public final TextView followTextView;
    @NonNull
    public final TextView fansTextView;
    @NonNull
    public final TextView loginTimeView;
    @NonNull
    public final View actionContainer;
    @NonNull
    public final ImageView followImageView;
    @NonNull
    public final ImageView messageView;
    @NonNull
    public final ImageView moreAction;
    @NonNull
    public final CheckBox checkBox;
    /**
     * The one listener serves every clickable part of the row: the avatar, follow button, detail
     * area, message and more actions.
     */
    @Nullable
    protected View.OnClickListener mListener;
    @Nullable
    protected ItemActionModel mRetryState;
    @Nullable
    protected UserInfo mUserInfo;
    protected boolean mHasUserInfo;
    /**
     * Any positive value marks the follow button selected. Zero or a negative value leaves it
     * unselected.
     */
    protected int mIsFriend;
    @Nullable
    protected String mLoginTime;
    @Nullable
    protected CharSequence mFollowText;
    @Nullable
    protected CharSequence mFansText;
    protected int mCount;
    /**
     * Starts true, so a new binding reports pending work until its first executeBindings. The flag
     * is read and written only under this object's lock.
     */
    private boolean mPending = true;

    public ItemContactBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nineteen slots hold the root in slot 0 and the eighteen mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
    }

    private ItemContactBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootView = (View) bindings[0];
        this.backgroundView = (View) bindings[1];
        this.contentView = (View) bindings[2];
        this.userAvatarView = (ImageView) bindings[3];
        this.nameView = (TextView) bindings[4];
        this.nameText = (TextView) bindings[5];
        this.starView = (ImageView) bindings[6];
        this.roleView = (TextView) bindings[7];
        this.bioView = (TextView) bindings[8];
        this.introduceView = (TextView) bindings[9];
        this.detailContainerView = (View) bindings[10];
        this.followTextView = (TextView) bindings[11];
        this.fansTextView = (TextView) bindings[12];
        this.loginTimeView = (TextView) bindings[13];
        this.actionContainer = (View) bindings[14];
        this.followImageView = (ImageView) bindings[15];
        this.messageView = (ImageView) bindings[16];
        this.moreAction = (ImageView) bindings[17];
        this.checkBox = (CheckBox) bindings[18];
        setRootTag(root);
        invalidateAll();
    }

    public void setListener(@Nullable View.OnClickListener listener) {
        this.mListener = listener;
        invalidateAll();
    }

    @Nullable
    public View.OnClickListener getListener() {
        return mListener;
    }

    public void setRetryState(@Nullable ItemActionModel retryState) {
        this.mRetryState = retryState;
        invalidateAll();
    }

    @Nullable
    public ItemActionModel getRetryState() {
        return mRetryState;
    }

    public void setUserInfo(@Nullable UserInfo userInfo) {
        this.mUserInfo = userInfo;
        invalidateAll();
    }

    @Nullable
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setHasUserInfo(boolean hasUserInfo) {
        this.mHasUserInfo = hasUserInfo;
        invalidateAll();
    }

    public boolean getHasUserInfo() {
        return mHasUserInfo;
    }

    public void setIsFriend(int isFriend) {
        this.mIsFriend = isFriend;
        invalidateAll();
    }

    public int getIsFriend() {
        return mIsFriend;
    }

    public void setLoginTime(@Nullable String loginTime) {
        this.mLoginTime = loginTime;
        invalidateAll();
    }

    @Nullable
    public String getLoginTime() {
        return mLoginTime;
    }

    public void setFollowText(@Nullable CharSequence followText) {
        this.mFollowText = followText;
        invalidateAll();
    }

    @Nullable
    public CharSequence getFollowText() {
        return mFollowText;
    }

    public void setFansText(@Nullable CharSequence fansText) {
        this.mFansText = fansText;
        invalidateAll();
    }

    @Nullable
    public CharSequence getFansText() {
        return mFansText;
    }

    public void setCount(int count) {
        this.mCount = count;
        invalidateAll();
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Each recognised id routes to its setter after a cast. Any other id returns false, so the
     * caller knows the variable was not taken. A value of the wrong type throws
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (30 == variableId) {
            setListener((View.OnClickListener) variable);
        } else if (300 == variableId) {
            setRetryState((ItemActionModel) variable);
        } else if (301 == variableId) {
            setUserInfo((UserInfo) variable);
        } else if (302 == variableId) {
            // The boolean and int variables are unboxed here, so passing null for them throws a
            // NullPointerException.
            setHasUserInfo((boolean) variable);
        } else if (303 == variableId) {
            setIsFriend((int) variable);
        } else if (304 == variableId) {
            setLoginTime((String) variable);
        } else if (305 == variableId) {
            setFollowText((CharSequence) variable);
        } else if (306 == variableId) {
            setFansText((CharSequence) variable);
        } else if (307 == variableId) {
            setCount((int) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        // The flag is raised under the lock before requestRebind, so a bind that is already
        // running cannot miss this change.
        synchronized (this) {
            mPending = true;
        }
        // requestRebind schedules the bind rather than running it, so several setter calls in a
        // row lead to one executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mPending;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so no field change ever
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared before the views are set. A setter called during the bind raises it
        // again, so that change gets a later bind.
        synchronized (this) {
            mPending = false;
        }
        // Without user info the avatar is not touched and keeps any earlier image. With user info,
        // the image adapter also receives the listener.
        if (mUserInfo != null) {
            ImageViewBindingAdapters.setImageUriWithContext(mBindingComponent, userAvatarView, mUserInfo.getUserAvatar(), null, R.drawable.ic_avatar_placeholder_48dp, 0, null, null, null, null, null, null, null, null, null, null, null, null, mListener);
        }
        loginTimeView.setText(mLoginTime);
        // Only null hides the login time. An empty string keeps the view visible but blank.
        loginTimeView.setVisibility(mLoginTime == null ? View.GONE : View.VISIBLE);
        followTextView.setText(mFollowText);
        fansTextView.setText(mFansText);
        // For example, mIsFriend 1 selects the follow button, while 0 or -1 clears it.
        followImageView.setSelected(mIsFriend > 0);
        // These four views share the row listener, which must tell them apart by view id.
        followImageView.setOnClickListener(mListener);
        detailContainerView.setOnClickListener(mListener);
        messageView.setOnClickListener(mListener);
        moreAction.setOnClickListener(mListener);
    }
}
