package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The avatar of a user. */
public class UserAvatarView extends AppCompatImageView {

    /** The badge beside the avatar of a verified user (its verifyStatusIcon), 0 for none. */
    public static int verifyIconRes(String verifyStatusIcon) {
        return android.text.TextUtils.isEmpty(verifyStatusIcon) ? 0 : com.braritro.market.R.drawable.ic_verified_badge;
    }


    public UserAvatarView(Context context) {
        super(context);
    }

    public UserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
