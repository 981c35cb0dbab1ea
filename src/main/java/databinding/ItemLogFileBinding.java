/*
 * Binds a log file row: the constructor finds the single title view on the root with findViewById,
 * then tags the root and invalidates its bindings.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.databinding.ViewsOnlyBinding;

/** Binding of item_log_file: a log file's row with its name. */
public class ItemLogFileBinding extends ViewsOnlyBinding {
    @NonNull
    public final TextView titleView;

    /**
     * bindingComponent is annotated NonNull here, so callers are expected to pass a component and
     * not null.
     */
    public ItemLogFileBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        titleView = root.findViewById(R.id.title_view);
        setRootTag(root);
        invalidateAll();
    }
}
