/*
 * Holds the views of the video link parser screen, the link field and its button, found once by
 * findViewById in the constructor. The inflate overloads inflate R.layout.video_info through
 * DataBindingUtil. The one-argument form leaves the view unattached.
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

/** Binding of video_info: the video link parser: the link and its button. */
public class VideoInfoBinding extends com.braritro.market.databinding.ViewsOnlyBinding {
    @NonNull public final android.widget.EditText urlEdit;
    @NonNull public final android.widget.Button parseButton;

    public VideoInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        urlEdit = root.findViewById(R.id.url_edit);
        parseButton = root.findViewById(R.id.parse_button);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static VideoInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot takes effect only when root is not null; with a null root the view is
        // returned without a parent.
        return DataBindingUtil.inflate(inflater, R.layout.video_info, root, attachToRoot);
    }

    @NonNull
    public static VideoInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the returned root view must be added to a hierarchy by the caller.
        return inflate(inflater, null, false);
    }
}
