/*
 * Builds a list dialog from one list, mItems, that holds two kinds of ActionItem: those a caller
 * adds through buildItems, and those a subclass adds in buildActionList each time the dialog is
 * created. onCreateDialog swaps the previous buildActionList items for the new ones, so a
 * recreated dialog does not show them twice. It then backs the dialog with an ArrayAdapter of
 * titles, which buildItems refills later. A tap dismisses the dialog first and then runs the
 * action of the item at the tapped index of mItems.
 */
package com.braritro.market.view.base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a list of actions. Subclasses add them in buildActionList; choosing one closes
 * the dialog and runs its action.
 */
public class MultiItemDialogFragment extends BaseDialogFragment {

    /** One entry of the list: a title and what happens when it is chosen. */
    public static class ActionItem {
        private final String mTitle;
        private final Runnable mAction;

        public ActionItem(String title) {
            this(title, null);
        }

        public ActionItem(String title, Runnable action) {
            mTitle = title;
            mAction = action;
        }

        public String getTitle() {
            return mTitle;
        }

        /**
         * An item made with the one-argument constructor, or by a Builder with no action set, only
         * closes the dialog when it is chosen.
         */
        public void takeAction() {
            if (mAction != null) mAction.run();
        }

        public static class Builder {
            private String mTitle;
            private Runnable mAction;

            public Builder setTitle(String title) {
                mTitle = title;
                return this;
            }

            public Builder setAction(Runnable action) {
                mAction = action;
                return this;
            }

            public ActionItem build() {
                return new ActionItem(mTitle, mAction);
            }
        }
    }

    /** Collects the items in the order they are shown. */
    public static class ActionListBuilder {
        private final List<ActionItem> mItems = new ArrayList<>();

        public ActionListBuilder addActionItem(ActionItem item) {
            mItems.add(item);
            return this;
        }

        public List<ActionItem> getItems() {
            return mItems;
        }
    }

    public void buildActionList(ActionListBuilder builder) {
    }

    private final List<ActionItem> mItems = new ArrayList<>();
    /**
     * Holds the items the last buildActionList gave. onCreateDialog removes exactly these from
     * mItems before adding the new ones, so items added through buildItems stay.
     */
    private List<ActionItem> mBuiltItems = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    /** Lets the caller change the items, also while the dialog shows; the list shows the change. */
    public void buildItems(Consumer<List<ActionItem>> builder) {
        builder.accept(mItems);
        // Before the dialog is first created there is no adapter; the items wait in mItems, and
        // onCreateDialog shows them.
        if (mAdapter == null) return;
        mAdapter.clear();
        for (ActionItem item : mItems) mAdapter.add(item.getTitle());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ActionListBuilder builder = new ActionListBuilder();
        buildActionList(builder);
        final List<ActionItem> items = mItems;
        // Example: a caller's X plus built A, B gives X, A, B. On recreation A and B are removed
        // and the new A', B' are appended, giving X, A', B' rather than X, A, B, A', B'.
        items.removeAll(mBuiltItems);
        mBuiltItems = builder.getItems();
        items.addAll(mBuiltItems);
        List<String> titles = new ArrayList<>();
        for (ActionItem item : items) titles.add(item.getTitle());
        mAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, titles);
        return new AlertDialog.Builder(requireActivity())
                .setAdapter(mAdapter, (dialog, which) -> {
                    // The tapped index points into items, the same list the adapter is filled
                    // from, so it still matches after buildItems refills the adapter from mItems.
                    dismissAllowingStateLoss();
                    items.get(which).takeAction();
                })
                .create();
    }
}
