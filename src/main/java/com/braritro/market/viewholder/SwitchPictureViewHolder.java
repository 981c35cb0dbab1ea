package com.braritro.market.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.event.SwitchType;

/**
 * The tab row over the picture list: recommended, hot, splash, newest and 2K pictures. The tab of
 * the chosen type is marked; a click on a tab goes to the listener.
 */
public class SwitchPictureViewHolder extends BindingViewHolder {

    private static final int[] TABS = {R.id.click_1, R.id.click_2, R.id.click_3, R.id.click_4, R.id.click_5};
    private static final String[] TYPES = {"recommend", "hot", "splash", "newest", "2k"};

    public SwitchPictureViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);
        for (int id : TABS) itemView.findViewById(id).setOnClickListener(this);
    }

    @Override
    public void bindData(Object data) {
        String type = data instanceof SwitchType ? ((SwitchType) data).getType() : null;
        if (TextUtils.isEmpty(type)) type = TYPES[0];
        for (int i = 0; i < TABS.length; i++) {
            TextView tab = itemView.findViewById(TABS[i]);
            boolean chosen = TYPES[i].equals(type);
            tab.setSelected(chosen);
            tab.setTextColor(chosen ? AppHolder.getAppTheme().getColorAccent() : AppHolder.getAppTheme().getTextColorSecondary());
        }
    }
}
