/*
 * Holds the views of a video preview item, its frame image and duration text, found once by
 * findViewById in the constructor. The inflate overloads inflate R.layout.video_preview through
 * DataBindingUtil. The one-argument form leaves the view unattached and without parent layout
 * params.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;

/** Binding of video_preview: a video's preview: its frame and duration. */
public class VideoPreviewBinding extends com.braritro.market.databinding.ViewsOnlyBinding {
    @NonNull public final android.widget.ImageView image;
    @NonNull public final android.widget.TextView durationView;

    public VideoPreviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        image = root.findViewById(R.id.image);
        durationView = root.findViewById(R.id.duration_view);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static VideoPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With a null root, LayoutInflater ignores attachToRoot and returns the inflated view
        // without a parent.
        return DataBindingUtil.inflate(inflater, R.layout.video_preview, root, attachToRoot);
    }

    @NonNull
    public static VideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // The caller has to add the returned root view to its container, for example a list row.
        return inflate(inflater, null, false);
    }
}
