/*
 * Manages the device-id SDK: it initializes the SDK after privacy consent, fetches a device id and
 * caches it in memory and in preferences, and fetches per-request session ids. The flags useDDI
 * and useDDISessionId come from the theme settings JSON and are re-read only when that JSON
 * changes. initSDKAndID is the entry point, called from login and network events and from the
 * 24-hour expiry in getDeviceId. It runs initID, then updateRetryJobStatus, which keeps a job that
 * retries the id on unstable network requests until one is loaded.
 */
package com.braritro.market.manager

import android.content.Context
import cn.shuzilm.core.Main
import com.braritro.market.ThemeManager
import com.braritro.market.extend.preference
import com.braritro.market.extend.register
import com.braritro.market.network.NetworkFlowInterceptor
import com.braritro.market.view.ad.DelayInitSDK
import com.braritro.market.view.privacy.PrivacyPolicy
import com.braritro.market.view.settings.NetworkDiagnosisFragment
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import connectivity.WifiStateEvent
import com.braritro.market.local.LoginSession

/**
 * 数字联盟SDK
 * */

object ShuzilmSDKManager : DelayInitSDK() {

    /**
     * 上次生成的id
     * */
    private var lastSavedDeviceID by preference("SHUZILM_DID", "")

    /**
     * DID结果
     * */
    private val idFlow = MutableStateFlow<String?>(null)

    /**
     * 未获取到did时，使用该job在网络请求时尝试重新获取
     * */
    private var reloadIdJob: Job? = null

    /**
     * 获取到上次的时间
     * */
    private var lastIdTimeMillis = 0L

    /**
     * Hash of the settings JSON the flags were last read from. 0 means the flags have not been
     * read yet.
     */
    private var cachedConfigHash = 0

    /**
     * 获取失败时，是否还可执行一次网络诊断
     * */
    private var canRetryId = true

