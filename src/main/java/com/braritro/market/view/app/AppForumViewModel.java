/*
 * Exposes the app-forum screen's bindable properties. Most are read from the presenter, and values
 * set locally take priority. The setters, updateAppForum and updateAction tell the binding what
 * changed by numeric property id. Download progress and action styling come from the latest
 * download state found for up to four URL hashes, which are built lazily from the forum and any
 * upgrade info. Thumbnail sizes are kept in an observable list that follows the order of the
 * forum's thumbnails, and local values are saved to and restored from a Bundle.
 */
package com.braritro.market.view.app;

import android.content.Context;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableArrayList;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;

import com.braritro.market.R;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.AppForum;
import com.braritro.market.model.DownloadState;
import com.braritro.market.model.MobileApp;
import com.braritro.market.model.UpgradeInfo;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.StateUtils;
import com.braritro.market.view.app.AppViewViewModel.ImageSize;
import com.braritro.market.widget.AdapterListChangedCallback;

import java.util.Arrays;

public class AppForumViewModel extends BaseObservable {

    private final AppForumContract.Presenter presenter;
    private final Context context;

    @Bindable
    @Nullable
    public AppForum getAppForum() {
        return presenter.getAppForum();
    }

    @Bindable
    public boolean isLoading() {
        return presenter.isLoadingAppForum();
    }

    @Bindable
    public String getLogo() {
        // A non-empty logo set through setLogo takes priority. Otherwise the forum's logo is used,
        // or null before the forum loads.
        return !TextUtils.isEmpty(logo) ? logo : getAppForum() != null ? getAppForum().logo() : null;
    }

    @Bindable
    public String getAppName() {
        return !TextUtils.isEmpty(appName) ? appName : getAppForum() != null ? getAppForum().title() : null;
    }

    @Bindable
    public boolean isFollow() {
        boolean value;
        // isFollowApp has three states. -1 means unset, so the answer falls back to the forum's
        // follow count, where any value above 0 means following. 1 and 0 come from setFollowApp.
        if (isFollowApp != -1) {
            value = isFollowApp == 1;
        } else {
            if (getAppForum() != null) {
                value = getAppForum().userAction().getFollow() > 0;
            } else {
                value = false;
            }
        }
        return value;
    }

    @Nullable
    private DownloadState findDownloadState() {
        DownloadState downloadState = null;
        // Stays null until getUrlMd5s builds the hash array or a saved one is restored. Before
        // that, progress reads 0.
        if (urlMd5s != null) {
            downloadState = StateUtils.findLatestDownloadState(urlMd5s);
        }
        return downloadState;
    }

    @Bindable
    public long getCurrentLength() {
        DownloadState downloadState = findDownloadState();
        return downloadState != null ? downloadState.getCurrentLength() : 0;
    }

    @Bindable
    public long getTotalLength() {
        DownloadState downloadState = findDownloadState();
        return downloadState != null ? downloadState.getTotalLength() : 0;
    }

    private String[] urlMd5s;

    @Bindable
    public String getActionButtonBackground() {
        DownloadState downloadState = findDownloadState();
        return StateUtils.getActionButtonBackground(downloadState);
    }

    @Bindable
    public int getActionButtonTextColor() {
        DownloadState downloadState = findDownloadState();
        return StateUtils.getActionButtonTextColor(downloadState);
    }

    @Bindable
    public String getActionText() {
        // Returns null before the forum loads. Download apps get text based on their download
        // state, with the package name passed twice; other forums get the open-with string
        // resource.
        return getAppForum() == null ? null
                : getAppForum().isDownloadApp()
                ? StateUtils.getActionText(context, getAppForum().packageName(),
                getAppForum().packageName(), getUrlMd5s())
                : context.getString(R.string.menu_open_with_play);
    }

    @Bindable
    public Integer getIntroduceMaxWords() {
        return maxWords;
    }

    public void setIntroduceMaxWords(Integer maxWords) {
        this.maxWords = maxWords;
        notifyPropertyChanged(113);
    }

    private String logo = null;

    public void setLogo(String logo) {

        this.logo = logo;
        notifyPropertyChanged(136);
    }

    private String appName = null;

    public void setAppName(String appName) {
        this.appName = appName;
        notifyPropertyChanged(27);
    }

    private int isFollowApp = -1;

    public void setFollowApp(boolean followApp) {
        isFollowApp = followApp ? 1 : 0;
        notifyPropertyChanged(83);
    }

    /**
     * Notifies the forum-derived ids plus the five that updateAction also sends.
     */
    public void updateAppForum() {

        notifyPropertyChanged(26);
        notifyPropertyChanged(134);

        notifyPropertyChanged(83);
        notifyPropertyChanged(136);
        notifyPropertyChanged(27);

        notifyPropertyChanged(41);
        notifyPropertyChanged(206);

        notifyPropertyChanged(1);
        notifyPropertyChanged(2);
        notifyPropertyChanged(3);
    }

    public void updateAction() {
        notifyPropertyChanged(1);
        notifyPropertyChanged(2);
        notifyPropertyChanged(3);
        notifyPropertyChanged(41);
        notifyPropertyChanged(206);
    }

    /**
     * Defaults to 60. Null is allowed and is saved as -1.
     */
    private Integer maxWords = 60;

