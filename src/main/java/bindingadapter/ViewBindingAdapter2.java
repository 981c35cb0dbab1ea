package bindingadapter;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.braritro.market.model.Feed;
import com.braritro.market.widget.FeedActionView2;

/**
 * Binding adapters of the layouts' view attributes: a clip shape ("oval", "capsule") or a corner
 * radius in dp, click listeners (each with an optional corner radius), and a feed's actions and title.
 */
public class ViewBindingAdapter2 {

    /** Clips the view to an oval, a capsule, or a rectangle with rounded corners of radiusDp. */
    public static void setClipShape(View view, String shape, Integer radiusDp) {
        if (shape == null && radiusDp == null) return;
        final float radius = radiusDp == null ? 0 : radiusDp * view.getResources().getDisplayMetrics().density;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                int w = v.getWidth(), h = v.getHeight();
                if ("oval".equals(shape)) outline.setOval(0, 0, w, h);
                else if ("capsule".equals(shape)) outline.setRoundRect(0, 0, w, h, Math.min(w, h) / 2f);
                else outline.setRoundRect(0, 0, w, h, radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static void setOnClickListener(View view, View.OnClickListener listener, Integer radiusDp) {
        view.setOnClickListener(listener);
        setClipShape(view, null, radiusDp);
    }

    public static void onLongClick(View view, View.OnLongClickListener listener, Integer radiusDp) {
        view.setOnLongClickListener(listener);
        setClipShape(view, null, radiusDp);
    }

    /** Shows the feed's likes, replies and shares. */
    public static void setFeedAction(FeedActionView2 view, Feed feed) {
        view.setFeed(feed);
    }

    public static void setActionEnabled(FeedActionView2 view, boolean enabled) {
        view.setActionEnabled(enabled);
    }

    /** Shows the feed's title, or its message when it has none. */
    public static void setFeedTitle(TextView view, Feed feed) {
        if (feed == null) {
            view.setText(null);
            return;
        }
        String title = feed.getMessageTitle();
        view.setText(title == null || title.isEmpty() ? feed.getMessage() : title);
    }
}
