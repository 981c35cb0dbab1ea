/*
 * Holds the display state of a topic detail screen for data binding. The screen is loading until
 * either setModel supplies a Topic or setErrorMessage supplies an error, and shows the content
 * once a Topic is set. Getters derive every text from the current Topic, the Context's string
 * resources and a locally toggled follow flag. Each setter fires notifyPropertyChanged for the
 * bindable ids whose derived values depend on the field it changed, so the layout re-reads them.
 */
package com.braritro.market.view.topic;

import android.content.Context;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.braritro.market.R;
import com.braritro.market.model.Topic;
import com.braritro.market.util.UserUtils;

import java.util.Arrays;
import java.util.List;

public class TopicDetailViewModel extends BaseObservable {

    /**
     * Local follow state. It starts from the topic's own flag in setModel and then changes through
     * setFollow, so it can differ from the value the Topic reports.
     */
    private boolean isFollow;

    /**
     * Used only to format string resources.
     */
    private Context mContext;

    private String mErrorMessage;

    private String mLogo;

    private Topic mTopic;

    public TopicDetailViewModel(Context context) {
        mContext = context;
    }

    @Bindable
    public boolean getShowContent() {
        return mTopic != null;
    }

    @Bindable
    public boolean isLoading() {
        // Loading holds only while neither an error nor a model has arrived, so setting either one
        // ends it.
        return mErrorMessage == null && mTopic == null;
    }

    @Bindable
    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
        // Data binding property ids of TopicDetailBinding: loading, errorMessage
        notifyPropertyChanged(134);
        notifyPropertyChanged(67);
    }

    @Bindable
    public Topic getModel() {
        return mTopic;
    }

    public void setModel(@NonNull Topic topic) {
        mTopic = topic;
        // Copies the follow flag and logo out of the topic, so later setFollow and setLogo calls
        // can change them without touching the Topic.
        isFollow = mTopic.isUserFollow();
        mLogo = mTopic.getLogo();
        // model, title, follow, logo, shouldShowFollowButton, followNumText, showContent, loading,
        // presenterText, isRecommend, feedNumText
        notifyPropertyChanged(143);
        notifyPropertyChanged(205);
        notifyPropertyChanged(83);
        notifyPropertyChanged(136);
        notifyPropertyChanged(180);
        notifyPropertyChanged(88);
        notifyPropertyChanged(183);
        notifyPropertyChanged(134);
        notifyPropertyChanged(169);
        notifyPropertyChanged(119);
        notifyPropertyChanged(79);
    }

    @Bindable
    public String getLogo() {
        return mLogo;
    }

    public void setLogo(String logo) {
        mLogo = logo;
        notifyPropertyChanged(136);
    }

    @Bindable
    public String getTitle() {
        return mTopic == null ? null : mTopic.getTitle();
    }

    @Bindable
    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
        // follow, followNumText
        notifyPropertyChanged(83);
        notifyPropertyChanged(88);
    }

    @Bindable
    public boolean getShouldShowFollowButton() {
        return mTopic != null;
    }

    @Bindable
    public boolean getIsRecommend() {
        // With no topic yet this returns true; once a topic is set, only a positive isRecommend
        // counts.
        return mTopic == null || mTopic.getIsRecommend() > 0;
    }

    @Bindable
    public String getFollowNumText() {
        int followNum = mTopic == null ? 0 : mTopic.getFollowNum();
        // Shifts the topic's count by one when the user toggled follow locally. For example, with
        // followNum 10, the topic saying not followed and isFollow now true, it shows 11; toggling
        // back shows 10 again.
        if (mTopic != null && isFollow != mTopic.isUserFollow()) {
            if (isFollow) {
                followNum++;
            } else {
                followNum--;
            }
        }
        return mContext.getString(R.string.str_topic_detail_follow, followNum);
    }

    @Bindable
    public String getFeedNumText() {
        int feedNum = mTopic == null ? 0 : mTopic.getCommentNum();
        return mContext.getString(R.string.str_topic_detail_feed, feedNum);
    }

    @Bindable
    public String getPresenterText() {
        if (mTopic == null) {
            return null;
        }
        // Presenter text appears only for live topics (isLive > 0) that have a non-empty name
        // list.
        if (mTopic.getIsLive() <= 0) {
            return null;
        }
        String presenterList = mTopic.getLivePresenterNames();
        if (TextUtils.isEmpty(presenterList)) {
            return null;
        }
        StringBuilder presenterText = new StringBuilder();
        // Names are comma-separated, and each one but the last is followed by ", ". For example,
        // "a,b,c" appends the user-name span for a, b and c in turn, and the joined text is placed
        // into the presenter string resource.
        List<String> presenters = Arrays.asList(presenterList.split(","));
        for (int index = 0; index < presenters.size() - 1; index++) {
            String username = presenters.get(index);
            presenterText.append(UserUtils.getUserNameSpan(username));
            presenterText.append(", ");
        }
        presenterText.append(UserUtils.getUserNameSpan(presenters.get(presenters.size() - 1)));
        return mContext.getString(R.string.str_topic_detail_presenter, presenterText.toString());
    }
}