    public AppForumViewModel(Context context, AppForumContract.Presenter presenter) {
        this.presenter = presenter;
        this.context = context.getApplicationContext();
    }

    public void onInitPresenterState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            urlMd5s = savedInstanceState.getStringArray("urlMd5s");
            logo = savedInstanceState.getString("logo");
            appName = savedInstanceState.getString("appName");
            isFollowApp = savedInstanceState.getInt("isFollowApp", -1);
            // -1 stands for null both when saved and when the key is missing, so a restored -1
            // becomes null again.
            maxWords = savedInstanceState.getInt("maxWords", -1);
            if (maxWords == -1) {
                maxWords = null;
            }
            // Appends to the current list instead of replacing it.
            imageSizeList.addAll(savedInstanceState.<ImageSize>getParcelableArrayList("imageSizeList"));
        }
    }

    private String[] getUrlMd5s() {
        AppForum appForum = getAppForum();
        // Built only once. Slots 0 and 1 hold the forum's download hashes, and slots 2 and 3 hold
        // the installed app's upgrade hashes. Slots 2 and 3 stay null if the app is not installed
        // or has no upgrade info. A restored array is never rebuilt.
        if (appForum != null && urlMd5s == null) {
            MobileApp mobileApp = DataManager.getInstance().getMobileAppExistFast(appForum.packageName());
            urlMd5s = new String[4];
            urlMd5s[0] = appForum.getDownloadUrlMd5(0);
            urlMd5s[1] = appForum.getDownloadUrlMd5(1);
            if (mobileApp != null) {
                UpgradeInfo upgradeInfo = mobileApp.getUpgradeInfo();
                if (upgradeInfo != null) {
                    urlMd5s[2] = upgradeInfo.getDownloadUrlMd5(0);
                    urlMd5s[3] = upgradeInfo.getDownloadUrlMd5(1);
                }
            }
        }
        return urlMd5s;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArray("urlMd5s", urlMd5s);
        outState.putString("logo", logo);
        outState.putString("appName", appName);
        outState.putInt("isFollowApp", isFollowApp);
        outState.putInt("maxWords", maxWords != null ? maxWords : -1);
        outState.putParcelableArrayList("imageSizeList", imageSizeList);
    }

    /**
     * Sorts the given array in place and returns its largest value, floored at 0. For example, {3,
     * -1, 7} gives 7 and {-5, -2} gives 0.
     */
    private static int getVoteNumMax(int[] voteNumArray) {

        Arrays.sort(voteNumArray);

        int max = voteNumArray[voteNumArray.length - 1];

        return Math.max(0, max);
    }

    /**
     * Each entry pairs a thumbnail url with its measured size, kept in the same order as the
     * forum's thumbList.
     */
    private ObservableArrayList<ImageSize> imageSizeList = new ObservableArrayList<>();

    /**
     * Changes to imageSizeList are forwarded to the adapter through this callback.
     */
    public void addThumbnailCallback(RecyclerView.Adapter adapter){
        imageSizeList.addOnListChangedCallback(new AdapterListChangedCallback<>(adapter));
    }

    /**
     * An entry already recorded for this url is replaced in place. Otherwise only urls found in
     * thumbList are added, and any other url is ignored.
     */
    public void setThumbnailSize(String url, int width, int height) {
        for (int i = 0; i < imageSizeList.size(); i++) {
            ImageSize imageSize = imageSizeList.get(i);
            if (TextUtils.equals(url, imageSize.url)) {
                imageSizeList.set(i, new ImageSize(url, width, height));
                return;
            }
        }
        if (getAppForum() == null || CollectionUtils.isEmpty(getAppForum().thumbList())) {
            return;
        }
        int size = getAppForum().thumbList().size();
        for (int i = 0; i < size; i++) {
            String thumb = getAppForum().thumbList().get(i);
            if (TextUtils.equals(thumb, url)) {
                int j = imageSizeList.size();
                if (j == 0) {
                    imageSizeList.add(j, new ImageSize(url, width, height));
                    return;
                }
                // walk back to keep the sizes in the same order as the thumbnails
                int position = getAppForum().thumbList().indexOf(imageSizeList.get(j - 1).url);
                // Example: thumbs are [a, b, c] and sizes held are [a, c]. Adding b gives i=1 and
                // j=2. c's index 2 is greater than 1, so j becomes 1. a's index 0 is not, so b is
                // inserted at 1, giving [a, b, c].
                while (position > i) {
                    if (--j == 0)
                        break;
                    position = getAppForum().thumbList().indexOf(imageSizeList.get(j - 1).url);
                }
                imageSizeList.add(j, new ImageSize(url, width, height));
                return;
            }
        }
    }

    /**
     * Searches by url from the start; returns null when no size has been recorded for that url.
     */
    public ImageSize getThumbnailSize(String url) {
        for (ImageSize imageSize : imageSizeList) {
            if (TextUtils.equals(imageSize.url, url)) {
                return imageSize;
            }
        }
        return null;
    }

    /**
     * Looks up by position, which must be below getThumbnailCount.
     */
    public ImageSize getThumbnailSize(int position) {
        return imageSizeList.get(position);
    }

    public int getThumbnailCount(){
        return imageSizeList.size();
    }
}
