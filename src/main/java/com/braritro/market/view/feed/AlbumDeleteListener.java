/*
 * Deletes one album when run and announces the result. The request runs on the IO scheduler and
 * answers on the main thread. Success posts an AlbumDeletedEvent with the album's id, and failure
 * shows the error.
 */
package com.braritro.market.view.feed;

import com.braritro.market.AppHolder;
import com.braritro.market.event.AlbumDeletedEvent;
import com.braritro.market.model.Album;
import com.braritro.market.view.album.AlbumActionService;
import com.braritro.market.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** A confirmed delete of an album: deletes it, then tells the screens (AlbumDeletedEvent). */
public class AlbumDeleteListener implements Runnable {
    private final AlbumActionService service;
    private final Album album;

    public AlbumDeleteListener(AlbumActionService service, Album album) {
        this.service = service;
        this.album = album;
    }

    @Override
    public void run() {
        // The error toast uses the application context, since the listener holds no screen.
        service.delete(album).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> EventBus.getDefault().post(new AlbumDeletedEvent(album.getAlbumId())),
                        error -> ToastUtils.showError(AppHolder.getApplication(), error));
    }
}
