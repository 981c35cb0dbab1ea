/*
 * Shows a dialog with a single unfavorite action and runs a caller-supplied Runnable when that
 * action is picked.
 */
package com.braritro.market.view.collection;

import android.os.Bundle;

import com.braritro.market.R;
import com.braritro.market.view.base.MultiItemDialogFragment;

public class UnfavoriteDialog extends MultiItemDialogFragment {

    /**
     * This stays null until setRunnable is called, and takeAction skips the call while it is null.
     */
    private Runnable runnable;

    public static UnfavoriteDialog newInstance() {
        Bundle args = new Bundle();
        UnfavoriteDialog fragment = new UnfavoriteDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so the call can be chained between newInstance and show.
     */
    public UnfavoriteDialog setRunnable(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    @Override
    public void buildActionList(ActionListBuilder builder) {
        builder.addActionItem(new ActionItem(getString(R.string.action_unfavorite_feed)) {
            @Override
            public void takeAction() {
                if (UnfavoriteDialog.this.runnable == null) return;
                UnfavoriteDialog.this.runnable.run();
            }
        });
    }
}
