/*
 * Android service that hands start intents to one process-wide PullServiceManager. A start action
 * launches the manager's background polling thread, and a refresh action asks it for an immediate
 * request. Binding returns a local binder that exposes the service instance itself. The manager
 * lives in a static field and is created lazily, so it is shared with any code that calls
 * getPullServiceManager directly.
 */
package com.braritro.market.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class PullService extends Service {

	/**
	 * Intent action strings; only PULL_SERVICE_START and PULL_REFRESH are dispatched by
	 * onStartCommand, and the two CHANGED actions are the ones broadcast by PullServiceManager.
	 */
	public class Action {
		public static final String PULL_SERVICE_START = "com.braritro.market.action.PULL_SERVICE_START";
		public static final String PULL_SERVICE_STOP = "com.braritro.market.action.PULL_SERVICE_STOP";
		public static final String PULL_REFRESH = "com.braritro.market.action.PULL_REFRESH";
		public static final String PULL_NOTICE_CHANGED = "com.braritro.market.action.PULL_NOTICE_CHANGED";
		public static final String PULL_CLOUD_INSTALL_CHANGED = "com.braritro.market.action.PULL_CLOUD_INSTALL_CHANGED";
	}

	private static PullServiceManager mPullServiceManager;

	// binder
	private final IBinder mPullServiceBinder = new PullServiceBinder();

	public static PullServiceManager getPullServiceManager() {
		if (mPullServiceManager == null) {
			mPullServiceManager = new PullServiceManager();
		}
		return mPullServiceManager;
	}

	public class PullServiceBinder extends Binder {
		public PullService getService() {
			return PullService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mPullServiceBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is passed to the default handling without touching the manager.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		String action = intent.getAction();
		switch (action) {
		case Action.PULL_SERVICE_START:
			onPullServiceStart(intent);
			break;
		case Action.PULL_REFRESH:
			onPullRefresh(intent);
			break;
		}
		// 1 is Service.START_STICKY, asking the system to recreate the service if it is killed.
		return 1;
	}

	public void onPullServiceStart(Intent intent) {
		if (mPullServiceManager == null) {
			getPullServiceManager();
		}
		mPullServiceManager.startDaemon();
	}

	public void onPullRefresh(Intent intent) {
		if (mPullServiceManager == null) {
			getPullServiceManager();
		}
		// An interval of 0 bypasses the throttle unless the previous request began in the same
		// millisecond.
		mPullServiceManager.pullRequest(0);
	}

}
