/*
 * Holds typed references to the post composer's page and binds two inputs to it: a MultiSubmitHost
 * and a FeedUIConfig. Each setter stores its value and calls invalidateAll. The next binding pass
 * then runs executeBindings, which wires eleven clickable views to the host and sets two pickers'
 * visibility from the config. Views are found by id under the root, and the root itself is the
 * KeyBoardLayout.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.model.FeedUIConfig;
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitHost;
import com.braritro.market.widget.view.KeyBoardLayout;

/**
 * Binding of the submit_feed_v8 layout, the composer's page: its toolbar (close, title, preview,
 * submit), the holder's body, the menu of pickers and the panel under it. The host gets the clicks;
 * the UI config decides which pickers show.
 */
public class SubmitFeedV8Binding extends ViewsOnlyBinding {
    /**
     * This is the root view itself, not a child found by id.
     */
    @NonNull public final KeyBoardLayout keyboardLayout;
    @NonNull public final FrameLayout overToolbarLayout;
    @NonNull public final ImageView closeBtn;
    @NonNull public final TextView titleView;
    @NonNull public final TextView previewBtn;
    @NonNull public final TextView submitButton;
    @NonNull public final View appbarDivider;
    @NonNull public final FrameLayout body;
    @NonNull public final TextView toArticleView;
    @NonNull public final LinearLayout actionMenuContainer;
    @NonNull public final ImageView addImage;
    @NonNull public final ImageView addTopic;
    @NonNull public final ImageView addAtFriend;
    @NonNull public final ImageView emotion;
    @NonNull public final ImageView menuShareApp;
    @NonNull public final ImageView addMore;
    @NonNull public final ImageView closeKeyboard;
    @NonNull public final FrameLayout keyboardPanel;
    @NonNull public final FrameLayout fakeKeyboardExtraContainer;

    /**
     * Both inputs are read only in executeBindings, so they should be changed through the setters,
     * which schedule that read.
     */
    @Nullable private FeedUIConfig mFeedUiConfig;
    @Nullable private MultiSubmitHost mFeedMultiPartHost;

    public SubmitFeedV8Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The cast throws if the layout's root is not a KeyBoardLayout.
        keyboardLayout = (KeyBoardLayout) root;
        overToolbarLayout = root.findViewById(R.id.overToolbarLayout);
        closeBtn = root.findViewById(R.id.closeBtn);
        titleView = root.findViewById(R.id.titleView);
        previewBtn = root.findViewById(R.id.previewBtn);
        submitButton = root.findViewById(R.id.submitButton);
        appbarDivider = root.findViewById(R.id.appbarDivider);
        body = root.findViewById(R.id.body);
        toArticleView = root.findViewById(R.id.toArticleView);
        actionMenuContainer = root.findViewById(R.id.actionMenuContainer);
        addImage = root.findViewById(R.id.addImage);
        addTopic = root.findViewById(R.id.addTopic);
        addAtFriend = root.findViewById(R.id.addAtFriend);
        emotion = root.findViewById(R.id.emotion);
        menuShareApp = root.findViewById(R.id.menuShareApp);
        addMore = root.findViewById(R.id.addMore);
        closeKeyboard = root.findViewById(R.id.closeKeyboard);
        keyboardPanel = root.findViewById(R.id.keyboardPanel);
        fakeKeyboardExtraContainer = root.findViewById(R.id.fakeKeyboardExtraContainer);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Storing then invalidating means picker visibility follows the new config on the next binding
     * pass.
     */
    public void setFeedUiConfig(@Nullable FeedUIConfig config) {
        mFeedUiConfig = config;
        invalidateAll();
    }

    @Nullable
    public FeedUIConfig getFeedUiConfig() {
        return mFeedUiConfig;
    }

    /**
     * The host drives clicks only if it also implements View.OnClickListener; see executeBindings.
     */
    public void setFeedMultiPartHost(@Nullable MultiSubmitHost host) {
        mFeedMultiPartHost = host;
        invalidateAll();
    }

    @Nullable
    public MultiSubmitHost getFeedMultiPartHost() {
        return mFeedMultiPartHost;
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        // The host is used as the listener only when it implements View.OnClickListener. Otherwise
        // listener is null, and clicks on every view in the list below do nothing.
        View.OnClickListener listener = mFeedMultiPartHost instanceof View.OnClickListener
                ? (View.OnClickListener) mFeedMultiPartHost : null;
        // All eleven views share one listener, which receives the clicked view. The keyboard panel
        // and containers are not in this list.
        for (View view : new View[]{closeBtn, previewBtn, submitButton, toArticleView, addImage, addTopic,
                addAtFriend, emotion, menuShareApp, addMore, closeKeyboard}) {
            view.setOnClickListener(listener);
        }
        // Read into a local once. With a null config, the two visibilities keep their previous
        // state rather than being reset.
        FeedUIConfig config = mFeedUiConfig;
        if (config != null) {
            // Only addImage and menuShareApp follow the config, and the other menu icons keep
            // their current visibility. A config whose isPickPhotoItemVisible is false, for
            // example, sets addImage to GONE, so it takes no space in actionMenuContainer.
            addImage.setVisibility(config.isPickPhotoItemVisible() ? View.VISIBLE : View.GONE);
            menuShareApp.setVisibility(config.isShareAppItemVisible() ? View.VISIBLE : View.GONE);
        }
    }
}
