/*
 * Started with an action intent, the service dispatches it to one lazily created DownloadManager
 * held in a static field. Every start, resume and cancel, and any caller of getDownloadManager,
 * therefore works on the same instance. Resume and cancel go by the intent's "id" extra, while
 * start receives the whole intent.
 */
package com.braritro.market.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the download actions (start, resume, cancel) on the shared DownloadManager.
 */
public class DownloadService extends Service {

    /** A list item that follows the download broadcasts of its download. */
    public interface DownloadComponent {
        void handleDownloadEvent(Context context, Intent intent, boolean isVisibleToUser);
    }

    private static DownloadManager mDownloadManager;

    /**
     * Created on first use and kept in the static field, so later calls return the same object.
     */
    public static DownloadManager getDownloadManager() {
        if (mDownloadManager == null) {
            mDownloadManager = new DownloadManager();
        }
        return mDownloadManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without an action does nothing.
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        String id = intent.getStringExtra("id");
        switch (intent.getAction()) {
            case "com.braritro.market.action.DOWNLOAD_START":
                getDownloadManager().startDownload(intent);
                break;
            case "com.braritro.market.action.DOWNLOAD_RESUME":
                getDownloadManager().resumeDownload(id);
                break;
            case "com.braritro.market.action.DOWNLOAD_CANCEL":
                getDownloadManager().cancelDownload(id);
                break;
        }
        // Unknown actions fall through; START_NOT_STICKY means the system does not recreate the
        // service after killing it.
        return START_NOT_STICKY;
    }
}
