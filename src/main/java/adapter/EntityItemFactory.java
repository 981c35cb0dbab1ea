/*
 * Describes one kind of list item: which items it accepts, which layout it inflates, which holder
 * it builds and what it binds. A Builder collects an optional entity type, filter, holder creator
 * and extra binder. build copies them into final fields, so the factory itself never changes. A
 * list asks accepts before it calls createViewHolder and bind. The type test runs before the
 * filter, and any part left unset falls back to accepting every item or to a BindingViewHolder.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.model.Entity;
import com.braritro.market.viewholder.BindingViewHolder;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * One kind of list item: the items it accepts (by entity type and/or a filter), the layout it
 * inflates, the holder it makes of it, and what it binds beyond the holder's own bindTo.
 * Build one with newBuilder(layoutId).type(...).filter(...).holder(...).onBind(...).build().
 */
public class EntityItemFactory {

    private final int mLayoutId;
    private final String mType;
    private final Predicate<Object> mFilter;
    private final Function<View, ? extends RecyclerView.ViewHolder> mCreator;
    private final BiConsumer<RecyclerView.ViewHolder, Object> mBinder;

    private EntityItemFactory(Builder builder) {
        mLayoutId = builder.layoutId;
        mType = builder.type;
        mFilter = builder.filter;
        mCreator = builder.creator;
        mBinder = builder.binder;
    }

    public static Builder newBuilder(int layoutId) {
        return new Builder(layoutId);
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public boolean accepts(Object item) {
        // An item passes only if every condition that was set holds. With a type set, a non-Entity
        // item, or an Entity of another type, is refused before the filter runs. For example, type
        // "feed" and an Entity whose type is "album" return false. With neither a type nor a
        // filter set, every item is accepted.
        if (mType != null && !(item instanceof Entity && mType.equals(((Entity) item).getEntityType()))) return false;
        return mFilter == null || mFilter.test(item);
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false, so the RecyclerView adds the view itself and the parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        // With no creator set, the view gets a BindingViewHolder, which bind fills through bindTo.
        return mCreator != null ? mCreator.apply(view) : new BindingViewHolder(view);
    }

    public void bind(RecyclerView.ViewHolder holder, Object item) {
        // The holder's own bindTo runs first and the extra binder after it, so the binder can
        // override what bindTo set. Holders that are not BindingViewHolder get only the binder.
        if (holder instanceof BindingViewHolder) ((BindingViewHolder) holder).bindTo(item);
        if (mBinder != null) mBinder.accept(holder, item);
    }

    /** The builder under the names of the newer lists: builder(layoutId).suitedMethod(...).factory(...). */
    public static class Factory {
        public static Builder builder(int layoutId) {
            return new Builder(layoutId);
        }
    }

    public static class Builder {
        private final int layoutId;
        private String type;
        private Predicate<Object> filter;
        private Function<View, ? extends RecyclerView.ViewHolder> creator;
        private BiConsumer<RecyclerView.ViewHolder, Object> binder;

        /**
         * The constructor is package-private, so outside this package a builder comes from
         * newBuilder or Factory.builder.
         */
        Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        /** Accepts only entities of this entity type. */
        public Builder type(String entityType) {
            type = entityType;
            return this;
        }

        /**
         * Only one filter is kept: calling this again, or any alias that forwards here, replaces
         * the earlier filter instead of combining with it.
         */
        public Builder filter(Predicate<Object> filter) {
            this.filter = filter;
            return this;
        }

        /**
         * As with the filter, the last call to holder or any of its aliases decides the creator.
         */
        public Builder holder(Function<View, ? extends RecyclerView.ViewHolder> creator) {
            this.creator = creator;
            return this;
        }

        /** filter and holder under the names of the newer lists. */
        public Builder suitedMethod(Predicate<Object> filter) {
            return filter(filter);
        }

        public Builder predicate(Predicate<Object> filter) {
            return filter(filter);
        }

        public Builder factory(Function<View, ? extends RecyclerView.ViewHolder> creator) {
            return holder(creator);
        }

        public Builder viewHolder(Function<View, ? extends RecyclerView.ViewHolder> creator) {
            return holder(creator);
        }

        public Builder onBind(BiConsumer<RecyclerView.ViewHolder, Object> binder) {
            this.binder = binder;
            return this;
        }

        /** The names of filter, holder and onBind that the rating lists use. */
        public Builder ticker(Predicate<Object> filter) {
            return filter(filter);
        }

        public Builder creator(Function<View, ? extends RecyclerView.ViewHolder> creator) {
            return holder(creator);
        }

        public Builder onCreate(Function<View, ? extends RecyclerView.ViewHolder> creator) {
            return holder(creator);
        }

        public Builder binder(BiConsumer<RecyclerView.ViewHolder, Object> binder) {
            return onBind(binder);
        }

        /**
         * The factory copies the builder's current values, so setting more on the builder
         * afterwards does not change a factory already built.
         */
        public EntityItemFactory build() {
            return new EntityItemFactory(this);
        }
    }
}
