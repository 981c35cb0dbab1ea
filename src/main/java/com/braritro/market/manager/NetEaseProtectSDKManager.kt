/*
 * Caches a device ID obtained by exchanging a NetEase HTProtect anti-cheat token with the server,
 * and refreshes it once it is more than a day old. Callers read deviceId or call initSDKAndID,
 * which launches a main-dispatcher coroutine. That coroutine runs initializeDeviceIDInternal under
 * initMutex, initializes the SDK if needed, then runs loadDeviceId on the IO dispatcher.
 * onRealInit overrides the DelayInitSDK hook and starts HTProtect. The cache, the initializing
 * flag and the failure counters are shared atomics, and repeated recent failures suppress further
 * loads.
 */
package com.braritro.market.manager

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import com.braritro.market.ThemeManager
import com.braritro.market.extend.await
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.ad.DelayInitSDK
import com.braritro.market.view.privacy.PrivacyPolicy
import com.netease.htprotect.HTProtect
import com.netease.htprotect.HTProtectConfig
import com.netease.htprotect.callback.HTPCallback
import com.netease.htprotect.result.AntiCheatResult
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.firstOrNull

@StabilityInferred(parameters = 0)
object NetEaseProtectSDKManager : DelayInitSDK() {
    
    // 缓存相关字段
    private val cachedDeviceId = AtomicReference<String>("")
    /**
     * Epoch seconds of the last successful load; zero means nothing is cached.
     */
    private val cacheTimestamp = AtomicLong(0L)
    /**
     * True while a load is in progress, so deviceId and initSDKAndID skip launching another one.
     */
    private val initializing = AtomicBoolean(false)
    private val initMutex = Mutex()
    /**
     * Holds the millisecond start time of the most recent failed attempt, while lastFailureTime
     * below counts failures since the last success.
     */
    private val failureCount = AtomicLong(0L)
    private val lastFailureTime = AtomicLong(0L)

    var lastStatus: String = ""
        private set
    
    /**
     * 协程异常处理器
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Logger.log("nuid exception ${throwable.stackTraceToString()}")
        throwable.printStackTrace()
        // Clears the flag so an uncaught failure does not block every later attempt.
        initializing.set(false)
    }
    
    /**
     * 同步获取Token
     */
    fun getToken(businessID: String = "YOUR_BUSINESS_ID"): AntiCheatResult {
        // Blocks the calling thread; the internal load path calls it only from the IO dispatcher.
        val result = HTProtect.getToken(1500, businessID);
        Logger.log("getToken result: token:${result.token}, code=${result.code}, codeStr=${result.codeStr}")
        return result;
    }
    
    /**
     * 同步获取设备ID（立即返回缓存，缓存无效时触发后台更新）
     */
    val deviceId: String
        get() {
            val currentId = cachedDeviceId.get()
            // With an empty cache this returns at once without starting a load. Only a stale,
            // non-empty ID triggers a refresh, and the stale value is still returned.
            if (currentId.isEmpty()) {
                return ""
            }
            
            // 如果缓存已过期且未在初始化，异步更新
            if (!isDeviceIdValid() && !initializing.get()) {
                initSDKAndID()
            }
            
            return cachedDeviceId.get()
        }
    
    /**
     * 异步初始化SDK和ID - 使用Main.immediate调度器
     */
    fun initSDKAndID() {
        if (!PrivacyPolicy.isAgreed()) return
        if (isDeviceIdValid() || initializing.get()) {
            return
        }
        
        // 在Main线程启动，立即执行
        CoroutineScope(Job() + Dispatchers.Main.immediate + exceptionHandler).launch {
            initializeDeviceIDInternal()
        }
    }
    
    /**
     * 检查缓存是否有效
     */
    private fun isDeviceIdValid(): Boolean {
        val id = cachedDeviceId.get()
        val timestamp = cacheTimestamp.get()
        
        if (id.isEmpty() || timestamp == 0L) {
            return false
        }
        
        // Seconds, matching cacheTimestamp. A value stored at 1000 stays valid until 87399 and
        // expires at 87400.
        val currentTime = System.currentTimeMillis() / 1000
        val cacheDuration = currentTime - timestamp
        
        return cacheDuration < 24 * 60 * 60 // 24小时缓存
    }
    
