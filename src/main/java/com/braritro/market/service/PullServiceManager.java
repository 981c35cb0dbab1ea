/*
 * Polls the server for notices on a background thread and keeps a local SQLite table of
 * cloud-install tasks. The daemon thread chooses a period from login, network and Wi-Fi state and
 * calls pullRequest, which drops calls that come too soon after the last one. A successful
 * response broadcasts the notice data inside the app and passes any cloud-install tasks to
 * onCloudInstall. There, each task either starts a download or is gathered into one notification,
 * and every task is stored as a JSON row tagged with the login uid. The save, update and remove
 * methods rewrite that table and announce the change with PULL_CLOUD_INSTALL_CHANGED.
 */
package com.braritro.market.service;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.braritro.market.CommonActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppApplication;
import com.braritro.market.app.AppHelper;
import com.braritro.market.app.AppPrefs;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.entity.PullMessageEntity;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.responseInfo.PullResponseInfo;
import com.braritro.market.util.DbUtils;
import com.braritro.market.util.HttpUtils;
import com.braritro.market.util.NotificationUtils;
import com.braritro.market.util.ServiceUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PullServiceManager {

	/**
	 * Non-null only while a polling thread has been started and not yet stopped.
	 */
	private PullServiceDaemon mPullServiceDaemon;
	private HttpUtils mHttpUtils;
	private Context mContext;
	/**
	 * Shared by pullRequest and the callback; it holds the time of the last sent request or
	 * received response and drives the throttle.
	 */
	private long mLastRequestTime = 0;
	private String mTableName = "cloud_install_tasks";
	private Gson mGson;
	private DbUtils mDbUtils;

	public PullServiceManager() {
		this(AppHelper.getContext());
	}

	public PullServiceManager(Context context) {
		mContext = context;
		mHttpUtils = new HttpUtils();
		mGson = new Gson();
		getDbUtils();
		// mDbUtils must already be set by getDbUtils here. Rows already in the table are then
		// flagged as downloaded, so the listing order places them after newly received tasks.
		mDbUtils.createTable(mTableName,
				"uid INETGER NOT NULL DEFAULT 0,downloaded INETGER NOT NULL DEFAULT 0,dateline INETGER NOT NULL DEFAULT 0,fullData TEXT NOT NULL DEFAULT ''");
		// 将已有的任务全部标记为已下载
		mDbUtils.execute("UPDATE " + mTableName + " SET downloaded=1");
	}

	/**
	 * Each loop issues at most one request and then sleeps. With Wi-Fi, for example, it calls
	 * pullRequest(15000) and sleeps 18000 ms, so a refresh made in the last 15 s makes it skip
	 * that round.
	 */
	private class PullServiceDaemon extends Thread {
		/**
		 * Volatile so that abort, called from another thread, is seen by the loop.
		 */
		private volatile boolean suspended = false;

		public void run() {
			try {
				while (!suspended) {
					boolean isMaybeCheck = false;
					// 45000 ms applies when logged out or offline, and in that case no request is
					// made. When both checks pass, Wi-Fi gives 18000 ms and other networks 90000
					// ms.
					int interval = 45000;
					if (AppHelper.checkLoginState()
							&& AppHelper.checkNetworkAvailable()) {
						if (AppHelper.checkWifiState()) {
							interval = 18000;
						} else {
							interval = 90000;
						}
						isMaybeCheck = true;
					}
					if (isMaybeCheck) {
						// 若在（间隔 - 3秒）内已经刷新过，就不执行本次刷新
						pullRequest(interval - 3000);
					}
					// After abort, the loop still finishes the current sleep before it exits; an
					// interrupt ends it at once through the catch.
					sleep(interval);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Only sets the flag; it does not interrupt the sleep.
		 */
		public void abort() {
			suspended = true;
		}
	}

	/**
	 * Calling this again while a thread is running does nothing.
	 */
	public void startDaemon() {
		if (mPullServiceDaemon == null) {
			mPullServiceDaemon = new PullServiceDaemon();
			mPullServiceDaemon.start();
		}
	}

	/**
	 * The daemon field is cleared, so a later startDaemon starts a new thread.
	 */
	public void stopDaemon() {
		if (mPullServiceDaemon != null) {
			mPullServiceDaemon.abort();
			mPullServiceDaemon = null;
		}
	}

	/**
	 * 
	 * @param interval
	 *            指定时间内（单位：毫秒。 0：忽略时间执行）只执行一次请求。 有的请求要快速，就可加以限制
	 */
	public void pullRequest(int interval) {
		// Example: the last request was at 100000 and interval is 15000, so a call at 110000 gives
		// 10000, which is not above 15000, and is skipped. Setting the time before sending also
		// blocks repeat calls while the request is in flight.
		long curTime = System.currentTimeMillis();
		if ((curTime - mLastRequestTime) > interval) {
			mLastRequestTime = curTime;
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("interval", interval + "");
			mHttpUtils.send(HttpRequest.HttpMethod.GET,
					"/notification/checkNotification", params,
					mPullRequestCallBack);
		}
	}

	private RequestCallBack<String> mPullRequestCallBack = new BaseRequestCallBack() {

		@Override
		public void onRequestSuccess(ResponseInfo<String> responseInfo) {
			// Resetting the time here makes the throttle count from when the response arrived, not
			// from when it was sent.
			mLastRequestTime = System.currentTimeMillis();
			try {
				PullResponseInfo o = mGson.fromJson(responseInfo.result,
						PullResponseInfo.class);
				// Only a positive status is processed; any other value, or a parse error, is
				// ignored.
				if (o.getStatus() > 0) {
					PullMessageEntity data = o.getData();
					List<ApkEntity> cloudInstallTasks = data
							.getCloudInstallTasks();
					// The task list is detached so the PULL_NOTICE_CHANGED extra carries only the
					// notice data, and the tasks go only to onCloudInstall.
					data.setCloudInstallTasks(null);
					sendBroadcast(PullService.Action.PULL_NOTICE_CHANGED, data);
					if (data.cloudInstall > 0) {
						onCloudInstall(cloudInstallTasks);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailed(HttpException error, String msg) {
			error.printStackTrace();
		}

		// Each task is handled inside its own try, so one failure does not stop the rest. Every
		// task is saved, which sends one change broadcast per task. Without auto-download, titles
		// are joined as "A, B" for the notification text.
		private void onCloudInstall(List<ApkEntity> cloudInstallTasks) {
			if (cloudInstallTasks != null && cloudInstallTasks.size() > 0) {
				boolean autoDownload = AppPrefs.autoDownloadOnCloudInstall();
				String cloudInstallString = "";
				for (ApkEntity i : cloudInstallTasks) {
					try {
						if (autoDownload) {
							Bundle extras = new Bundle();
							extras.putString("entityType", i.getClass()
									.getSimpleName());
							extras.putSerializable("data", i);
							ServiceUtils.startDownloadService(mContext,
									"com.braritro.market.action.DOWNLOAD_START",
									extras);
							// 标记为已处理
							i.putInt("downloaded", 1);
						} else {
							cloudInstallString += (TextUtils
									.isEmpty(cloudInstallString) ? ""
									: ", ") + i.getShortTitle();
						}
						saveCloudInstallTask(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A single notification covers all the tasks from this response. Request code 0
				// with FLAG_UPDATE_CURRENT makes later notifications reuse the same PendingIntent
				// and replace its extras.
				if (!autoDownload) {
					String title = mContext.getString(R.string.notification_cloud_install_title);
					Intent intent = new Intent(mContext, CommonActivity.class);
					intent.putExtra("openType", "open_cloud_install");
					intent.putExtra("title", mContext.getString(R.string.title_cloud_install));
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent pendingIntent = PendingIntent.getActivity(
							mContext, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationUtils.sendNotification(mContext,
							R.drawable.ic_cloud_download_white_24dp,
							R.drawable.ic_cloud_download_white_24dp, title,
							title, cloudInstallString, null, true,
							pendingIntent);
				}
			}
		}
	};

	/**
	 * The application context must be an AppApplication, which supplies the shared DbUtils.
	 */
	private DbUtils getDbUtils() {
		if (mDbUtils == null) {
			mDbUtils = ((AppApplication) mContext.getApplicationContext())
					.getDbUtils();
		}
		return mDbUtils;
	}

	/**
	 * A null entity is ignored. The row takes the current login uid, the entity's "downloaded"
	 * value (default 0), its "dateline" and its whole JSON.
	 */
	public void saveCloudInstallTask(ApkEntity curObject) {
		if (curObject != null) {
			getDbUtils();
			ContentValues cv = new ContentValues();
			cv.put("uid", AppHelper.getApplication().getLoginUid());
			cv.put("downloaded", curObject.getInt("downloaded", 0));
			cv.put("dateline", curObject.getLong("dateline", 0));
			cv.put("fullData", mGson.toJson(curObject));
			mDbUtils.insert(mTableName, cv);
			sendBroadcast(PullService.Action.PULL_CLOUD_INSTALL_CHANGED, null);
		}
	}

	/**
	 * rowid is the value that getCloudInstallTaskList stores into each entity under "rowid".
	 */
	public void updateCloudInstallTask(int rowid, int downloaded) {
		getDbUtils();
		ContentValues cv = new ContentValues();
		cv.put("downloaded", downloaded);
		mDbUtils.update(mTableName, cv, "rowid=" + rowid, null);
		sendBroadcast(PullService.Action.PULL_CLOUD_INSTALL_CHANGED, null);
	}

	/**
	 * Deletes by rowid for any user, but broadcasts only when the current user has no rows left.
	 */
	public void removeCloudInstallTask(int rowid) {
		getDbUtils();
		mDbUtils.delete(mTableName, "rowid=" + rowid);
		// 判断是否全部删掉
		int uid = AppHelper.getApplication().getLoginUid();
		int count = mDbUtils.getCount(mTableName, "uid=" + uid, null);
		if (count <= 0) {
			sendBroadcast(PullService.Action.PULL_CLOUD_INSTALL_CHANGED, null);
		}
	}

	/**
	 * Clears rows for every uid, not just the logged-in user.
	 */
	public void removeAllCloudInstallTask() {
		getDbUtils();
		mDbUtils.deleteAll(mTableName);
		sendBroadcast(PullService.Action.PULL_CLOUD_INSTALL_CHANGED, null);
	}

	/**
	 * Returns at most 100 tasks for the current uid, undownloaded first and then newest dateline
	 * first. The rowid and downloaded columns override the matching values in the stored JSON. A
	 * null cursor gives an empty list, and an error part-way through gives the rows read so far.
	 */
	public List<ApkEntity> getCloudInstallTaskList() {
		getDbUtils();
		List<ApkEntity> localList = new ArrayList<ApkEntity>();
		Cursor cursor = null;
		ApkEntity curObject;
		String fullData;
		int uid = AppHelper.getApplication().getLoginUid();
		try {
			cursor = mDbUtils.query(mTableName, "rowid,*", "uid=" + uid, null,
					"downloaded ASC,dateline DESC", 100);
			if (cursor == null) {
				return localList;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				fullData = cursor.getString(cursor.getColumnIndex("fullData"));
				if (!TextUtils.isEmpty(fullData)) {
					curObject = mGson.fromJson(fullData, ApkEntity.class);
					if (curObject != null) {
						curObject.putInt("rowid",
								cursor.getInt(cursor.getColumnIndex("rowid")));
						curObject.putInt("downloaded",
								cursor.getInt(cursor
										.getColumnIndex("downloaded")));
						localList.add(curObject);
					}
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closing after the catch means the cursor is released even when parsing throws.
		if (cursor != null) {
			cursor.close();
		}
		return localList;
	}

	public void sendBroadcast(Intent broadcast) {
		mContext.sendBroadcast(broadcast);
	}

	public void sendBroadcast(String action, Serializable data) {
		Intent broadcast = new Intent(action);
		// Restricting the intent to this package keeps the broadcast inside the app; data may be
		// null.
		broadcast.setPackage(mContext.getPackageName());
		broadcast.putExtra("data", data);
		sendBroadcast(broadcast);
	}

}