    /**
     * Shared by the launched coroutines and runBlocking, so a failure is printed instead of
     * propagating.
     */
    private val exceptionHandler: CoroutineExceptionHandler =
        CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }

    /**
     * 是否启用设备标示
     * */
    private var useDDI = true

    /**
     * 当使用设备标示时，是否启用额外的ses参数
     * */
    private var useDDISessionId = true

    /**
     * Recomputes the flags only when the settings hash changes. A missing key defaults to 1, so
     * both features are on unless the settings turn them off.
     */
    private fun refreshConfigFlags() {
        val newHash = ThemeManager.getSettings().jsonObject.hashCode()
        if (cachedConfigHash != 0 && newHash == cachedConfigHash) return
        cachedConfigHash = newHash
        useDDI = ThemeManager.getSettings().jsonObject.optInt("MainInit.useDDI", 1) == 1
        useDDISessionId =
            ThemeManager.getSettings().jsonObject.optInt("MainInit.useDDISessionId", 1) == 1
    }

    init {
        register(EventBus.getDefault(), this)
    }

    /**
     * Sets up the SDK with the application context. "pkglist" is set to "1" only when the privacy
     * policy has not enabled the package list. Always reports success.
     */
    override suspend fun onRealInit(context: Context): Boolean {
        Main.init(
            ThemeManager.getApplication(),/*key*/
            "YOUR_SHUZILM_API_KEY",
            false/*isDev*/
        )

        if (!PrivacyPolicy.isPkgListEnabled()) Main.setConfig("pkglist", "1")
        Main.setConfig("operation", "1")
        Main.setConfig("cdlmt", "1")
        DidLogger.log("call did Init")
        return true
    }

    @Subscribe
    fun onLoginEvent(session: LoginSession) {
        if (session.isLogin) initSDKAndID(true)//登录之后，更新id，设置forceReloadID=true
    }

    @Subscribe
    fun onWifiEvent(event: WifiStateEvent) {
        if (event.isConnected) return //切换wifi无需做操作
        //切换到移动数据，如果此时获取不到id，则再次尝试获取id
        if (getDeviceId(true).isNullOrEmpty()) {
            initSDKAndID()
        }
    }

    /**
     * 获取deviceId，如果未启用设备标示或者没有值，则返回null
     * canLoadFromSp为true时，可返回上次保存的id
     * */
    fun getDeviceId(canLoadFromSp: Boolean = true): String? {
        // When the feature is disabled this returns null, even if a saved id exists.
        if (!isUseDDI()) return null
        // An in-memory id older than 24 hours (86,400,000 ms) starts a forced reload in the
        // background, but the current value is still returned. For example, an id loaded 25 hours
        // ago is returned and refreshed at the same time.
        if (!idFlow.value.isNullOrEmpty()) {
            //超过24小时，再次初始化
            if ((System.currentTimeMillis() - lastIdTimeMillis) > 24 * 3600 * 1000L) {
                initSDKAndID(true)
            }
            return idFlow.value
        }
        // Falls back to the id persisted by an earlier run.
        if (canLoadFromSp && lastSavedDeviceID.isNotEmpty()) return lastSavedDeviceID
        return null
    }

    /**
     * 同步获取session id，不满足条件或超时则返回null
     * */
    fun getSessionSync(path: String): String? {
        if (isUseDDISessionId() && PrivacyPolicy.isAgreed()) {
            // Returns null before the SDK is initialized or while the app is in the background, so
            // no event is posted.
            if (!isInitialized()) return null
            if (!ThemeManager.getAppState().isForeground()) return null
            // Blocks the calling thread for up to 1500 ms and returns null on timeout.
            return runBlocking(Job() + exceptionHandler) {
                withTimeoutOrNull(1500) {
                    postEventAndGetSessionID(path)
                }
            }
        }
        return null
    }

    fun isUseDDI(): Boolean = run {
        refreshConfigFlags()
        useDDI
    }

    fun isUseDDISessionId(): Boolean = run {
        refreshConfigFlags()
        useDDISessionId
    }

    /**
     * SDK初始化，并获取did(device id)
     * */
    fun initSDKAndID(forceReloadID: Boolean = false) {
        if (!isUseDDI() || !PrivacyPolicy.isAgreed()) return
        // Each call creates its own scope. Main.immediate runs the body at once when already on
        // the main thread.
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate + exceptionHandler).launch {
            if (!isInitialized()) init(ThemeManager.getApplication())
            // getDeviceId(false) ignores the saved preference, so only an id loaded in this
            // process skips the fetch, unless forceReloadID is set.
            if (!forceReloadID && !getDeviceId(false).isNullOrEmpty()) return@launch

            initID()
            // Must run after initID so the retry job sees the updated idFlow value.
            updateRetryJobStatus()
        }
    }

    /**
     * 在前台时获取did，获取失败时记录诊断信息
     * */
    private suspend fun initID() {
        DidLogger.log("call load did")
        if (!ThemeManager.getAppState().isForeground()) {
            DidLogger.log("in background, stop get id, lastId? = ${lastSavedDeviceID.isBlank()}")
            return
        }
        // first() takes the first callback value and closes the flow. result is null only when no
        // callback arrives within 3 seconds.
        val result: String? = withTimeoutOrNull(3 * 1000) {
            callbackFlow {
                Main.getQueryID(
                    /*context*/ThemeManager.getApplication(),
                    /*channel*/ThemeManager.getAppManager().channel,
                    /*id*/"",
                    /*getid*/true,
                ) { did ->
                    if (did.startsWith("D")) {
                        // Only values starting with "D" are persisted and timestamped. That
                        // timestamp drives the 24-hour refresh.
                        lastSavedDeviceID = did
                        lastIdTimeMillis = System.currentTimeMillis()
                        trySend(did)
                    } else {
                        DidLogger.log("did load fail with result=$did")
                        // Other values are still emitted and become the result, but they are not
                        // saved.
                        trySend(did)
                    }
                }
                awaitClose()
            }.first()
        }
        // On timeout, the other device SDK manager is started as well.
        if (result == null) NetEaseProtectSDKManager.initSDKAndID()
        // Ping diagnostics run at most once per process, because canRetryId is cleared first.
        if (result == null && DidLogger.isEnabled() && canRetryId) {
            canRetryId = false
            withContext(Dispatchers.IO) {
                listOf("shuzilm.cn")
                    .map { it to NetworkDiagnosisFragment.executeCmd("ping -c 4 $it", false) }
                    .map { (k, v) -> k to v.replace("\n+".toRegex(), "\n") }
                    .forEach { (k, v) -> DidLogger.log("ping $k : $v") }
            }
        }
        val agreePrivacy = PrivacyPolicy.isAgreed()
        val useDDI = isUseDDI()
        val didCode =
            runCatching { Main.getTraceInfo(ThemeManager.getApplication()) }.getOrElse { it.stackTraceToString() }
        DidLogger.log("did result, result =$result, agreePrivacy=$agreePrivacy, useDDI=$useDDI, didCode=$didCode")
        // On timeout the previous id is kept, or "" if there was none. "" marks an attempt that
        // produced no id, which keeps the retry job alive.
        idFlow.value = result ?: idFlow.value ?: ""
    }

    /**
     * Suspends until the SDK callback delivers the session id. A synchronous exception resumes the
     * caller with that exception instead.
     */
    private suspend fun postEventAndGetSessionID(requestID: String) = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine<String> { cont ->
            try {
                Main.onEvent(
                    ThemeManager.getApplication(),
                    "getSessionID",
                    requestID,
                    1,
                ) { cont.resume(it) }
            } catch (e: Exception) {
                cont.resumeWithException(e)
            }
        }
    }

    /**
     * 未获取到did时，在网络请求时重新尝试获取；获取到did后停止job
     * */
    private suspend fun updateRetryJobStatus() {
        // Once an id exists, the retry job is cancelled and cleared. When called from inside that
        // job, this cancels the job itself.
        if (!idFlow.value.isNullOrEmpty()) {
            if (reloadIdJob != null) {
                DidLogger.log("did loaded, remove reloadIdWhenNetworkRequestJob")
                reloadIdJob?.cancel()
                reloadIdJob = null
            }
            return
        }
        //空字符串，还要获取did
        if (reloadIdJob == null) {
            // Only one retry job exists at a time. Items from the channel are handled one by one,
            // and the 30-second delay spaces out reload attempts while later items wait.
            reloadIdJob = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
                .launch {
                    NetworkFlowInterceptor.notStableRequestChannel.receiveAsFlow().collect {
                        if (idFlow.value.isNullOrEmpty()) {
                            DidLogger.log("network requesting，try to reload did")
                            initID()
                        }
                        updateRetryJobStatus()
                        delay(30 * 1000)
                    }
                }
        }
    }
}
