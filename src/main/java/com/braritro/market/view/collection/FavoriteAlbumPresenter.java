/*
 * Loads the user's favorites of one type for an album list and keeps only the album entries. Each
 * request passes the page offset and the first and last favorite ids that the view holds. The
 * returned list is then stripped of non-album entities in place, before it reaches the view.
 */
package com.braritro.market.view.collection;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.view.main.AlbumListContract;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class FavoriteAlbumPresenter extends AlbumListContract.Presenter {

    private AlbumListContract.View view;
    private String type;

    public FavoriteAlbumPresenter(AlbumListContract.View view, String type) {
        super(view);
        this.view = view;
        this.type = type;

    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean refresh, int lastItem) {
        return DataManager.getInstance()
                .getFavoriteList(type, lastItem, view.findFirstItem(), view.findLastItem())
                .map(new Func1<Result<List<Entity>>, Result<List<Entity>>>() {
                    @Override
                    public Result<List<Entity>> call(Result<List<Entity>> listResult) {
                        List<Entity> list = listResult.getData();
                        if (list != null) {
                            // The loop walks backwards so that removing index i never shifts
                            // entries still to be checked. For example, removing index 3 of 5
                            // leaves indices 0 to 2 where they were.
                            for (int i = list.size() - 1; i >= 0; i--) {
                                Entity entity = list.get(i);
                                if (!EntityUtils.isAlbumType(entity.getEntityType())) {
                                    list.remove(i);
                                }
                            }
                        }

                        return listResult;
                    }
                });
    }
}
