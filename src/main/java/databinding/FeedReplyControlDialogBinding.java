/*
 * Binds the reply control dialog by looking up each view once, in the constructor, with
 * findViewById on the inflated root: the title, the radio group and its four mode buttons. The
 * fields are final and annotated NonNull, so each id has to exist in the layout passed in, because
 * findViewById gives null for an id it cannot find.
 */
package databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.databinding.ViewsOnlyBinding;

/** Binding of the reply control dialog (feed_reply_control_dialog): its title and the four reply modes. */
public class FeedReplyControlDialogBinding extends ViewsOnlyBinding {
    @NonNull public final TextView title;
    /**
     * The RadioGroup lets only one of the four option buttons below be checked at a time, so a
     * single checked button picks the mode.
     */
    @NonNull public final RadioGroup radioGroup;
    @NonNull public final RadioButton optionEveryone;
    @NonNull public final RadioButton optionFollowed;
    @NonNull public final RadioButton optionFollowers;
    @NonNull public final RadioButton optionDisabled;

    public FeedReplyControlDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        title = root.findViewById(R.id.title);
        radioGroup = root.findViewById(R.id.radio_group);
        optionEveryone = root.findViewById(R.id.option_everyone);
        optionFollowed = root.findViewById(R.id.option_followed);
        optionFollowers = root.findViewById(R.id.option_followers);
        optionDisabled = root.findViewById(R.id.option_disabled);
        setRootTag(root);
        invalidateAll();
    }
}
