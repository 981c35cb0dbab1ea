package com.netease.nis.quicklogin.listener;

import android.content.Context;
import android.view.View;

/** Stand-in for NetEase QuickLogin's listener of a view the app adds to its page (a sign-in SDK no registry serves). */
public interface CustomViewListener {
    void onClick(Context context, View view);
}
