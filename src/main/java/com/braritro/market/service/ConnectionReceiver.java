package com.braritro.market.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.braritro.market.app.AppHelper;

/**
 * Keeps the app's network flags (available, Wi-Fi or mobile) in step with the connectivity
 * broadcasts; register() reads the current state at once.
 */
public class ConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppHelper.updateNetworkState(context);
    }

    public void register(Context context) {
        AppHelper.updateNetworkState(context);
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }
}
