package com.braritro.market.viewholder;

import android.app.Activity;
import android.view.View;

import java.util.Collections;

import sheet.SheetDialog;

import com.braritro.market.media3.LivePhotoControlViewModel;
import com.braritro.market.util.ContextUtils;
import com.braritro.market.view.feed.dialog.reply.ReplyUserSheetGroupFactory;
import com.braritro.market.view.feed.reply.viewModel.ReplyV13ViewModel;

import androidx.databinding.DataBindingComponent;

import com.braritro.market.model.FeedReply;

/** A reply row with the replies to it shown under it. */
public class MultiFeedReplyViewHolder extends FeedReplyViewHolder {

    public MultiFeedReplyViewHolder(View itemView, DataBindingComponent component, OnItemClickListener listener) {
        super(itemView, component, listener, null);
    }

    private boolean mSheetMenu;

    /**
     * The row of the newer reply pages, which hand it their reply and live photo state; its long
     * press opens the reply's sheet menu.
     */
    public MultiFeedReplyViewHolder(View itemView, OnItemClickListener listener, ReplyV13ViewModel replyViewModel,
                                    LivePhotoControlViewModel livePhotoViewModel) {
        this(itemView, null, listener);
        mSheetMenu = true;
    }

    @Override
    public boolean onLongClick(View view) {
        if (!mSheetMenu || getData() == null) return super.onLongClick(view);
        Activity activity = ContextUtils.getActivity(getContext());
        new SheetDialog(activity, Collections.singletonList(new ReplyUserSheetGroupFactory(getData(), activity).createSheetGroup())).show();
        return true;
    }

    @Override
    public void bindData(FeedReply reply) {
        super.bindData(reply);
        bindReplyRows(reply);
    }
}
