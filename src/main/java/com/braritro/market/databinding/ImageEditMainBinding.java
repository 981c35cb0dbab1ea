package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Binding of the image_edit_main layout, the photo editor's first panel: close, done (the title
 * text) and the crop, doodle and text modes. The view part gets the clicks.
 */
public class ImageEditMainBinding extends ViewsOnlyBinding {
    @NonNull public final ImageView iconView;
    @NonNull public final TextView titleText;

    @Nullable private View.OnClickListener mClickListener;

    public ImageEditMainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        iconView = root.findViewById(R.id.iconView);
        titleText = root.findViewById(R.id.checkView);
        setRootTag(root);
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

    @Override
    protected void executeBindings() {
        super.executeBindings();
        for (int id : new int[]{R.id.iconView, R.id.checkView, R.id.cutView, R.id.doodleView, R.id.writeView}) {
            getRoot().findViewById(id).setOnClickListener(mClickListener);
        }
    }
}
