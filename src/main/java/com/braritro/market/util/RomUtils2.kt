/*
 * Finds out which vendor ROM and version the device runs and exposes the result as RomVersionInfo.
 * romInfo starts as a plain Android entry named from the SDK level. initOSNameData replaces it
 * with the result of RomDetector.detect, which runs on the IO dispatcher with a property reader
 * built on getSystemProperty. That method reads a property through a getprop process first, then
 * from build.prop, and below API 28 through reflection. Calls to getRomVersionInfo made before
 * detection finishes get the Android fallback.
 */
package com.braritro.market.util

import android.os.Build
import android.os.Environment
import android.text.TextUtils
import com.blankj.utilcode.util.ShellUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.HashMap
import java.util.Properties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RomUtils2 {

    /**
     * Equality and hashing use both brand and romInfo.
     */
    class RomVersionInfo(
        private val brand: String,
        private val romInfo: RomInfo
    ) {
        /**
         * Read once, when the object is built.
         */
        private val versionName = romInfo.getVersionName()

        fun getDisplayVersion(): String {
            // A name starting with Android_, as buildAndroidVersionName builds, is shown as the
            // platform release string. Other names get the detail appended when there is one, as
            // in "14.0.3; detail".
            return if (versionName.startsWith("Android_")) {
                Build.VERSION.RELEASE
            } else if (getVersionDetail().isEmpty()) {
                versionName
            } else {
                "$versionName; ${getVersionDetail()}"
            }
        }

        fun getVersionName(): String {
            return versionName
        }

        fun getRomInfo(): RomInfo {
            return romInfo
        }

        fun getMajorVersion(): String {
            // "14.0.3" gives "14"; with no dot, or a dot at index 0, the whole name is returned.
            val i = versionName.indexOf('.')
            return if (i > 0) {
                versionName.substring(0, i)
            } else {
                versionName
            }
        }

        fun getVersionDetail(): String {
            return romInfo.getVersionDetail()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RomVersionInfo) return false

            if (brand != other.brand) return false
            if (romInfo != other.romInfo) return false

            return true
        }

        override fun hashCode(): Int {
            return brand.hashCode() * 31 + romInfo.hashCode()
        }

        override fun toString(): String {
            return "RomVersionInfo(brand=$brand, romInfo=$romInfo)"
        }
    }

    private fun buildAndroidVersionName(): String {
        val map = getOsNameMap()
        // If the map holds "14" for the current API level, the result is "Android_14"; with no
        // entry for level 34, it is "Android_API34".
        return Build.VERSION.SDK_INT.let { api ->
            map[api].orEmpty().let {
                if (it.isNotEmpty()) "Android_$it" else "Android_API$api"
            }
        }
    }

    private fun getSystemPropertyReflect(key: String): String {
        try {
            val spClz = Class.forName("android.os.SystemProperties")
            val method = spClz.getMethod("get", String::class.java, String::class.java)
            // get is static, so the receiver argument is ignored; any failure gives "".
            return method.invoke(spClz, key, "") as String
        } catch (e: Exception) {
            return ""
        }
    }

    private fun getPropViaGetprop(propName: String): String {
        var reader: BufferedReader? = null
        return try {
            // Only the first line of output is read, and an empty stream gives "".
            val p = Runtime.getRuntime().exec("getprop $propName")
            reader = BufferedReader(InputStreamReader(p.inputStream), 1024)
            reader.readLine().orEmpty()
        } catch (e: IOException) {
            ""
        } finally {
            try {
                reader?.close()
            } catch (ignored: IOException) {
            }
        }
    }

    private fun getBuildPropFile(key: String): String {
        try {
            val prop = Properties()
            val file = File(Environment.getRootDirectory(), "build.prop")
            // use closes the stream even when load throws.
            FileInputStream(file).use { prop.load(it) }
            return prop.getProperty(key, "")
        } catch (e: Exception) {
            return ""
        }
    }

    fun getprop(): String {
        try {
            // Returns the whole getprop listing, or "" on any throwable.
            return ShellUtils.execCmd("getprop", false).successMsg
        } catch (e: Throwable) {
            return ""
        }
    }

    /**
     * Set when the object is first accessed, before any detection has run.
     */
    private var romInfo = RomInfo(RomSystem.Android, buildAndroidVersionName())

    fun getRomVersionInfo(): RomVersionInfo {
        return RomVersionInfo(Build.BRAND, romInfo)
    }

    /**
     * Returns the Android version names keyed by API level.
     */
    fun getOsNameMap(): HashMap<Int, String> {
        return RomDetector.getOsNameMap()
    }

    fun getSystemProperty(name: String): String {
        val value = getPropViaGetprop(name)
        if (!TextUtils.isEmpty(value)) return value

        val buildPropValue = getBuildPropFile(name)
        if (!TextUtils.isEmpty(buildPropValue))return buildPropValue
        // On API 28 and later, buildPropValue is empty at this point, so "" is returned.
        return if (Build.VERSION.SDK_INT < 28) {
            getSystemPropertyReflect(name)
        } else {
            buildPropValue
        }
    }

    fun initOSNameData(coroutineScope: CoroutineScope, onSucceed: () -> Unit) {
        coroutineScope.launch {
            val detectedRomInfo = withContext(Dispatchers.IO) {
                RomDetector.detect(object : RomPropertyReader {
                    // Blank results come back as null; non-blank ones are cached for the rest of
                    // this detection run.
                    private val cache = HashMap<String, String?>()
                    override fun get(key: String): String? {
                        return cache.getOrPut(key) { getSystemProperty(key).takeIf { it.isNotBlank() } }
                    }
                })
            }
            // This runs after withContext returns, on the caller's dispatcher; if detect throws,
            // neither this assignment nor onSucceed runs.
            romInfo = detectedRomInfo
            onSucceed()
        }
    }
}
