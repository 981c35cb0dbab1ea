package com.braritro.market.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.braritro.market.R;
import com.braritro.market.util.StorageUtil;
import com.braritro.market.util.FileUriUtil;
import com.braritro.market.util.AppLogger;

import java.io.File;

/**
 * Each intent is handled on a worker thread, one at a time, and the service stops itself once its
 * queue is empty.
 */
public class LogCatIntentService extends IntentService {
  /**
   * Never reset, so the guard lasts only as long as this instance; a fresh instance starts with it
   * false.
   */
  private boolean started = false;

  public LogCatIntentService() {
    super("LogCatIntentService");
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // Only the first start is handled; later starts are queued with no intent so their ids still stop the service.
    if (started) {
      super.onStartCommand(null, flags, startId);
      return START_NOT_STICKY;
    } else {
      started = true;
      return super.onStartCommand(intent, flags, startId);
    }
  }

  @Override protected void onHandleIntent(Intent intent) {
    if (intent == null) {
      return;
    }
    // Nothing is shared when external storage cannot be written.
    if (!StorageUtil.isExternalStorageWritable()) {
      AppLogger.debug("外部储存器不可写");
      return;
    }
    try {
      String lastLogFile = getPackageName() + "_log.log";
      // The app's own download folder on the shared storage: an app that targets API 29 and up may
      // not write the public one.
      File logFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), lastLogFile);
      if (logFile.exists()) {
        logFile.delete();
      }
      // The app's log as logcat holds it now (empty where logcat can't be run).
      com.blankj.utilcode.util.FileIOUtils.writeFileFromString(logFile,
          com.blankj.utilcode.util.ShellUtils.execCmd("logcat -d", false).successMsg);

      Uri uri = FileUriUtil.getUri(this, logFile);

      Intent share = new Intent(Intent.ACTION_SEND)
          .setType("text/plain")
          .putExtra(Intent.EXTRA_STREAM, uri);
      share = Intent.createChooser(share, getString(R.string.title_choose_to_send));
      // Needed because this starts an activity from a Service context, which has no task of its
      // own.
      share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // Skips the launch when nothing can handle the chooser.
      if (share.resolveActivity(getPackageManager()) != null) {
        startActivity(share);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
