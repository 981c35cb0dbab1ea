/*
 * A moderator menu of permission actions against one user profile. It offers plain and clear-data
 * variants of blocking login, blocking posting and locking, plus avatar deletion with and without
 * an upload ban. setUserProfile stores the profile both in a field and in the fragment arguments,
 * and buildActionList reads it back from the arguments, so setUserProfile must be called after
 * newInstance and before the list is built. Permission items ask for confirmation in a
 * ConfirmDialog before calling DataManager.executeUserBlock, while avatar items call deleteAvatar
 * directly, and both show results and errors as toasts.
 */
package com.braritro.market.view.user;

import android.os.Bundle;

import com.braritro.market.AppHolder;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.UserProfile;
import com.braritro.market.network.Result;
import com.braritro.market.util.RxUtils;
import com.braritro.market.view.base.MultiItemDialogFragment;
import com.braritro.market.view.feed.ConfirmDialog;
import com.braritro.market.widget.Toast;

public class UserPermissionDialog extends MultiItemDialogFragment {

    /**
     * Action codes sent as the actionType of executeUserBlock. FLAG_CLEAR_DATA is sent as the flag
     * for the clear-data variants, and null is sent otherwise.
     */
    private static final String ACTION_LOCK = "lock";
    private static final String ACTION_DISABLE_LOGIN = "disallow_login";
    private static final String ACTION_DISABLE_POSTING = "disallow_post";
    private static final String FLAG_CLEAR_DATA = "all";

    private UserProfile userProfile;

    public static UserPermissionDialog newInstance() {
        // setUserProfile puts the profile into these arguments, so a recreated dialog has it too.
        Bundle arguments = new Bundle();
        UserPermissionDialog userPermissionDialog = new UserPermissionDialog();
        userPermissionDialog.setArguments(arguments);
        return userPermissionDialog;
    }

    /**
     * Relies on getArguments() returning the bundle set in newInstance, and returns this for
     * chaining.
     */
    public UserPermissionDialog setUserProfile(UserProfile userProfile) {
        getArguments().putParcelable("userProfile", userProfile);
        this.userProfile = userProfile;
        return this;
    }

    @Override
    public void buildActionList(ActionListBuilder actionListBuilder) {
        // Re-reads the profile from the arguments so it is present after the fragment is
        // recreated, when the field set by setUserProfile would be gone.
        userProfile = getArguments().getParcelable("userProfile");
        actionListBuilder.addActionItem(new PermissionActionItem("禁止登录", ACTION_DISABLE_LOGIN, null));
        actionListBuilder.addActionItem(new PermissionActionItem("禁止发言", ACTION_DISABLE_POSTING, null));
        // This item passes lock 0, while the second avatar item below passes 1 together with its
        // upload-ban title.
        actionListBuilder.addActionItem(new DeleteAvatarItem("删除头像", 0));
        actionListBuilder.addActionItem(new PermissionActionItem("锁定用户", ACTION_LOCK, null));

        actionListBuilder.addActionItem(new PermissionActionItem("禁止登录(清除数据)", ACTION_DISABLE_LOGIN, FLAG_CLEAR_DATA));
        actionListBuilder.addActionItem(new PermissionActionItem("禁止发言(清除数据)", ACTION_DISABLE_POSTING, FLAG_CLEAR_DATA));
        actionListBuilder.addActionItem(new DeleteAvatarItem("删除头像(禁止上传)", 1));
        actionListBuilder.addActionItem(new PermissionActionItem("锁定用户(清除数据)", ACTION_LOCK, FLAG_CLEAR_DATA));
    }

    /**
     * Each item carries the action code and flag that are passed to executeUserBlock once the
     * action is confirmed.
     */
    private class PermissionActionItem extends ActionItem {

        String actionType;
        String flag;

        public PermissionActionItem(String title, String actionType, String flag) {
            super(title);
            this.actionType = actionType;
            this.flag = flag;
        }

        @Override
        public void takeAction() {
            // The confirm dialog uses the item's title as its heading and names the target user in
            // its message.
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getTitle(), "确定对 " + userProfile.getUserName() + " 进行处理");
            confirmDialog.setOnOkRunnable(new Runnable() {
                @Override
                public void run() {
                    // The request runs on IO schedulers, and checkResultToData maps the Result to
                    // its String data. onNext shows that string as a toast, and errors are shown
                    // through Toast.error.
                    DataManager.getInstance()
                            .executeUserBlock(userProfile.getUid(), actionType, flag)
                            .compose(RxUtils.<Result<String>>applyIOSchedulers())
                            .map(RxUtils.<String>checkResultToData())
                            .subscribe(new EmptySubscriber<String>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    Toast.error(AppHolder.getApplication(), e);
                                }

                                @Override
                                public void onNext(String s) {
                                    super.onNext(s);
                                    Toast.show(AppHolder.getApplication(), s);
                                }
                            });
                }
            });
            confirmDialog.show(getFragmentManager(), null);
        }
    }

    private class DeleteAvatarItem extends ActionItem {

        /**
         * Passed as the second argument of deleteAvatar; the items built above use 0 or 1.
         */
        int lock;

        public DeleteAvatarItem(String title, int lock) {
            super(title);
            this.lock = lock;
        }

        @Override
        public void takeAction() {
            // Avatar deletion runs at once with no confirmation. Its toasts use the application
            // context, as the dialog is dismissed by then.
            DataManager.getInstance()
                    .deleteAvatar(userProfile.getUid(), lock)
                    .compose(RxUtils.<Result<String>>applyIOSchedulers())
                    .map(RxUtils.<String>checkResultToData())
                    .subscribe(new EmptySubscriber<String>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Toast.error(AppHolder.getApplication(), e);
                        }

                        @Override
                        public void onNext(String s) {
                            super.onNext(s);
                            Toast.show(AppHolder.getApplication(), s);
                        }
                    });
        }
    }
}
