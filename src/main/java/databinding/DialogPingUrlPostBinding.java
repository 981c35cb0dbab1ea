/*
 * Holds the views of the ping-address dialog. The public constructor has mapBindings walk the root
 * once and fill an array by the slots listed in sViewsWithIds. The private constructor then casts
 * slots 1 to 4 into the title, the address input and the two buttons, and tags the root only after
 * every field is set.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.databinding.ViewsOnlyBinding;

/** Binding of dialog_ping_url_post: a title, the address to ping and cancel/OK buttons. */
public class DialogPingUrlPostBinding extends ViewsOnlyBinding {
    /**
     * Maps each view id to its slot in the bindings array. The count passed to mapBindings must
     * stay above the highest slot.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.url_input, 2);
        sViewsWithIds.put(R.id.cancel_button, 3);
        sViewsWithIds.put(R.id.ok_button, 4);
    }

    @NonNull
    public final TextView title;
    @NonNull
    public final EditText urlInput;
    @NonNull
    public final TextView cancelButton;
    @NonNull
    public final TextView okButton;

    public DialogPingUrlPostBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the array length, one more than the highest slot (4). A new view needs a new
        // slot and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private DialogPingUrlPostBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.title = (TextView) bindings[1];
        this.urlInput = (EditText) bindings[2];
        this.cancelButton = (TextView) bindings[3];
        this.okButton = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }
}
