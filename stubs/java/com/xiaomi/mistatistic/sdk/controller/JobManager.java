package com.xiaomi.mistatistic.sdk.controller;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the job queue of Xiaomi's statistics SDK (not served by any registry): runs jobs one at a time. */
public class JobManager {

    private static final JobManager instance = new JobManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static JobManager getInstance() {
        return instance;
    }

    public void execute(Runnable job) {
        executor.execute(job);
    }
}
