/*
 * A confirmation dialog whose positive button deletes whatever target was set after newInstance.
 * The title and message travel in the arguments, but the target lives only in a field. delete
 * branches on the target's runtime type: a reply goes to deleteReply and posts
 * FeedReplyDeleteEvent. An album or any other entity goes to deleteAlbum or deleteFeed and posts
 * FeedDeleteEvent, plus AlbumDeletedEvent for an album.
 */
package com.braritro.market.view.feed.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.braritro.market.R;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.event.AlbumDeletedEvent;
import com.braritro.market.event.FeedDeleteEvent;
import com.braritro.market.event.FeedReplyDeleteEvent;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Album;
import com.braritro.market.model.Entity;
import com.braritro.market.model.FeedReply;
import com.braritro.market.util.RxUtils;
import com.braritro.market.view.base.BaseDialogFragment;
import com.braritro.market.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * Asks before a delete, and deletes its target on confirm: an album, or another feed. The delete is
 * announced by a FeedDeleteEvent (and an AlbumDeletedEvent for an album).
 */
public class ConfirmDeleteDialog extends BaseDialogFragment {
    private Entity target;

    public static ConfirmDeleteDialog newInstance(String title, String content) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("CONTENT", content);
        ConfirmDeleteDialog dialog = new ConfirmDeleteDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * setData, setAlbum and setFeedReply all end here, so the last call wins, and delete decides
     * the branch only from the target's type.
     */
    public void setDeleteTarget(Entity target) {
        this.target = target;
    }

    public void setData(Entity target) {
        setDeleteTarget(target);
    }

    public void setAlbum(Album album) {
        setDeleteTarget(album);
    }

    /** A reply to delete; its delete is announced by a FeedReplyDeleteEvent. */
    public void setFeedReply(FeedReply reply) {
        setDeleteTarget(reply);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(requireArguments().getString("TITLE"))
                .setMessage(requireArguments().getString("CONTENT"))
                .setNegativeButton(R.string.action_cancel, null)
                .setPositiveButton(R.string.str_dialog_confirm, (dialog, which) -> delete())
                .create();
    }

    private void delete() {
        // Confirming with no target set closes the dialog without a request.
        if (target == null) return;
        // The request finishes after the dialog has closed on the click, so its error toast uses
        // the application context rather than the dialog's activity.
        final android.content.Context context = getActivity().getApplicationContext();
        // Replies are checked first and return early, so they never reach the feed or album branch
        // below.
        if (target instanceof FeedReply) {
            FeedReply reply = (FeedReply) target;
            DataManager.getInstance().deleteReply(reply.getId()).map(RxUtils.<String>checkResultToData())
                    .compose(RxUtils.<String>applyIOSchedulers())
                    .subscribe(s -> EventBus.getDefault().post(new FeedReplyDeleteEvent(reply)), e -> Toast.showError(context, e));
            return;
        }
        final boolean album = target instanceof Album;
        // An album is deleted by its album id, while other entities use getId; the same id is then
        // used in both events.
        final String id = album ? ((Album) target).getAlbumId() : target.getId();
        Observable<com.braritro.market.network.Result<String>> request = album
                ? DataManager.getInstance().deleteAlbum(id) : DataManager.getInstance().deleteFeed(id);
        request.map(RxUtils.<String>checkResultToData())
                .compose(RxUtils.<String>applyIOSchedulers())
                .subscribe(new EmptySubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        // Listeners of feeds hear of an album's delete too, through
                        // FeedDeleteEvent with the album id.
                        EventBus.getDefault().post(new FeedDeleteEvent(id));
                        if (album) EventBus.getDefault().post(new AlbumDeletedEvent(id));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.showError(context, e);
                    }
                });
    }
}
