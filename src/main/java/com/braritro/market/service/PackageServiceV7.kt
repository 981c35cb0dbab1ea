/*
 * Runs install, uninstall and package-added or package-removed requests one at a time on the
 * IntentService worker thread, and shows toasts when EventBus reports an install or uninstall in
 * progress. onHandleIntent checks each request's extras and builds an MD5 key from the action plus
 * the package name or file path. If that key is already in taskQueue, the request is dropped;
 * otherwise the key is added, the matching do* method runs, and the key is removed. Install and
 * uninstall work is passed to DataManager, while package-added builds a success notification from
 * DataManager's install states, records stats through ActionManager and may delete APK files. The
 * service registers with EventBus in onCreate and unregisters in onDestroy, so the two @Subscribe
 * handlers receive events only while the service exists.
 */
package com.braritro.market.service

import android.app.IntentService
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import android.text.TextUtils

import com.braritro.market.AppHolder
import com.braritro.market.R
import com.braritro.market.event.InstallEvent
import com.braritro.market.event.UninstallEvent
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.DataManager
import com.braritro.market.model.DownloadState
import com.braritro.market.model.Extra
import com.braritro.market.model.InstallState
import com.braritro.market.model.UninstallState
import com.braritro.market.util.LogUtils
import com.braritro.market.util.StringUtils
import com.braritro.market.util.UriUtils
import com.braritro.market.widget.Toast

import java.io.File
import java.util.Collections
import java.util.LinkedList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The string given to IntentService names its worker thread, and onHandleIntent runs on that
 * thread, so requests are handled one after another.
 */
class PackageServiceV7: IntentService("PackageServiceV7") {


    /**
     * Holds the MD5 task keys of requests being handled, and a request whose key is present is
     * dropped. Because the list is synchronized, each single add, remove or contains call is
     * atomic.
     */
    private val taskQueue = Collections.synchronizedList(LinkedList<String>())

    /**
     * Cleared after the first start that qualifies, so startForeground is called at most once per
     * service instance.
     */
    private var isFirstForeground = true

    /**
     * Returns this instance, which is passed to DataManager and Toast as the Context.
     */
    val service: PackageServiceV7
        get() = this

