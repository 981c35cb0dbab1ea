/*
 * Bindable state of a user space screen, which is loading until setUserProfile or setErrorMessage
 * is called and then shows the profile content. Getters derive texts, drawables and flags from the
 * current UserProfile, the application context and DataManager's login session. A local follow
 * flag and avatar URL can be changed apart from the profile. Each setter notifies the bindable
 * property ids that depend on what it changed, while replaceModelSilently swaps the profile
 * without any notification.
 */
package com.braritro.market.view.user;

import android.app.Application;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.local.LoginSession;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.UserProfile;
import com.braritro.market.util.ResourceUtils;

public class UserSpaceViewModel extends BaseObservable {

    /**
     * Starts from the profile's isFollow > 0 and then follows setFollow calls; getFansNumText
     * compares the two values.
     */
    private boolean isFollow;

    private String mErrorMessage;

    private String mUserAvatar;

    private UserProfile mUserProfile;

    @Bindable
    public boolean getShowContent() {
        return mUserProfile != null;
    }

    @Bindable
    public boolean isLoading() {
        return mErrorMessage == null && mUserProfile == null;
    }

    @Bindable
    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
        // Data binding property ids
        notifyPropertyChanged(159);
        notifyPropertyChanged(195);
    }

    @Bindable
    public UserProfile getUserProfile() {
        return mUserProfile;
    }

    public void setUserProfile(@NonNull UserProfile userProfile) {
        mUserProfile = userProfile;
        // Any positive getIsFollow value counts as following.
        isFollow = mUserProfile.getIsFollow() > 0;
        mUserAvatar = mUserProfile.getUserAvatar();
        notifyPropertyChanged(130);
        notifyPropertyChanged(271);
        notifyPropertyChanged(228);
        notifyPropertyChanged(24);
        notifyPropertyChanged(212);
        notifyPropertyChanged(193);
        notifyPropertyChanged(159);
        notifyPropertyChanged(173);
        notifyPropertyChanged(264);
        notifyPropertyChanged(239);
        notifyPropertyChanged(4);
        notifyPropertyChanged(247);
    }

    /**
     * Sends no property notifications and does not reset isFollow or mUserAvatar, so bound views
     * keep their old values until a later notification makes them re-read the getters.
     */
    public void replaceModelSilently(UserProfile userProfile) {
        mUserProfile = userProfile;
    }

    @Bindable
    public Drawable getGenderDrawable() {
        if (mUserProfile == null) {
            return null;
        }
        Application application = AppHolder.getApplication();
        Drawable drawable;
        // Gender 0 and 1 each pick a single-gender icon, and any other value picks the combined
        // icon.
        switch (mUserProfile.getGender()) {
            case 0:
                drawable = ResourceUtils.getDrawable(application, R.drawable.ic_gender_female_white_24dp);
                break;
            case 1:
                drawable = ResourceUtils.getDrawable(application, R.drawable.ic_gender_male_white_24dp);
                break;
            default:
                drawable = ResourceUtils.getDrawable(application, R.drawable.ic_gender_male_female_white_24dp);
        }
        return drawable;
    }

    @Bindable
    public String getSignature() {
        String signature = mUserProfile != null ? mUserProfile.getSignature() : null;
        // A null or empty signature falls back to a fixed placeholder text.
        return TextUtils.isEmpty(signature) ? "这个人很懒，什么都没写" : signature;
    }

    @Bindable
    public String getLocationText() {
        if (mUserProfile == null) {
            return null;
        }
        if (TextUtils.isEmpty(mUserProfile.getAddressString())) {
            return null;
        }
        return mUserProfile.getAddressString();
    }

    @Bindable
    public String getVerityText() {
        // Verification text needs a positive verify state and a non-empty title. Developers whose
        // verify state is exactly 1 get the developer string, and every other case gets the plain
        // verified string.
        if (mUserProfile == null || mUserProfile.getVerifyState() <= 0) {
            return null;
        } else {
            if (TextUtils.isEmpty(mUserProfile.getVerifyTitle())) {
                return null;
            }
            if (mUserProfile.getIsDeveloper() > 0 && mUserProfile.getVerifyState() == 1) {
                return AppHolder.getApplication().getString(R.string.str_user_space_developer_verify, mUserProfile.getVerifyTitle());
            } else {
                return AppHolder.getApplication().getString(R.string.str_user_space_vetify, mUserProfile.getVerifyTitle());
            }
        }
    }

    @Bindable
    public String getUserAvatar() {
        return mUserAvatar;
    }

    /**
     * With changed set to false, only the field is updated and bound views are not told of the
     * change.
     */
    public void setUserAvatar(String userAvatar, boolean changed) {
        mUserAvatar = userAvatar;
        if (changed) {
            notifyPropertyChanged(175);
        }
    }

    @Bindable
    public String getUserName() {
        return mUserProfile == null ? null : mUserProfile.getUserName();
    }

    @Bindable
    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
        notifyPropertyChanged(271);
        notifyPropertyChanged(212);
    }

    @Bindable
    public boolean getShouldShowFollowButton() {
        // Hides the follow button on the logged-in user's own profile by comparing uids.
        if (mUserProfile == null) {
            return false;
        }
        LoginSession loginSession = DataManager.getInstance().getLoginSession();
        return !mUserProfile.getUid().equals(loginSession.getUid());
    }


    @Bindable
    public String getFollowNumText() {
        int followNum = mUserProfile == null ? 0 : mUserProfile.getFollowNum();
        return AppHolder.getApplication().getString(R.string.str_user_follow_count, followNum);
    }

    @Bindable
    public String getUserLevelString() {
        if (mUserProfile == null) {
            return "";
        }
        int level = mUserProfile.getLevel();
        // A level of 0 or below shows nothing, while level 3, for example, gives "Lv.3".
        return level > 0 ? "Lv." + level : "";
    }

    @Bindable
    public String getFansNumText() {
        int fansNum = mUserProfile == null ? 0 : mUserProfile.getFansNum();
        // Corrects the fan count by one when the local follow flag differs from the profile. For
        // example, with 20 fans, the profile not followed and isFollow true, it shows 21.
        if (mUserProfile != null && (mUserProfile.getIsFollow() > 0) != isFollow) {
            if (isFollow) {
                fansNum++;
            } else {
                fansNum--;
            }
        }
        return AppHolder.getApplication().getString(R.string.str_user_fans_count, fansNum);
    }
}
