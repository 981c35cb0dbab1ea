/*
 * Builds paged picture requests for a picture list view: a user's pictures when a uid is set,
 * otherwise pictures by tag and type. Both requests pass the view's first and last item ids. Tag
 * and type are saved to and restored from the state bundle, but uid is not.
 */
package com.braritro.market.view.wallpaper;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;

import java.util.List;

import rx.Observable;

public class WallpaperListPresenter extends PictureContract.Presenter{

    private PictureContract.View view;
    private String uid;
    private String tag;
    private String type;

    /**
     * Bundle keys for the tag and the type.
     */
    private static String TAG = "TAG";
    private static String TYPE = "TYPE";

    public WallpaperListPresenter(PictureContract.View view,String uid) {
        super(view);
        this.view = view;
        this.uid = uid;

    }

    public WallpaperListPresenter(PictureContract.View view,String tag,String type) {
        super(view);
        this.view = view;
        this.type = type;
        this.tag=tag;

    }

    /**
     * A new type takes effect on the next request only.
     */
    public void setType(String Type) {
        type = Type;
    }

    public String getType() {
        return type;
    }

    public boolean isRecommend() {
        return TextUtils.equals(type,"recommend");
    }

    public boolean isHot() {
        return TextUtils.equals(type,"hot");
    }

    public boolean isNewest() {
        return TextUtils.equals(type,"newest");
    }

    public boolean isSplash() {
        return TextUtils.equals(type,"splash");
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
        // A non-empty uid takes precedence, and tag and type are then ignored.
        if (!TextUtils.isEmpty(uid)) {
            return DataManager.getInstance().getUserPictureList(uid, page,view.findFirstItem(),view.findLastItem());
        } else {
            // An empty type becomes "recommend" and is kept in the field, so later isRecommend
            // calls return true.
            if(TextUtils.isEmpty(type)){
                type="recommend";
            }
            return DataManager.getInstance().getPictureTagList(tag,type,page,view.findFirstItem(),view.findLastItem());
        }

    }

    @Override
    public void onInitPresenterState(@Nullable Bundle savedInstanceState) {
        super.onInitPresenterState(savedInstanceState);
        // Restored values override those from the constructor; a key absent from the bundle leaves
        // that field null.
        if (savedInstanceState != null) {
            type = savedInstanceState.getString(TYPE);
            tag = savedInstanceState.getString(TAG);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TYPE, type);
        outState.putString(TAG, tag);
    }



}
