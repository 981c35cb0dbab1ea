/*
 * Holds the views of the video picker: the root insets layout, the list and the bar above it with
 * its toolbar. The constructor casts the root itself and finds the others by findViewById. The
 * inflate overloads inflate R.layout.video_picker through DataBindingUtil, and the one-argument
 * form leaves the view unattached.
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

/** Binding of video_picker: the video picker: its list of videos under a translucent bar. */
public class VideoPickerBinding extends com.braritro.market.databinding.ViewsOnlyBinding {
    @NonNull public final com.braritro.market.widget.WindowInsetsLayout insetsLayout;
    @NonNull public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull public final android.widget.LinearLayout appBar;
    @NonNull public final androidx.appcompat.widget.Toolbar toolbar;

    public VideoPickerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The root view is itself the WindowInsetsLayout, so it is cast instead of looked up. If
        // the layout's root were another type, this would throw ClassCastException.
        insetsLayout = (com.braritro.market.widget.WindowInsetsLayout) root;
        recyclerView = root.findViewById(R.id.recycler_view);
        appBar = root.findViewById(R.id.app_bar);
        toolbar = root.findViewById(R.id.toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static VideoPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot is ignored when root is null.
        return DataBindingUtil.inflate(inflater, R.layout.video_picker, root, attachToRoot);
    }

    @NonNull
    public static VideoPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // Null and false give a detached view that the caller must attach itself.
        return inflate(inflater, null, false);
    }
}