    override fun onCreate() {
        super.onCreate()
        LogUtils.v("PackageServiceV7 create")
        // Registering here lets the @Subscribe methods below receive InstallEvent and
        // UninstallEvent until onDestroy unregisters.
        EventBus.getDefault().register(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // All three conditions must hold: this is the first qualifying start, the device runs
        // Android O or later, and the starting intent sets KEY_FOREGROUND to true. A null intent
        // or a missing extra compares unequal to true, so the service stays in the background.
        if (isFirstForeground
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && intent?.getBooleanExtra(KEY_FOREGROUND, false) == true) {
            isFirstForeground = false
            val notifyBuilder: NotificationCompat.Builder =
                    NotificationCompat.Builder(applicationContext, "6")
                            .setContentTitle("酷安后台服务")
                            .setSmallIcon(R.drawable.ic_stat_notify_24dp)
            startForeground(7, notifyBuilder.setColor(AppHolder.getAppTheme().colorAccent).setContentText("").setAutoCancel(true).build())
        }
        // Delegating keeps IntentService's queueing, so the intent is handed on to onHandleIntent
        // on the worker thread.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Returns early, without queueing a key, when the intent or its action is null, when a
     * required extra is null or empty, when the key is a duplicate, or when the action is unknown.
     */
    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return
        val action = intent.action
        LogUtils.v("Receiver action: %s", action)
        if (intent.action == null) return
        // Each branch evaluates to the task key, and a return inside a branch leaves
        // onHandleIntent entirely. For example, ACTION_PACKAGE_ADDED for package a.b gives
        // toMd5("ACTION_PACKAGE_ADDEDa.b"), and ACTION_PACKAGE_REMOVED for the same package gives
        // a different key, so the two never block each other.
        val key = when(intent.action) {
            ACTION_PACKAGE_REMOVED-> {
                val packageName = intent.getStringExtra(KEY_PACKAGE_NAME)
                if (TextUtils.isEmpty(packageName)) {
                    LogUtils.wtf("[Packager removed] Package name is empty")
                    return
                }
                // The action was checked for null above, so the !! here cannot throw.
                val key = StringUtils.toMd5(intent.action!! + packageName)
                LogUtils.v("[Packager removed] Package Name: %s, key: %s", packageName, key)
                if (taskQueue.contains(key)) {
                    LogUtils.v("[Packager removed] Package already removed! %s", packageName)
                    return
                }
                key
            }
            ACTION_PACKAGE_ADDED-> {
                val packageName = intent.getStringExtra(KEY_PACKAGE_NAME)
                if (TextUtils.isEmpty(packageName)) {
                    LogUtils.wtf("[Packager added] Package name is empty")
                    return
                }
                val key = StringUtils.toMd5(intent.action!! + packageName)
                LogUtils.v("[Packager added] Package Name: %s, key: %s", packageName, key)
                if (taskQueue.contains(key)) {
                    LogUtils.v("[Packager added] Package already added! %s", packageName)
                    return
                }
                key
            }
            ACTION_INSTALL-> {
                val filePath = intent.getStringExtra(KEY_FILE_PATH)
                if (TextUtils.isEmpty(filePath)) {
                    LogUtils.wtf("[Install] File path is empty")
                    return
                }
                // Install keys come from the file path, not a package name, so two requests for
                // different files of the same app both go through.
                val key = StringUtils.toMd5(intent.action!! + filePath)
                LogUtils.v("[Install] File path: %s, key: %s", filePath, key)
                if (taskQueue.contains(key)) {
                    LogUtils.v("[Install] File already installing! %s", filePath)
                    return
                }
                // The waiting state goes to DataManager before the key is queued and before
                // doInstallAction runs.
                DataManager.getInstance().deliverInstallWait(filePath)
                key
            }
            ACTION_UNINSTALL-> {
                val packageName = intent.getStringExtra(KEY_PACKAGE_NAME)
                val title = intent.getStringExtra(KEY_TITLE)
                // Both extras are required, and if either is null or empty the request is dropped
                // before any state goes to DataManager.
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(title)) {
                    LogUtils.wtf("[Uninstall] Package name or title is empty")
                    return
                }
                val key = StringUtils.toMd5(intent.action!! + packageName)
                LogUtils.v("[Uninstall] Package Name: %s, key: %s", packageName, key)
                if (taskQueue.contains(key)) {
                    LogUtils.v("[Uninstall] Package already uninstalling! %s", packageName)
                    return
                }
                DataManager.getInstance().deliverUninstallWait(packageName, title)
                key
            }
            else -> {
                LogUtils.e("Unknown action " + intent.action)
                return
            }
        }
        // The key is stored on the intent so that the removal at the end reads back the same key
        // computed above.
        intent.putExtra(KEY_TASK_KEY, key)
        taskQueue.add(key)
        when(action) {
            ACTION_PACKAGE_ADDED-> {
                doPackageAddedAction(intent)
            }
            ACTION_PACKAGE_REMOVED-> {
                // removed packages need no further work
            }
            ACTION_UNINSTALL-> {
                doUninstallAction(intent)
            }
            ACTION_INSTALL-> {
                doInstallAction(intent)
            }
        }
        // The key is removed once the action returns, and a later request with the same action and
        // target is then accepted again.
        taskQueue.remove(intent.getStringExtra(KEY_TASK_KEY))
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        LogUtils.v("PackageServiceV7 destroy")
    }

    /**
     * Silent install is read from app settings rather than from the intent, and KEY_USE_SIGNATURES
     * defaults to true when the extra is absent.
     */
    private fun doInstallAction(intent: Intent) {
        val from = intent.getStringExtra(KEY_FROM)
        val filePath = intent.getStringExtra(KEY_FILE_PATH)
        val extra = intent.getParcelableExtra<Extra>(KEY_EXTRA)
        val appSetting = AppHolder.getAppSetting()
        val installSilent = appSetting.isInstallSilent
        val useSignatures = intent.getBooleanExtra(KEY_USE_SIGNATURES, true)
        DataManager.getInstance().install(service, from, filePath, installSilent, useSignatures, extra)
    }