    /**
     * 内部初始化方法
     */
    private suspend fun initializeDeviceIDInternal(): String? {
        return initMutex.withLock {
            try {
                // 双重检查：可能其他协程已经初始化完成
                if (isDeviceIdValid()) {
                    return@withLock cachedDeviceId.get()
                }
                
                // 检查失败次数限制
                val currentTime = System.currentTimeMillis()
                // Milliseconds since the last failure, or roughly the whole epoch if none has
                // happened. Example: three failures, the last at T, now T+120000 gives 120000 <
                // 300000, so the load is skipped.
                val timeSinceLastFailure = currentTime - failureCount.get()
                
                if (timeSinceLastFailure < 5 * 60 * 1000 && lastFailureTime.get() >= 3) {
                    Logger.log("Device ID initialization in cooldown period")
                    return@withLock null
                }
                
                initializing.set(true)
                
                // 确保SDK已初始化
                if (!isInitialized()) {
                    // ThemeManager's application is used because this path receives no Context.
                    init(ThemeManager.getApplication())
                }
                
                // 再次检查缓存
                if (isDeviceIdValid()) {
                    initializing.set(false)
                    return@withLock cachedDeviceId.get()
                }
                
                Logger.log("start load nuid")
                val deviceId = withContext(Dispatchers.IO) {
                    loadDeviceId(currentTime)
                }
                
                if (deviceId != null) {
                    cachedDeviceId.set(deviceId)
                    // Stored in seconds because isDeviceIdValid compares against seconds. The
                    // success also resets the failure count on the next line.
                    cacheTimestamp.set(System.currentTimeMillis() / 1000)
                    lastFailureTime.set(0L)
                    Logger.log("nuid loaded $deviceId")
                } else {
                    // Still holds the mutex with initializing true, so queued callers and new
                    // launches wait out five seconds after a failure.
                    delay(5000)
                }
                
                initializing.set(false)
                deviceId
            } catch (e: Exception) {
                initializing.set(false)
                Logger.log("Device ID initialization failed: ${e.message}")
                e.printStackTrace()
                null
            }
        }
    }
    
    /**
     * 加载设备ID - 使用kotlin.runCatching
     */
    private suspend fun loadDeviceId(currentTime: Long): String? {
        val result = runCatching {
            val ancToken = getToken();
            // Set before the server call, so it records the token outcome even when the request
            // fails.
            lastStatus = "nu_code=${ancToken.code}, codeStr=${ancToken.codeStr}"
            DataManager.getInstance().getDeviceIdByToken(ancToken.token)
                .map(RxSchedulers.responseToData())
                .await()
        }
        
        return if (result.isSuccess) {
            result.getOrNull()
        } else {
            val e = result.exceptionOrNull()
            Logger.log("nuid load failed ${e?.stackTraceToString()}")
            e?.printStackTrace()
            
            // 更新失败统计
            failureCount.set(currentTime)
            lastFailureTime.incrementAndGet()
            null
        }
    }

    override suspend fun onRealInit(context: Context): Boolean {
        val htProtectConfig = HTProtectConfig()
        htProtectConfig.channel = ThemeManager.getInstance().channel
        // Falls back to the built-in ID when the config value is blank.
        var productId = ThemeManager.getConfig().json.optString("PostToken.productId");
        if (productId.isBlank()) {
            productId = "YOUR_PRODUCT_ID"
        }
        // A timeout yields null, which becomes false. firstOrNull cancels the flow after the first
        // value.
        return withTimeoutOrNull(5000L) {
            callbackFlow {
                val callback = HTPCallback { code, message ->
                    Logger.log(" init code is:${code} String is:${message}")
                    // Sends true whatever the code, so any callback counts as a successful init.
                    trySend(true)
                }

                HTProtect.init(
                    context, productId,
                    callback, htProtectConfig
                )
                // Keeps the producer open until the first value is taken or the timeout cancels
                // it.
                awaitClose {
                    // 不需要清理操作
                }
            }.firstOrNull()
        } ?: false
    }
}
