/*
 * Looks up a theme attribute by name at run time, turns its value into a ColorStateList, and
 * applies it to a view as text colour, tint, background tint, plain background colour, progress
 * track or tab indicator. Every setter goes through themeColor and returns unchanged when it gives
 * null, so a missing attribute never clears a colour already set. The other methods only forward
 * to setTextColor, setTint, setBackgroundTint or setBackgroundColor, and differ only in which one
 * they choose.
 */
package bindingadapter;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.tabs.TabLayout;

/**
 * Binding adapters that colour a view with a colour of the current theme, named by its attribute
 * ("colorAccent", "colorPrimary"...). A null or unknown name leaves the view as it is.
 */
public class ThemeColorBinder {

    /** The theme's colour for the attribute name, or null when the theme has none. */
    public static ColorStateList themeColor(View view, String attrName) {
        if (attrName == null) {
            return null;
        }
        // The id is looked up by name in the app's own package; getIdentifier gives 0 when there
        // is no such attribute, which the next check turns into null.
        int attr = view.getResources().getIdentifier(attrName, "attr", view.getContext().getPackageName());
        TypedValue value = new TypedValue();
        // With resolveRefs true, a reference to another attribute or resource is followed to its
        // final value; an attribute the theme leaves unset also gives null.
        if (attr == 0 || !view.getContext().getTheme().resolveAttribute(attr, value, true)) {
            return null;
        }
        // A literal colour arrives as an int in data and becomes a single-colour list.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return ColorStateList.valueOf(value.data);
        }
        // Otherwise the value names a resource, such as a colour selector, which is loaded with
        // all its states.
        return value.resourceId != 0 ? view.getContext().getColorStateList(value.resourceId) : null;
    }

    public static void setTextColor(TextView view, String attrName) {
        ColorStateList color = themeColor(view, attrName);
        if (color != null) {
            view.setTextColor(color);
        }
    }

    /** Tints the image of an ImageView, the bar of a ProgressBar, the drawables of a TextView, else the background. */
    public static void setTint(View view, String attrName) {
        ColorStateList color = themeColor(view, attrName);
        if (color == null) {
            return;
        }
        // Only one target is tinted per view, in this order; an EditText or Button is a TextView,
        // so it gets its compound drawables tinted and keeps its background.
        if (view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, color);
        } else if (view instanceof ProgressBar) {
            ((ProgressBar) view).setIndeterminateTintList(color);
            ((ProgressBar) view).setProgressTintList(color);
        } else if (view instanceof TextView) {
            TextViewCompat.setCompoundDrawableTintList((TextView) view, color);
        } else {
            ViewCompat.setBackgroundTintList(view, color);
        }
    }

    public static void setBackgroundTint(View view, String attrName) {
        ColorStateList color = themeColor(view, attrName);
        if (color != null) {
            ViewCompat.setBackgroundTintList(view, color);
        }
    }

    public static void setBackgroundColor(View view, String attrName) {
        ColorStateList color = themeColor(view, attrName);
        if (color != null) {
            // A plain background colour holds no states, so a selector gives only its default
            // colour.
            view.setBackgroundColor(color.getDefaultColor());
        }
    }

    public static void setBackColor(ProgressBar view, String attrName) {
        ColorStateList color = themeColor(view, attrName);
        if (color != null) {
            // Tints the track behind the progress, where setTint colours the bar itself.
            view.setProgressBackgroundTintList(color);
        }
    }

    public static void setColor(TextView view, String attrName) {
        setTextColor(view, attrName);
    }

    public static void tintText(TextView view, String attrName) {
        setTextColor(view, attrName);
    }

    public static void bindTextColor(TextView view, String attrName) {
        setTextColor(view, attrName);
    }

    public static void applyColor(TextView view, String attrName) {
        setTextColor(view, attrName);
    }

    public static void tintImage(ImageView view, String attrName) {
        setTint(view, attrName);
    }

    public static void bindImageTint(ImageView view, String attrName) {
        setTint(view, attrName);
    }

    public static void applyTint(ImageView view, String attrName) {
        setTint(view, attrName);
    }

    public static void tintProgress(ProgressBar view, String attrName) {
        setTint(view, attrName);
    }

    public static void setForegroundTint(ProgressBar view, String attrName) {
        setTint(view, attrName);
    }

    public static void bindTintColor(View view, String attrName) {
        setTint(view, attrName);
    }

    /**
     * Tints the background whatever the view's type, unlike setTint.
     */
    public static void bindAccent(View view, String attrName) {
        setBackgroundTint(view, attrName);
    }

    public static void setTintColor(View view, String attrName) {
        setTint(view, attrName);
    }

    /**
     * On a ProgressBar this tints both the indeterminate and the progress drawables, as setTint
     * sets both.
     */
    public static void setIndeterminateTint(View view, String attrName) {
        setTint(view, attrName);
    }

    /**
     * Uses the background tint, because setTint on an EditText would tint its compound drawables
     * instead.
     */
    public static void setEditTextTint(View view, String attrName) {
        setBackgroundTint(view, attrName);
    }

    public static void setTabIndicatorColor(TabLayout view, String attrName) {
        ColorStateList color = themeColor(view, attrName);
        if (color != null) {
            // The indicator takes one int, so a selector gives only its default colour.
            view.setSelectedTabIndicatorColor(color.getDefaultColor());
        }
    }

    public static void bindPrimary(View view, String attrName) {
        setBackgroundColor(view, attrName);
    }

    public static void bindThemeColor(View view, String attrName) {
        setBackgroundColor(view, attrName);
    }
}
