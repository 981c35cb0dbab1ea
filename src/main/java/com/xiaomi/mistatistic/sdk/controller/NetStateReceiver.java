/*
 * Listens for connectivity broadcasts and, for each real network change, hands a NetStateRecordJob
 * to the JobManager; every action is logged and other actions are otherwise ignored.
 */
package com.xiaomi.mistatistic.sdk.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mistatistic.sdk.controller.asyncjobs.NetStateRecordJob;

public class NetStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        new Logger().info("receive a broadcast:" + action);
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // The sticky value replayed at registration is not a real change, so no job runs for
            // it.
            if (isInitialStickyBroadcast()) {
                new Logger().info("sticky broadcast, skip it, " + action);
            } else {
                new Logger().info("connectivity changed, start NetStateRecordJob location");
                JobManager.getInstance().execute(new NetStateRecordJob());
            }
        }
    }
}
