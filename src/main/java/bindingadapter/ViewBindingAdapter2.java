package bindingadapter;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Binding adapters of the layouts' view attributes: a clip shape ("oval", "capsule") or a corner
 * radius in dp, and click listeners, each with an optional corner radius.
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
}
