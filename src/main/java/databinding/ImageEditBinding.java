package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.databinding.ViewsOnlyBinding;

import me.minetsh.imaging.view.IMGView;

/** Binding of the image_edit layout, the photo editor: its canvas and the panel of the mode shown. */
public class ImageEditBinding extends ViewsOnlyBinding {
    @NonNull public final IMGView imageCanvas;
    @NonNull public final FrameLayout modeContainer;

    public ImageEditBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        imageCanvas = root.findViewById(R.id.image_canvas);
        modeContainer = root.findViewById(R.id.mode_container);
        setRootTag(root);
        invalidateAll();
    }
}