    /**
     * Uses the same isInstallSilent setting as installs.
     */
    private fun doUninstallAction(intent: Intent) {
        val packageName = intent.getStringExtra(KEY_PACKAGE_NAME)
        val title = intent.getStringExtra(KEY_TITLE)
        val appSetting = AppHolder.getAppSetting()
        val installSilent = appSetting.isInstallSilent
        DataManager.getInstance().uninstall(service, packageName, title, installSilent)
    }

    /**
     * Walks the complete install states that have extras, newest first, joining their titles and
     * picking the one whose package name matches the added package. A match gets a success
     * notification, a cleared download result, stats taken from its from URI and optional APK
     * deletion. With no match, stats are recorded with placeholder values.
     */
    private fun doPackageAddedAction(intent: Intent) {
        val packageName = intent.getStringExtra(KEY_PACKAGE_NAME)
        val appManager = DataManager.getInstance()
        val installStateList = appManager.installStateList
        // Sorts newest first by startTime, and signum keeps a large long difference from becoming
        // a wrong Int result. For example, with startTimes 100 and 300, comparing (100, 300) gives
        // signum(200) = 1, so the 300 state comes first.
        Collections.sort(installStateList) { installState1, installState2 -> java.lang.Long.signum(installState2.startTime - installState1.startTime) }
        var installNum = 0
        var installPackage: InstallState? = null
        val titleBuilder = StringBuilder()
        for (installState in installStateList) {
            if (!installState.isComplete) {
                continue
            }
            if (installState.extra == null) {
                continue
            }
            val title = installState.extra!!.getString(KEY_TITLE)
            val pn = installState.extra!!.getString(KEY_PACKAGE_NAME)
            // A separator goes before every title except the first, giving A, B, C.
            if (installNum > 0) {
                titleBuilder.append(", ")
            }
            titleBuilder.append(title)
            installNum++
            LogUtils.v("We have %s's install state", title)
            if (TextUtils.equals(pn, packageName)) {
                installPackage = installState
            }
        }
        LogUtils.v("We have %d install state(s)", installNum)
        // With more than three states, a count suffix is appended after all the titles, and the
        // title list itself is not shortened.
        if (installNum > 3) {
            titleBuilder.append(this.getString(R.string.notify_install_more_num, installNum))
        }
        if (installPackage != null && installPackage.extra != null) {
            val title = installPackage.extra!!.getString(KEY_TITLE)
            val versionName = installPackage.extra!!.getString("VERSION_NAME")
            val size = installPackage.extra!!.getString("APK_SIZE")
            val statInstallData = installPackage.extra!!.getString("EXTRA_ANALYSIS_DATA")
            val context: Context = this
            val notifyBuilder: NotificationCompat.Builder =
                    NotificationCompat.Builder(context, "2")
                            .setTicker(getString(R.string.notify_install_success, title))
                            .setSmallIcon(R.drawable.ic_stat_notify_24dp)
            notifyBuilder.setColor(AppHolder.getAppTheme().colorAccent)
                    .setShowWhen(true)
                    .setAutoCancel(true)
                    .setDeleteIntent(PendingIntent.getBroadcast(context, 0, Intent("com.braritro.market.action.ACTION_INSTALL_SUCCESS_ON_DISMISS"), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            // installNum counts every complete state with extras, not just this package, so any
            // other complete install switches the notification to the combined list.
            if (installNum > 1) {
                val text = titleBuilder.toString()
                notifyBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(text))
                notifyBuilder.setContentTitle(getString(R.string.notify_install_success_num, installNum))
                notifyBuilder.setContentText(text)
                notifyBuilder.setContentIntent(PendingIntent.getBroadcast(context, 0, Intent("com.braritro.market.action.ACTION_INSTALL_SUCCESS_ON_START_DOWNLOAD_MANAGER_CLICK"), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                notifyBuilder.addAction(R.drawable.ic_stat_action_open_white_24dp, getString(R.string.action_view), PendingIntent.getBroadcast(context, 0, Intent("com.braritro.market.action.ACTION_INSTALL_SUCCESS_ON_START_DOWNLOAD_MANAGER_CLICK"), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                notifyBuilder.addAction(R.drawable.ic_stat_action_done_white_24dp, getString(R.string.action_i_see), PendingIntent.getBroadcast(context, 0, Intent("com.braritro.market.action.ACTION_INSTALL_SUCCESS_ON_CANCEL_CLICK"), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            } else {
                // In the single-install case, the notification shows the app's icon, title,
                // version and size, and tapping it broadcasts a start-app action carrying the
                // package name. If the package lookup throws, the rest of this block is skipped
                // and the notification keeps only its ticker, icon, colour and delete intent.
                try {
                    //BitmapDrawable --> Bitmap(if installed)
                    val appInfo = packageManager.getPackageInfo(packageName!!, 0).applicationInfo
                    val bitmapDrawable = appInfo!!.loadIcon(packageManager)
                    // Only bitmap-backed icons are used, and other drawable types leave no large
                    // icon.
                    if (bitmapDrawable is BitmapDrawable) {
                        notifyBuilder.setLargeIcon(bitmapDrawable.bitmap)
                    }
                    notifyBuilder.setContentTitle(title)
                    notifyBuilder.setContentText(getString(R.string.notify_install_success_with_version_name, StringUtils.emptyIfNull(versionName)))
                    notifyBuilder.setContentInfo(size)
                    val startAppIntent = Intent("com.braritro.market.action.ACTION_INSTALL_SUCCESS_ON_START_APP_CLICK").putExtra("packageName", packageName)
                    notifyBuilder.setContentIntent(PendingIntent.getBroadcast(this, 0, startAppIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                    notifyBuilder.addAction(R.drawable.ic_stat_action_open_white_24dp, getString(R.string.action_view), PendingIntent.getBroadcast(this, 0, Intent("com.braritro.market.action.ACTION_INSTALL_SUCCESS_ON_START_DOWNLOAD_MANAGER_CLICK"), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                } catch (e: Exception) {

                }

            }
            // Finds the first successful download for this package whose file path matches the
            // install path after both go through UriUtils.trimScheme.
            var downloadInfo: DownloadState? = null
            val dataManager = DataManager.getInstance()
            for (temp in dataManager.downloadStateList) {
                if (!temp.isSuccess) {
                    continue
                }
                if (temp.extra != null && TextUtils.equals(temp.extra!!.getString(KEY_PACKAGE_NAME), packageName) && TextUtils.equals(UriUtils.trimScheme(temp.filePath), UriUtils.trimScheme(installPackage.path))) {
                    downloadInfo = temp
                    break
                }
            }
            if (downloadInfo != null) {
                // 如果有相关的下载信息，尝试删除通知中之前的下载结果
                DownloadNotificationHelper.getInstance().cancelResult(context, downloadInfo.key)
            }
            val setting = AppHolder.getAppSetting()
            // The notification is always built but posted only when this preference is on.
            if (setting.getBooleanPref("show_installed_notification_enabled")) {
                val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nm.notify(2, notifyBuilder.build())
            }
            // The from value is parsed as a URI, and its aid and extra query parameters become the
            // stat ids. getQueryParameter returns null for a parameter that is absent.
            val uri = Uri.parse(installPackage.from)
            val apkId = uri.getQueryParameter("aid")
            val entityExtra = uri.getQueryParameter("extra")
            ActionManager.statInstall(context, packageName, apkId, entityExtra, isAppNewInstall(context, packageName), statInstallData)
            // Deletes apkFilePath first, then path if it differs, so apkDeleted reflects the last
            // delete attempted. The toast is posted to the main looper because this code runs on
            // the worker thread.
            if (AppHolder.getAppSetting().shouldDeleteAfterInstalling() && !TextUtils.isEmpty(installPackage.apkFilePath)) {
                val apkFile = File(installPackage.apkFilePath!!)
                var apkDeleted = apkFile.delete()
                LogUtils.v("Apk file delete: %s, [%s]", apkDeleted, installPackage.apkFilePath)
                if (!TextUtils.equals(installPackage.path, installPackage.apkFilePath)) {
                    val file = File(installPackage.path)
                    apkDeleted = file.delete()
                    LogUtils.v("Original file delete: %s, [%s]", apkDeleted, installPackage.path)
                }
                if (apkDeleted) {
                    Handler(Looper.getMainLooper()).post { Toast.show(service, getString(R.string.tips_apk_file_already_delete, title)) }
                }
            }
        } else {
            // With no matching complete state, stats are still recorded, using apk id "0" and
            // empty extra strings.
            val context: Context = this
            ActionManager.statInstall(context, packageName, "0", "", isAppNewInstall(context, packageName), "")
        }
    }

    /**
     * Delivered on the main thread, so the toast can be shown directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInstallEventChanged(event: InstallEvent) {
        val installState = event.installState
        if (installState != null) {
            // Only the installing state shows a toast. The title falls back first to a download
            // whose filePathMd5 equals the install key, then to the last path segment.
            if (installState.state == InstallState.STATE_INSTALLING) {
                if (installState.extra != null) {
                    // The title is resolved in order: first the extras title, then the fileName of
                    // a download whose filePathMd5 equals the install key, then the last path
                    // segment of the install path.
                    var title = installState.extra!!.getString(KEY_TITLE)
                    if (TextUtils.isEmpty(title)) {
                        val dataManager = DataManager.getInstance()
                        for (temp in dataManager.downloadStateList) {
                            if (TextUtils.equals(temp.filePathMd5, installState.key)) {
                                title = temp.fileName
                                break
                            }
                        }
                        if (TextUtils.isEmpty(title)) {
                            val uri = Uri.parse(installState.path)
                            title = uri.lastPathSegment
                        }
                    }
                    Toast.show(this, getString(R.string.tips_installing_app, title))
                    LogUtils.v("正在安装: %s", title)
                }
            }
        }
    }

    /**
     * The state is looked up in DataManager by the event's key rather than read from the event, so
     * a key DataManager no longer holds shows nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUninstallEventChanged(event: UninstallEvent) {
        val dataManager = DataManager.getInstance()
        val uninstallState = dataManager.getUninstallState(event.key)
        if (uninstallState != null) {
            // Only the uninstalling state shows a toast; states not in DataManager are ignored.
            if (uninstallState.state == UninstallState.STATE_UNINSTALLING) {
                val title = uninstallState.title
                Toast.show(this, getString(R.string.tips_uninstall_app, title))
                LogUtils.v("正在卸载: %s", title)
            }
        }
    }

    /**
     * Action and extra names shared with code that starts this service. KEY_TASK_KEY is private
     * because only onHandleIntent writes and reads it.
     */
    companion object {
        const val ACTION_INSTALL = "ACTION_INSTALL"
        const val ACTION_UNINSTALL = "ACTION_UNINSTALL"
        const val ACTION_PACKAGE_ADDED = "ACTION_PACKAGE_ADDED"
        const val ACTION_PACKAGE_REMOVED = "ACTION_PACKAGE_REMOVED"
        private const val KEY_TASK_KEY = "TASK_KEY"

        const val KEY_FOREGROUND = "FOREGROUND"
        const val KEY_FROM = "FROM"
        const val KEY_PACKAGE_NAME = "PACKAGE_NAME"
        const val KEY_TITLE = "TITLE"
        const val KEY_USE_SIGNATURES = "USE_SIGNATURES"
        const val KEY_FILE_PATH = "FILE_PATH"
        const val KEY_EXTRA = "EXTRA"

        /**
         * Returns true when lastUpdateTime equals firstInstallTime, meaning the package has not
         * been updated since it was installed. A null name or a missing package throws inside the
         * try and yields false.
         */
        private fun isAppNewInstall(context: Context, packageName: String?): Boolean {
            try {
                val packageInfo = context.packageManager.getPackageInfo(packageName!!, 0)
                return packageInfo.lastUpdateTime == packageInfo.firstInstallTime
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }
    }
}
