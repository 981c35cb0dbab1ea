/*
 * Maps the three social sign-in buttons out of the inflated dialog and lets callers give them one
 * shared click listener. The constructor fills the button fields from mapBindings. setClick both
 * stores the listener and attaches it to each button at once, because executeBindings does nothing
 * and setVariable accepts no variable.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;

/**
 * Binding of the center_v9_social_dialog layout, the sign-in choices by another account (QQ,
 * WeChat, Weibo). Its one variable, click, is the listener of the three buttons.
 */
public class CenterV9SocialDialogBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView buttonLoginByQq;
    @NonNull
    public final TextView buttonLoginByWechat;
    @NonNull
    public final TextView buttonLoginByWeibo;
    @Nullable
    private View.OnClickListener mClick;

    static {
        // Slots 1 to 3 match the casts in the constructor, and the array passed to mapBindings is
        // sized 4 so that slot 3 fits.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_login_by_qq, 1);
        sViewsWithIds.put(R.id.button_login_by_wechat, 2);
        sViewsWithIds.put(R.id.button_login_by_weibo, 3);
    }

    public CenterV9SocialDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
        this.buttonLoginByQq = (TextView) bindings[1];
        this.buttonLoginByWechat = (TextView) bindings[2];
        this.buttonLoginByWeibo = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }

    /**
     * The listener is attached right here because setVariable returns false for every id, so a
     * listener sent through the generic variable path would never reach the buttons; null clears
     * all three.
     */
    public void setClick(@Nullable View.OnClickListener click) {
        mClick = click;
        buttonLoginByQq.setOnClickListener(click);
        buttonLoginByWechat.setOnClickListener(click);
        buttonLoginByWeibo.setOnClickListener(click);
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // No bound expressions exist, so there is never pending work to report.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
