package com.xiaomi.mistatistic.sdk.controller.asyncjobs;

import com.xiaomi.mistatistic.sdk.controller.Logger;

/** Stand-in for the network-state record of Xiaomi's statistics SDK (not served by any registry): logs the change. */
public class NetStateRecordJob implements Runnable {

    @Override
    public void run() {
        new Logger().info("network state changed");
    }
}
