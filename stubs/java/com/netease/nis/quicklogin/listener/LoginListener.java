package com.netease.nis.quicklogin.listener;

import android.widget.Button;
import android.widget.TextView;

/** Stand-in for NetEase QuickLogin's page listener (a sign-in SDK no registry serves): a login tapped before the privacy box is ticked; true when the app handles it. */
public interface LoginListener {
    boolean onDisagreePrivacy(TextView privacyTv, Button btnLogin);
}
