/*
 * Loads the album cards shown in one tab of a paged entity list. newInstance stores the album type
 * in the arguments, onCreate reads it back, and getApkType returns it to the base list. For each
 * page, onCreateRequest asks DataManager for the main album list, bounded by the ids of the first
 * and last albums already loaded. It unwraps the result, splits it into single entities, keeps
 * only the accepted card types and gathers them back into one list.
 */
package com.braritro.market.view.main;

import android.os.Bundle;

import com.braritro.market.view.cardlist.EntityListFragment;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Album;
import com.braritro.market.model.Entity;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.util.RxUtils;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class AlbumCardListFragment extends EntityListFragment {

    private static final String KEY_ALBUM_TYPE = "ALBUM_TYPE";

    private String albumType;

    public static AlbumCardListFragment newInstance(String albumType) {
        Bundle args = new Bundle();
        args.putString(KEY_ALBUM_TYPE, albumType);

        AlbumCardListFragment fragment = new AlbumCardListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance having set the arguments; a bare constructor leaves getArguments
        // null.
        albumType = getArguments().getString(KEY_ALBUM_TYPE);
    }

    @Override
    public String getMainEntityType() {
        return "album";
    }

    @Override
    public Observable<List<Entity>> onCreateRequest(boolean isRefresh, int page) {
        // The first and last album in the loaded list bound the request; on an empty list or one
        // with no album both are null, so null ids are sent.
        Album firstItem = EntityUtils.findFirstAlbumType(getDataList());
        Album lastItem = EntityUtils.findLastAlbumType(getDataList());

        return DataManager.getInstance().getMainAlbumList(
                page,
                firstItem != null ? firstItem.getAlbumId() : null,
                lastItem != null ? lastItem.getAlbumId() : null
        ).map(RxUtils.<List<Entity>>checkResultToData())
                .flatMap(new Func1<List<Entity>, Observable<Entity>>() {
                    @Override
                    public Observable<Entity> call(List<Entity> entities) {
                        return Observable.from(entities);
                    }
                }).filter(new Func1<Entity, Boolean>() {
                    @Override
                    public Boolean call(Entity entity) {
                        // Keeps albums, link cards, grid cards, doc list cards and any type ending
                        // in a card suffix; toList then emits the survivors as one list for the
                        // page.
                        return EntityUtils.isAlbumType(entity.getEntityType())
                                || EntityUtils.isLinkCardType(entity.getEntityType())
                                || EntityUtils.isGridCardType(entity.getEntityType())
                                || EntityUtils.isDocListCardType(entity.getEntityType())
                                || EntityUtils.isEndsWithCard(entity.getEntityType());
                    }
                }).toList();
    }

    @Override
    public String getApkType() {
        return albumType;
    }
}
