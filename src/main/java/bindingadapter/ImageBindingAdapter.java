package bindingadapter;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.braritro.market.binding.FragmentBindingComponent;
import com.braritro.market.model.UserInfo;

/**
 * Binding adapter of the layouts' image attributes: loads the url into the view with Glide, under
 * the component's fragment when there is one, showing placeholderRes until it arrives and
 * errorRes when it fails; a click listener among the attributes is set on the view.
 */
public class ImageBindingAdapter {

    public static void loadImage(DataBindingComponent component, ImageView view, String url, Object placeholder,
                                 int placeholderRes, int errorRes, Object a6, Object a7, Object a8, Object a9,
                                 Object a10, Object a11, Object a12, Object a13, Object a14, Object a15,
                                 Object a16, Object clickListener, Object a18) {
        RequestManager manager = component instanceof FragmentBindingComponent
                && ((FragmentBindingComponent) component).getFragment() != null
                ? Glide.with(((FragmentBindingComponent) component).getFragment()) : Glide.with(view);
        RequestBuilder<?> request = manager.load(url);
        if (placeholderRes != 0) request = request.placeholder(placeholderRes);
        if (errorRes != 0) request = request.error(errorRes);
        request.into(view);
        if (clickListener instanceof View.OnClickListener) view.setOnClickListener((View.OnClickListener) clickListener);
    }

    /** The form with one more attribute before the placeholder. */
    public static void loadImage(DataBindingComponent component, ImageView view, String url, Object extra,
                                 Object placeholder, int placeholderRes, int errorRes, Object a7, Object a8,
                                 Object a9, Object a10, Object a11, Object a12, Object a13, Object a14,
                                 Object a15, Object a16, Object a17, Object clickListener, Object a19) {
        loadImage(component, view, url, placeholder, placeholderRes, errorRes, a7, a8, a9, a10, a11, a12, a13,
                a14, a15, a16, a17, clickListener, a19);
    }

    /** Loads the user's avatar; the other attributes are optional and unused here. */
    public static void loadUserAvatar(DataBindingComponent component, ImageView view, UserInfo userInfo,
                                      Object a3, Object a4, Object a5) {
        loadImage(component, view, userInfo == null ? null : userInfo.getUserAvatar(), null, 0, 0, null, null,
                null, null, null, null, null, null, null, null, null, null, null);
    }
}
