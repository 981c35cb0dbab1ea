/*
 * Listens for the system download manager's completion broadcast and passes each finished
 * download's id to HttpUtils.openDownloadedFile. Each register call needs a matching unregister on
 * the same context.
 */
package com.braritro.market.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.braritro.market.util.HttpUtils;

/**
 * Opens a file that the system download manager finished for the web view (HttpUtils.download).
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without the extra, the default -1 comes back, and such a broadcast opens nothing.
        long id = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id != -1) {
            HttpUtils.openDownloadedFile(context, id);
        }
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }
}
