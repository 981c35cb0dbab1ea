/*
 * Shows one subscription channel: the view model's title, description and logo, plus the row's
 * click listener. Unlike the other bindings here, it looks its views up with findViewById rather
 * than through an id table. Each of the three setters stores its value and calls invalidateAll.
 * executeBindings later applies all current values together, so the order of the set calls does
 * not matter. The check box is only exposed; nothing here binds it.
 */
package com.braritro.market.databinding;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.app.OnBitmapTransformListener;
import com.braritro.market.imageloader.ImageLoader;
import com.braritro.market.view.dyhv8.DyhViewModel;
import com.bumptech.glide.load.Transformation;

/**
 * Binding of the item_dyh_includ layout, a subscription channel's row: its logo (in the
 * transformation), title and description from the view model, the check box, and the row's click.
 */
public class ItemDyhIncludBinding extends ViewsOnlyBinding {
    @NonNull public final LinearLayout rootView;
    @NonNull public final ImageView logoView;
    @NonNull public final TextView titleView;
    @NonNull public final TextView descriptionView;
    @NonNull public final CheckBox checkBox;
    private DyhViewModel mViewModel;
    private View.OnClickListener mClickListener;
    private OnBitmapTransformListener mTransformation;

    public ItemDyhIncludBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each view is looked up by id under root, so no id table or array size is involved.
        rootView = root.findViewById(R.id.rootView);
        logoView = root.findViewById(R.id.logo_view);
        titleView = root.findViewById(R.id.title_view);
        descriptionView = root.findViewById(R.id.description_view);
        checkBox = root.findViewById(R.id.check_box);
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public DyhViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(@Nullable DyhViewModel viewModel) {
        mViewModel = viewModel;
        // Stores the model and schedules a rebind; the views change only when executeBindings
        // runs.
        invalidateAll();
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        mClickListener = clickListener;
        invalidateAll();
    }

    @Nullable
    public OnBitmapTransformListener getTransformation() {
        return mTransformation;
    }

    public void setTransformation(@Nullable OnBitmapTransformListener transformation) {
        mTransformation = transformation;
        invalidateAll();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeBindings() {
        super.executeBindings();
        // Runs before the null check, so the click listener, or its removal, applies even with no
        // view model.
        rootView.setOnClickListener(mClickListener);
        // With no view model, the title, description and logo keep their previous contents.
        if (mViewModel == null) return;
        titleView.setText(mViewModel.getTitle());
        descriptionView.setText(mViewModel.getDescription());
        // The logo gets the transformation only when the listener object is also a Glide
        // Transformation. Any other listener, or null, passes null and the logo loads
        // untransformed. The unchecked cast takes it to transform Bitmaps.
        ImageLoader.getInstance().displayImage(logoView.getContext(), mViewModel.getLogo(), logoView, null, null,
                mTransformation instanceof Transformation ? (Transformation<Bitmap>) mTransformation : null, null);
    }
}
