/*
 * Holds the views of the video compress screen, found by findViewById in the constructor. The
 * static inflate overloads inflate R.layout.video_compress through DataBindingUtil, which creates
 * the binding for that layout. The one-argument form inflates with no parent and does not attach,
 * so the caller adds the returned root view itself.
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

/** Binding of video_compress: the video compressor: the video's preview, its cover and title, and the upload button. */
public class VideoCompressBinding extends com.braritro.market.databinding.ViewsOnlyBinding {
    @NonNull public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull public final com.braritro.market.widget.AspectRatioFrameLayout preview;
    @NonNull public final com.braritro.market.widget.AspectRatioFrameLayout container;
    @NonNull public final android.widget.ImageView thumbnail;
    @NonNull public final android.widget.EditText editText;
    @NonNull public final android.widget.Button upload;

    public VideoCompressBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        toolbar = root.findViewById(R.id.toolbar);
        preview = root.findViewById(R.id.preview);
        container = root.findViewById(R.id.container);
        thumbnail = root.findViewById(R.id.thumbnail);
        editText = root.findViewById(R.id.edit_text);
        upload = root.findViewById(R.id.upload);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static VideoCompressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When root is null, LayoutInflater ignores attachToRoot and the inflated root gets no
        // layout params from a parent.
        return DataBindingUtil.inflate(inflater, R.layout.video_compress, root, attachToRoot);
    }

    @NonNull
    public static VideoCompressBinding inflate(@NonNull LayoutInflater inflater) {
        // Null and false give a detached view with no parent params, so the caller has to place
        // binding.getRoot() in its own hierarchy.
        return inflate(inflater, null, false);
    }
}
