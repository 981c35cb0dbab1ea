/*
 * Holds the views of the toolbar content. mapBindings scans the root once into an array by the
 * slots in sViewsWithIds, and the private constructor casts slots 1 to 4 into the logo, the title,
 * the score container and the score text. The root is tagged and invalidated only after all four
 * fields are set.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.databinding.ViewsOnlyBinding;

/** Binding of the toolbar_content layout, a node's logo, name and score in its page's toolbar. */
public class ToolbarContentBinding extends ViewsOnlyBinding {
    /**
     * Slots 1 to 4; the container has its own slot, separate from the score text inside it.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.logo_view, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.score_view_container, 3);
        sViewsWithIds.put(R.id.score_view, 4);
    }

    @NonNull public final ImageView logoView;
    @NonNull public final TextView titleView;
    @NonNull public final View scoreViewContainer;
    @NonNull public final TextView scoreView;

    public ToolbarContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the array length, one more than the highest slot (4). Adding a view means
        // raising it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ToolbarContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        logoView = (ImageView) bindings[1];
        titleView = (TextView) bindings[2];
        // The container is kept as a plain View, so the cast accepts any view type around the
        // score text.
        scoreViewContainer = (View) bindings[3];
        scoreView = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }
}
