/*
 * Shows an action menu for one followed contact whose single item, after a confirmation dialog,
 * asks the server to unfollow that user. newInstance packs the user's id and name into the
 * fragment arguments. The action item reads the name for the confirmation text and reads the id
 * when OK is pressed. A successful result is broadcast on the default EventBus as a ContactsEvent,
 * while a failed call or an unsuccessful result shows a toast.
 */
package com.braritro.market.view.contact;

import android.os.Bundle;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.event.ContactsEvent;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Contacts;
import com.braritro.market.network.Result;
import com.braritro.market.util.RxUtils;
import com.braritro.market.view.base.MultiItemDialogFragment;
import com.braritro.market.view.feed.ConfirmDialog;
import com.braritro.market.widget.Toast;

import org.greenrobot.eventbus.EventBus;

public class ContactsDialog extends MultiItemDialogFragment {

    private static final String ARG_FOLLOW_UID = "follow_uid";
    private static final String ARG_FOLLOW_USER_NAME = "follow_user_name";

    private Contacts contacts;
    
    /**
     * Id and display name go into the arguments, which the framework restores when the dialog is
     * recreated; the name passes through String.valueOf, so a null name is stored as the text
     * "null".
     */
    public static ContactsDialog newInstance(Contacts contacts){
        Bundle args = new Bundle();
        args.putString(ARG_FOLLOW_UID, contacts.getFollowUid());
        args.putString(ARG_FOLLOW_USER_NAME, String.valueOf(contacts.getFollowUserName()));
        ContactsDialog fragment = new ContactsDialog();
        fragment.setArguments(args);
        fragment.contacts = contacts;
        
        return fragment;
    }

    @Override
    public void buildActionList(ActionListBuilder builder) {
        builder.addActionItem(new ActionItem(getString(R.string.str_friend_list_unfollow)) {
            @Override
            public void takeAction() {
                // The stored user name is formatted into the unfollow prompt, and nothing is sent
                // to the server until OK is pressed.
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
                        getString(R.string.str_friend_list_unfollow),
                        getString(R.string.str_friend_list_unfollow_sb, getArguments().getString(ARG_FOLLOW_USER_NAME))
                );
                confirmDialog.setOnOkRunnable(new Runnable() {
                    @Override
                    public void run() {
                        unfollow(getArguments().getString(ARG_FOLLOW_UID));
                    }
                });
                confirmDialog.show(getFragmentManager(), null);
            }
        });
    }

    /**
     * uid is final so the anonymous subscriber can put it into the posted event.
     */
    private void unfollow(final String uid){
        DataManager.getInstance().unfollowUser(uid)
                .compose(RxUtils.<Result<Integer>>applyIOSchedulers())
                .subscribe(new EmptySubscriber<Result<Integer>>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The application context is used rather than the dialog's, since the
                        // dialog may already be closed by the time the request finishes.
                        Toast.show(AppHolder.getApplication(), R.string.str_contacts_unfollow_failed);
                    }

                    @Override
                    public void onNext(Result<Integer> result) {
                        super.onNext(result);
                        if (result.isSuccess()){
                            // Posts a ContactsEvent carrying false and the unfollowed uid so other
                            // screens can react to the change.
                            EventBus.getDefault().post(new ContactsEvent(false, uid));
                        } else {
                            Toast.show(AppHolder.getApplication(), R.string.str_contacts_unfollow_failed);
                        }
                    }
                });
    }

    public static void main(String[] args) {}
}
