/*
 * Binds the views of a privacy consent page and gives its two buttons one shared click listener.
 * The constructor has mapBindings fill a ten-slot array, with the root in slot 0 and the nine
 * id-mapped views in slots 1 to 9, and copies each slot into its field. inflate goes through
 * DataBindingUtil with the page's layout. setClickListener installs the listener on both buttons
 * at once instead of waiting for a rebind, and getClickListener returns whatever was last passed
 * in.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;

/**
 * Binding of the fragment_privacy layout: the title, the welcome text, the list of permissions, the agreement text and the agree and browse-only buttons, laid out inside the system bars.
 */
public class FragmentPrivacyBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The numbers are array slots, not ids: each id's view lands at that index of the array
        // built in the constructor, and slot 0 is left for the root.
        sViewsWithIds.put(R.id.content_container, 1);
        sViewsWithIds.put(R.id.header_background, 2);
        sViewsWithIds.put(R.id.title_view, 3);
        sViewsWithIds.put(R.id.welcome_text, 4);
        sViewsWithIds.put(R.id.permission_list, 5);
        sViewsWithIds.put(R.id.footer_background, 6);
        sViewsWithIds.put(R.id.agreement_text, 7);
        sViewsWithIds.put(R.id.button_agree_list, 8);
        sViewsWithIds.put(R.id.button_browser_only, 9);
    }

    @NonNull
    public final com.braritro.market.widget.WindowInsetsLayout insetsLayout;
    @NonNull
    public final android.widget.LinearLayout contentContainer;
    @NonNull
    public final android.widget.FrameLayout headerBackground;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.TextView welcomeText;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView permissionList;
    @NonNull
    public final android.widget.LinearLayout footerBackground;
    @NonNull
    public final android.widget.TextView agreementText;
    @NonNull
    public final android.widget.Button buttonAgreeList;
    @NonNull
    public final android.widget.Button buttonBrowserOnly;

    public FragmentPrivacyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 10 is the root plus the nine ids in the table; a smaller size would leave the
        // higher indexes out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private FragmentPrivacyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The root is taken as the insets layout, so the page's root view must be of that type.
        this.insetsLayout = (com.braritro.market.widget.WindowInsetsLayout) bindings[0];
        this.contentContainer = (android.widget.LinearLayout) bindings[1];
        this.headerBackground = (android.widget.FrameLayout) bindings[2];
        this.titleView = (android.widget.TextView) bindings[3];
        this.welcomeText = (android.widget.TextView) bindings[4];
        this.permissionList = (androidx.recyclerview.widget.RecyclerView) bindings[5];
        this.footerBackground = (android.widget.LinearLayout) bindings[6];
        this.agreementText = (android.widget.TextView) bindings[7];
        this.buttonAgreeList = (android.widget.Button) bindings[8];
        this.buttonBrowserOnly = (android.widget.Button) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentPrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Returns the binding DataBindingUtil creates for this layout, attached to root only when
        // attachToRoot is true.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_privacy, root, attachToRoot);
    }

    @Nullable
    private View.OnClickListener mClickListener;

    /** The listener of the agree and browse-only buttons. */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        mClickListener = clickListener;
        // Takes effect immediately on both buttons; a null listener removes the handlers from
        // both.
        buttonAgreeList.setOnClickListener(clickListener);
        buttonBrowserOnly.setOnClickListener(clickListener);
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

}
