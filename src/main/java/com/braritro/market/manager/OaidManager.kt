/*
 * Obtains the device OAID once from the Umeng SDK and keeps it in a read-only property. It also
 * keeps an OAID certificate current. The configuration JSON supplies a download URL and an MD5.
 * When that MD5 differs from the one saved in preferences, the certificate is downloaded into a
 * private file, checked against the MD5, and the MD5 is saved only if it matches. The certificate
 * text is then read from that file, or from the bundled asset of the same name.
 */
package com.braritro.market.manager

import android.content.Context
import com.braritro.market.ThemeManager
import com.braritro.market.extend.awaitResponse
import com.braritro.market.network.HttpClientFactory
import com.braritro.market.util.AppLogger
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.view.ad.SdkManagerUtils
import com.umeng.commonsdk.UMConfigure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import okhttp3.Request
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean

class OaidManager {

    /**
     * Set before the SDK callback fires, so a second init returns early even if the OAID has not
     * arrived yet.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Null until the Umeng callback runs, and it may stay null or empty if the SDK delivers
     * nothing.
     */
    var oaid: String? = null
        private set

    fun init(context: Context) {
        if (initialized.get()) {
            SdkManagerUtils.instance.logSdkInit("Oaid is already init")
            return
        }

        initialized.set(true)
        SdkManagerUtils.instance.logSdkInit("Init Oaid")

        // The callback can run after init returns, so readers may still see null for a while.
        UMConfigure.getOaid(context) {
            info("Get oaid from umeng，has data: ${!it.isNullOrEmpty()}")
            this.oaid = it
        }
    }

    private fun info(message: String) = AppLogger.info(message)

    private fun debug(message: String) = AppLogger.debug(message)

    /** Runs the block in its own coroutine; a failure of it is logged, not thrown. */
    private fun CoroutineScope.launchSafely(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit) =
        launch(context) { runCatching { block() }.onFailure { AppLogger.logException(it) } }

    /**
     * Runs the GET on the IO dispatcher and writes the whole body into the private file, replacing
     * its old contents. Any exception, including a null body, becomes a failed Result.
     */
    private suspend fun downloadCertFile(context: Context, url: String): Result<Unit> {
        return withContext(Dispatchers.IO) {
            runCatching {
                val response = HttpClientFactory.getInstance()
                    .downloadHttpClient
                    .newCall(Request.Builder().url(url).get().build())
                    .awaitResponse()

                response.use {
                    val body = response.body ?: throw IllegalArgumentException("Cert response body is null")
                    context.openFileOutput("com.braritro.market.cert.pem", Context.MODE_PRIVATE).use {
                        it.write(body.byteStream().readBytes())
                    }
                }
            }
        }
    }

    /**
     * Lines are joined with "\n", so lines "A" and "B" become "A\nB" with no trailing newline. An
     * empty asset makes reduce throw, which gives a failed Result.
     */
    private fun readCertFromAssets(context: Context, assetFileName: String): Result<String> {
        return runCatching {
            context.assets.open(assetFileName).bufferedReader().use {
                it.lineSequence().reduce { acc, s -> acc + "\n" + s }
            }
        }
    }

    /**
     * A missing or empty cache file gives a failed Result rather than an exception.
     */
    private suspend fun getCertFromCache(context: Context): Result<String> {
        return withContext(Dispatchers.IO) {
            runCatching {
                context.openFileInput("com.braritro.market.cert.pem").bufferedReader().use {
                    it.lineSequence().reduce { acc, s -> acc + "\n" + s }
                }
            }
        }
    }

    /**
     * Holds the MD5 of the last download that passed the check in cachedCertMatchesMd5.
     */
    private fun getLastCertMd5(): String? {
        return ApiManager.instance.getString("LAST_CERT_MD5", null)
    }

    private fun getCertMd5FromConfig(): String? {
        return ScoreFormatter.getString(ThemeManager.getInstance().configJson, "Oaid.Cert.md5")
    }

    private fun getCertUrlFromConfig(): String? {
        return ScoreFormatter.getString(ThemeManager.getInstance().configJson, "Oaid.Cert.url")
    }

    private fun saveLastCertMd5(md5: String) {
        ApiManager.instance.edit().putString("LAST_CERT_MD5", md5).apply()
    }

    /**
     * Each digest byte becomes two lowercase hex digits, so 0x0A becomes "0a". The comparison
     * ignores case and surrounding whitespace in md5. Any read error counts as no match.
     */
    private fun cachedCertMatchesMd5(context: Context, md5: String): Boolean {
        return runCatching {
            val digest = MessageDigest.getInstance("MD5")
            context.openFileInput("com.braritro.market.cert.pem").use { digest.update(it.readBytes()) }
            digest.digest().joinToString("") { "%02x".format(it) }.equals(md5.trim(), ignoreCase = true)
        }.getOrDefault(false)
    }

    // Refreshes the cached cert when the configured MD5 changed, then loads it from the cache or the bundled asset
    private suspend fun CoroutineScope.loadCert(context: Context) {
        val certUrl = getCertUrlFromConfig()
        val certMd5FromService = getCertMd5FromConfig()
        val certMd5FromPref = getLastCertMd5()

        // With no URL or MD5 configured, nothing is downloaded, but loading still runs.
        if (certMd5FromService.isNullOrEmpty() || certUrl.isNullOrEmpty()) {
            debug("MainInit没有Oaid证书的信息")
        } else if (certMd5FromService != certMd5FromPref) {
            debug("Oaid证书信息不一致(certMd5FromService: $certMd5FromService, certMd5FromPref: $certMd5FromPref)， 下载中")
            // The download runs in its own coroutine and the load below waits for it, so the cache
            // file is never read while it is being written.
            launchSafely(Dispatchers.IO) {
                val result = downloadCertFile(context, certUrl)
                if (result.isSuccess && cachedCertMatchesMd5(context, certMd5FromService)) {
                    debug("Oaid证书下载成功，保存MD5: $certMd5FromService")
                    saveLastCertMd5(certMd5FromService)
                } else {
                    // Only a completed download whose bytes failed the MD5 check is deleted. A
                    // failed download leaves the saved MD5 unchanged.
                    if (result.isSuccess) {
                        context.deleteFile("com.braritro.market.cert.pem")
                    }
                    debug("Oaid证书下载失败")
                }
            }.join()
        } else {
            debug("Oaid证书信息一致，无需下载")
        }

        var certBody: String? = null
        // certMd5FromPref was read before the download. On a first run it is null, so the fresh
        // file is skipped here and the asset is used.
        if (!certMd5FromPref.isNullOrEmpty()) {
            certBody = getCertFromCache(context).getOrNull()
            debug("从缓存文件中加载Oaid证书, certBody has data: ${!certBody.isNullOrEmpty()}")
        }

        if (certBody.isNullOrEmpty()) {
            certBody = readCertFromAssets(context, "com.braritro.market.cert.pem").getOrNull()
            debug("从Asset中加载Oaid证书:\n$certBody")
        }

        if (certBody.isNullOrEmpty()) {
            AppLogger.warn("读取Oaid证书失败")
        }
    }

}
