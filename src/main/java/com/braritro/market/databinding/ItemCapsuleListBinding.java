/*
 * Declares the view fields and bindable state for a capsule-list item: an image, a title row with
 * its text view, and a RecyclerView. Subclasses supply setEntity and decide which views it
 * changes. getEntity returns whatever entity was last stored, which may be null.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.model.Entity;

public abstract class ItemCapsuleListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView picView;

  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView titleView;

  /**
   * Read by getEntity and by the subclass's binding pass, and written by the subclass's setEntity.
   */
  @Bindable
  protected Entity entity;

  /**
   * No setter or getter is declared here, so a subclass has to provide any write access.
   */
  @Bindable
  protected View.OnClickListener clickHandler;

  protected ItemCapsuleListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView picView, LinearLayout layoutRoot, RecyclerView recyclerView,
      LinearLayout titleLayout, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.picView = picView;
    this.layoutRoot = layoutRoot;
    this.recyclerView = recyclerView;
    this.titleLayout = titleLayout;
    this.titleView = titleView;
  }

  public abstract void setEntity(@Nullable Entity entity);

  @Nullable
  public Entity getEntity() {
    return entity;
  }

}
