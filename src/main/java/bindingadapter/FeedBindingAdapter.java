package bindingadapter;

import android.view.View;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.manager.ActionManagerCompat;
import com.braritro.market.model.FeedTarget;
import com.braritro.market.model.FunThings;

/**
 * Binding adapters of a feed's parts: the row of the feed's target (an app, a product, a topic),
 * which opens the target, with its "view" button; the count line of a goods list.
 */
public class FeedBindingAdapter {

    public static void bindTargetRowContainer(View view, FeedTarget target) {
        view.setOnClickListener(target == null ? null : v -> ActionManagerCompat.openUrl(v.getContext(), target.getUrl(), target.getTitle()));
    }

    public static void bindTargetButton(TextView button, FeedTarget target) {
        button.setVisibility(target == null ? View.GONE : View.VISIBLE);
        button.setText(R.string.target_action_view);
        button.setOnClickListener(target == null ? null : v -> ActionManagerCompat.openUrl(v.getContext(), target.getUrl(), target.getTitle()));
    }

    public static void bindTargetButtonStyle(View button, FeedTarget target, boolean filled) {
        AppBindingAdapter.bindActionButtonStyle(button, filled ? "normal" : "reveal", null, null);
    }

    public static void setMetaSupplemental(TextView view, FunThings goodsList, Object a2) {
        view.setText(goodsList == null ? null
                : view.getContext().getString(R.string.goods_list_meta, goodsList.getItemNum(), goodsList.getFavNum()));
    }
}
