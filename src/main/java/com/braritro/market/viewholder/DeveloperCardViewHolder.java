/*
 * Shows an app's developer from the shared AppViewViewModel, not from the bound data, which
 * bindData ignores. Both the tap handler and bindData look up the developer through the view
 * model's service app at the moment they run, so they follow whichever app the model holds then.
 */
package com.braritro.market.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.UserProfile;
import com.braritro.market.view.app.AppViewContract;
import com.braritro.market.view.app.AppViewViewModel;

/** The developer of an app on its page: avatar, name and whether the viewer follows them; a tap opens their page. */
public class DeveloperCardViewHolder extends BindingViewHolder {

    private final AppViewViewModel viewModel;

    public DeveloperCardViewHolder(View itemView, AppViewViewModel viewModel, AppViewContract.Presenter presenter,
                                   DataBindingComponent component) {
        super(itemView, component);
        this.viewModel = viewModel;
        itemView.setOnClickListener(v -> {
            // A tap while the model has no app, or the app has no developer profile, does nothing.
            UserProfile developer = viewModel.getServiceApp() == null ? null : viewModel.getServiceApp().getDeveloperProfile();
            if (developer != null) ActionManager.startUserSpaceActivity(v.getContext(), developer.getUid());
        });
    }

    @Override
    public void bindData(Object data) {
        UserProfile developer = viewModel.getServiceApp() == null ? null : viewModel.getServiceApp().getDeveloperProfile();
        // With no developer, the views keep whatever an earlier bind put in them.
        if (developer == null) return;
        // The follow label shows as followed for any positive getIsFollow value, such as 1. Zero
        // or a negative value shows the follow action.
        AppHolder.getContextImageLoader().displayImage(getContext(), developer.getUserAvatar(),
                (ImageView) itemView.findViewById(R.id.avatar_view), R.drawable.ic_image_placeholder_64dp);
        ((TextView) itemView.findViewById(R.id.name_view)).setText(developer.getUserName());
        ((TextView) itemView.findViewById(R.id.follow_view))
                .setText(developer.getIsFollow() > 0 ? R.string.action_already_follow : R.string.action_follow);
    }
}
