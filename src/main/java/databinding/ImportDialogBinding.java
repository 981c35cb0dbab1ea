/*
 * Holds the views of the import dialog. mapBindings walks the root once and fills an array by the
 * slots in sViewsWithIds, and the private constructor casts slots 1 to 6 into the title, the link
 * input, the left layout, the tutorial button and the cancel and OK buttons. The tag and
 * invalidation come last, after all fields are assigned.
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

/** Binding of import_dialog: a title, a link input, a tutorial link on the left and cancel/OK buttons. */
public class ImportDialogBinding extends ViewsOnlyBinding {
    /**
     * Slot numbers run from 1 to 6 with no gaps. Each must match the index that the private
     * constructor reads.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.url_input, 2);
        sViewsWithIds.put(R.id.left_text_layout, 3);
        sViewsWithIds.put(R.id.tutorial_button, 4);
        sViewsWithIds.put(R.id.cancel_button, 5);
        sViewsWithIds.put(R.id.ok_button, 6);
    }

    @NonNull
    public final TextView title;
    @NonNull
    public final EditText urlInput;
    @NonNull
    public final View leftTextLayout;
    @NonNull
    public final TextView tutorialButton;
    @NonNull
    public final TextView cancelButton;
    @NonNull
    public final TextView okButton;

    public ImportDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 is the array length, one more than the highest slot (6).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ImportDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.title = (TextView) bindings[1];
        this.urlInput = (EditText) bindings[2];
        // The left layout is kept as a plain View, so this cast accepts whatever view type the
        // layout uses.
        this.leftTextLayout = (View) bindings[3];
        this.tutorialButton = (TextView) bindings[4];
        this.cancelButton = (TextView) bindings[5];
        this.okButton = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }
}
