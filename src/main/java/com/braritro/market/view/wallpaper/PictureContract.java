package com.braritro.market.view.wallpaper;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;

import java.util.List;

/**
 * A picture list: the view gives the paging cursors (its first and last pictures), the presenter
 * requests each page and keeps its choice (tag, type) over a recreation.
 */
public interface PictureContract {

    interface View extends AsyncListContract.View<Result<List<Entity>>> {
        String findFirstItem();

        String findLastItem();
    }

    abstract class Presenter extends AsyncListPresenter<Result<List<Entity>>> {

        public Presenter(View view) {
            super(view);
        }

        public void onInitPresenterState(@Nullable Bundle savedInstanceState) {
        }

        public void onSaveInstanceState(Bundle outState) {
        }
    }
}
