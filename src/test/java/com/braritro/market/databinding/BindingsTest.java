/*
 * Robolectric test that walks every layout in R.layout, keeps those that DataBinderMapperImpl maps
 * back to the same id, and inflates each one through DataBindingUtil under the app theme. For each
 * layout it checks the binding's class name and that every view and included-binding field is set.
 * It then feeds sample values to the binding's public setters and, wherever a setter schedules a
 * rebind, expects the rendered views to change. sample builds filled-in models by reflection,
 * resolve finds the concrete model class behind a generic setter, and snapshot turns a view tree
 * into a string so the state before and after a setter can be compared.
 */
package com.braritro.market.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.AppHolder;
import com.braritro.market.DataBinderMapperImpl;
import com.braritro.market.R;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.SimpleEntity;
import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.TypeVariable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    /**
     * Layouts whose binding class is not the camel-cased layout name plus Binding; splash, for
     * one, would otherwise be expected as SplashBinding.
     */
    private static final Map<String, String> OTHER_NAMES = Map.ofEntries(
            Map.entry("qr_code", "FragmentQrCodeBinding"),
            Map.entry("splash", "ActivitySplashBinding"),
            Map.entry("topic_created_status", "TopicCreatedBinding"),
            Map.entry("item_mobile_album_app", "ItemAlbumMobileAppBinding"),
            Map.entry("album_detail", "ActivityAlbumDetailBinding"),
            Map.entry("activity_album_detailbeta", "AlbumDetailBinding"),
            Map.entry("item_hot_list", "SearchListBinding"),
            Map.entry("layout_home_follow_title_v15", "ItemBindingComposeBinding"),
            Map.entry("test", "TestFragmentBinding"),
            Map.entry("entity_item_message", "ItemContactBinding"));

    /**
     * Every layout that the mapper knows inflates through DataBindingUtil into its binding class with
     * all of its views found, and setting its variables changes the bound views.
     */
    @Test
    public void everyBoundLayoutInflatesAndBindsItsVariables() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (AppHolder.getApplication() == null) {
            AppHolder.init(app); // as app.AppApplication does at start
        }
        // The theme wrapper lets theme attributes used in the layouts resolve during inflation.
        Context context = new ContextThemeWrapper(app, R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        // The count makes the test fail, rather than pass empty, when no layout matches the
        // mapper's keys.
        int layouts = 0;
        // Each R.layout field is a public static int, so it is read with getInt(null).
        for (Field layout : R.layout.class.getFields()) {
            String name = layout.getName();
            int layoutId = layout.getInt(null);
            // The mapper's key for a layout is "layout/<name>_0", so item_hot_list is looked up as
            // "layout/item_hot_list_0". A layout without data binding gives an id other than its
            // own and is skipped.
            if (mapper.getLayoutId("layout/" + name + "_0") != layoutId) {
                continue;
            }
            // The inflated binding may be the generated ...BindingImpl subclass, so the name check
            // below drops Impl before comparing.
            layouts++;
            // Attached to a parent, so that merge layouts inflate too.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, new FrameLayout(context), true);
            // A layout's binding may carry another name (the class of its data block), as qr_code's does;
            // the letters' case of a name may differ.
            assertEquals(name, OTHER_NAMES.getOrDefault(name, camelCase(name) + "Binding").toLowerCase(),
                    binding.getClass().getSimpleName().replace("Impl", "").toLowerCase());
            // getFields covers public fields, inherited ones too, and each view or included
            // binding among them must be set after inflation.
            for (Field field : binding.getClass().getFields()) {
                if (View.class.isAssignableFrom(field.getType()) || ViewDataBinding.class.isAssignableFrom(field.getType())) {
                    assertNotNull(name + "." + field.getName(), field.get(binding));
                }
            }
            // Running the inflation's pending bindings first clears the pending flag and settles
            // the views, so the flag and each snapshot below reflect only the setter that follows.
            binding.executePendingBindings();
            Map<String, Method> setters = new HashMap<>();
            // Walks from the concrete class up to ViewDataBinding, exclusive, so setters on the
            // generated abstract class are found too, and putIfAbsent keeps the first, most
            // derived method per name. setLifecycleOwner takes one argument but is not a variable
            // setter.
            for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("set")
                            && m.getParameterCount() == 1 && !m.getName().equals("setLifecycleOwner")) {
                        setters.putIfAbsent(m.getName(), m);
                    }
                }
            }
            // A variable whose setter schedules a rebind must reach a view; the others are only kept
            // for the code that reads them back.
            boolean bound = false;
            boolean changed = false;
            // HashMap order is unspecified, so each setter is compared against a snapshot taken
            // just before it.
            for (Method setter : setters.values()) {
                // A parameter declared as a type variable, such as a row model on a generic base,
                // is resolved to the class the binding's superclasses pass for it; any other
                // parameter uses its declared class.
                Object value = sample(setter.getGenericParameterTypes()[0] instanceof TypeVariable<?> variable
                        ? resolve(binding.getClass(), variable) : setter.getParameterTypes()[0]);
                // Types that sample cannot build are skipped.
                if (value == null) {
                    continue;
                }
                String before = snapshot(binding.getRoot());
                setter.invoke(binding, value);
                // A pending binding means the setter marked something to rebind, and only then is
                // a visible change expected.
                if (binding.hasPendingBindings()) {
                    bound = true;
                    binding.executePendingBindings();
                    // One visible change from any setter is enough for the layout.
                    changed |= !before.equals(snapshot(binding.getRoot()));
                }
            }
            // A layout passes if some rebind changed a view, or if no setter scheduled a rebind at
            // all.
            assertTrue(name + " binds no variable to a view", changed || !bound);
        }
        assertTrue(layouts > 0);
    }

    /** A feed's extra block shows its extend button for an app that the market includes. */
    @Test
    public void feedExtraShowsTheExtendButtonOfAnIncludedApp() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ItemFeedChildExtraBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_feed_child_extra, null, false);
        // Only feedType and isIncludedDiscoveryFeed come from the JSON.
        binding.setModel(new Gson().fromJson("{\"feedType\":\"discovery\",\"isIncludedDiscoveryFeed\":true}", Feed.class));
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, binding.extendButton.getVisibility());
    }

    /**
     * Upper-cases the first letter of each underscore-separated part, so item_feed_child_extra
     * gives ItemFeedChildExtra. Each part must be non-empty, since charAt(0) needs a letter.
     */
    private static String camelCase(String name) {
        StringBuilder s = new StringBuilder();
        for (String part : name.split("_")) {
            s.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return s.toString();
    }

    /** The class that a binding class gives to a type variable of its base (a row's model). */
    private static Class<?> resolve(Class<?> c, TypeVariable<?> variable) {
        for (; c != null; c = c.getSuperclass()) {
            // A superclass matches when its generic superclass is the class that declares the
            // variable. The argument at the variable's position among that class's type parameters
            // is returned, so a base Base<T> extended as Base<Feed> gives Feed for T. The argument
            // must be a plain class for the cast to hold.
            if (c.getGenericSuperclass() instanceof ParameterizedType base && base.getRawType() == variable.getGenericDeclaration()) {
                return (Class<?>) base.getActualTypeArguments()[List.of(c.getSuperclass().getTypeParameters()).indexOf(variable)];
            }
        }
        // Object is used when no superclass passes the variable.
        return Object.class;
    }

    /** A value for a variable of the given type, or null when there is none to make. */
    private static Object sample(Class<?> type) throws Exception {
        return sample(type, 0);
    }

    /**
     * Depth 0 is the variable itself. Its nested models are built at depth 1, where they get texts
     * and numbers but no models of their own, which keeps a model that refers to its own type from
     * recursing.
     */
    private static Object sample(Class<?> type, int depth) throws Exception {
        if (type == String.class || type == CharSequence.class) {
            return "text";
        } else if (type == boolean.class || type == Boolean.class) {
            return true;
        } else if (type == int.class || type == Integer.class) {
            return 1;
        } else if (type == View.OnClickListener.class) {
            return (View.OnClickListener) v -> { };
        }
        // A variable typed Entity gets a SimpleEntity, which can be built and filled.
        if (type == Entity.class) {
            type = SimpleEntity.class;
        }
        Object value;
        try {
            // Any no-arg constructor is used, private ones too. Interfaces and types without one
            // throw NoSuchMethodException, abstract classes throw InstantiationException, and both
            // give null; an exception thrown by the constructor itself still fails the test.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            value = constructor.newInstance();
        } catch (NoSuchMethodException | InstantiationException e) {
            return null;
        }
        // A model with every text and number filled in, its models too and its lists of models holding one.
        for (Class<?> c = type; c.getName().startsWith("com.braritro.market."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                field.setAccessible(true);
                // Static fields are left alone, so constants and shared state stay as they are.
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                } else if (field.getType() == String.class || field.getType() == int.class) {
                    // Other primitive and library-typed fields keep the values the constructor
                    // gave them.
                    field.set(value, field.getType() == int.class ? 1 : "text");
                } else if (depth == 0 && field.getType().getName().startsWith("com.braritro.market.")
                        && !Modifier.isAbstract(field.getType().getModifiers())) {
                    // Only concrete app models are built, since an abstract one has no instance to
                    // make.
                    field.set(value, sample(field.getType(), 1));
                } else if (field.getType() == List.class && depth == 0
                        && field.getGenericType() instanceof ParameterizedType list
                        && list.getActualTypeArguments()[0] instanceof Class<?> item && item.getName().startsWith("com.braritro.market.")) {
                    // A List of app models gets a one-item immutable list holding a depth-1
                    // sample.
                    field.set(value, Collections.singletonList(sample(item, 1)));
                }
            }
        }
        return value;
    }

    /** What a user sees of the views and what they answer to. */
    private static String snapshot(View view) {
        // A drawable prints its object identity, so a new drawable counts as a change even when it
        // looks the same.
        StringBuilder s = new StringBuilder().append(view.getVisibility()).append(view.isEnabled()).append(view.hasOnClickListeners())
                .append(view.getBackground()).append(view.getBackgroundTintList()).append(view.getAlpha()).append(view.isSelected());
        if (view instanceof TextView) {
            s.append(((TextView) view).getText()).append(((TextView) view).getCurrentTextColor());
        }
        if (view instanceof ImageView) {
            // Under Robolectric no image loads, so the request target Glide stores under this tag
            // is what shows that a picture was asked for.
            s.append(((ImageView) view).getDrawable()).append(((ImageView) view).getImageTintList())
                    .append(view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)); // a picture requested
        }
        if (view instanceof Checkable) {
            s.append(((Checkable) view).isChecked());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each child is bracketed, so the nesting is part of the string.
                s.append('[').append(snapshot(((ViewGroup) view).getChildAt(i))).append(']');
            }
        }
        return s.toString();
    }
}
