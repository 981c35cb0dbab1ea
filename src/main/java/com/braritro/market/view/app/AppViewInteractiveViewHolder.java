/*
 * Shows the app's follower count and a follow button label, both read through the view model and
 * presenter, and turns taps into a follow toggle or the comment screen. Both taps must pass
 * ActionManager.checkLogin first. The follow tap asks the presenter for the opposite of its
 * current follow state. The labels change only when bindData runs again.
 */
package com.braritro.market.view.app;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.viewholder.BindingViewHolder;

/** An app's followers with the follow button, and the button that writes a comment on it. */
public class AppViewInteractiveViewHolder extends BindingViewHolder {

    private final AppViewViewModel viewModel;
    private final AppViewContract.Presenter presenter;

    public AppViewInteractiveViewHolder(View itemView, AppViewViewModel viewModel, AppViewContract.Presenter presenter,
                                        DataBindingComponent component) {
        super(itemView, component);
        this.viewModel = viewModel;
        this.presenter = presenter;
        // The requested state is the inverse of isFollowApp at the moment of the tap; the
        // presenter records it only once its request succeeds.
        itemView.findViewById(R.id.follow_view).setOnClickListener(v -> {
            if (ActionManager.checkLogin(getContext())) presenter.followApp(!presenter.isFollowApp());
        });
        itemView.findViewById(R.id.comment_view).setOnClickListener(v -> {
            ServiceApp app = viewModel.getServiceApp();
            // Nothing happens while the app has not loaded; the null check comes first, so
            // checkLogin is not called then.
            if (app != null && ActionManager.checkLogin(getContext())) {
                ActionManager.startAppCommentActivity(getContext(), app.getApkId(), app.getAppName(), null);
            }
        });
    }

    @Override
    public void bindData(Object data) {
        ServiceApp app = viewModel.getServiceApp();
        // Before the app loads, both text views keep whatever text they already had.
        if (app == null) return;
        ((TextView) itemView.findViewById(R.id.follow_count_view))
                .setText(getContext().getString(R.string.str_follow_with_count, String.valueOf(app.getFollowCount())));
        ((TextView) itemView.findViewById(R.id.follow_view))
                .setText(presenter.isFollowApp() ? R.string.action_already_follow : R.string.action_follow);
    }
}
