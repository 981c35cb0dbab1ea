package com.braritro.market.manager

import android.content.Context
import android.content.SharedPreferences
import android.webkit.CookieManager
import com.blankj.utilcode.util.Utils
import com.braritro.market.AppHolder
import android.util.Pair
import com.braritro.market.local.LocalDatabase
import com.braritro.market.local.LoginSession
import com.braritro.market.model.ImageUploadOption
import com.braritro.market.model.MobileApp
import com.braritro.market.network.Result
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import rx.Observable
import java.net.URLDecoder

/**
 * Holds the login session (kept in the app's preferences between runs) and the client settings
 * that the API requests carry.
 */
class AccountManager private constructor() {

    /** What every request of the client carries: the charset of its fields, the privacy answer. */
    class ClientSettings internal constructor(private val account: AccountManager) {
        val charset: String = "UTF-8"

        val isAgreed: Boolean
            get() = account.preferences.getBoolean(KEY_AGREED, false)
    }

    /** The hooks the interceptors call on the API host's requests; cookies are built by CookieInterceptor. */
    class NetworkHelper internal constructor() {
        val cookieHelper = CookieHelper()
    }

    class CookieHelper internal constructor() {
        fun attachCookies(request: Request) {}

        fun prepareRequest(request: Request) {}
    }

    /** The app's preferences, the store that the settings (AppSetting) use too. */
    val preferences: SharedPreferences
        get() = (AppHolder.getApplication() ?: Utils.getApp()).let {
            it.getSharedPreferences(it.packageName + "_preferences", Context.MODE_PRIVATE)
        }

    val clientSettings: ClientSettings by lazy { ClientSettings(this) }

    /** The client's User-Agent: the system's, with the app's version, as the original app sends it. */
    val userAgent: String by lazy {
        val app = AppHolder.getApplication()
        val version = app?.packageManager?.getPackageInfo(app.packageName, 0)?.versionName ?: ""
        "${System.getProperty("http.agent")} +CoolMarket/$version"
    }

    val networkHelper = NetworkHelper()

    val applicationContext: Context
        get() = AppHolder.getApplication()

    /** The HTTP DNS service that resolves the API's hosts: "alicloud" or "tencent". */
    val httpDnsProvider: String
        get() = preferences.getString("http_dns_provider", null) ?: "tencent"

    @Volatile
    private var session: LoginSession? = null

    /** The logged-in user, or an empty session when nobody is logged in. */
    val loginSession: LoginSession
        get() = session ?: (preferences.getString(KEY_SESSION, null)
            ?.let { ApiManager.getInstance().gson.fromJson(it, LoginSession::class.java) }
            ?: LoginSession()).also { session = it }

    val userSession: LoginSession
        get() = loginSession

    /** The signed-in user's avatar address. */
    val avatar: String?
        get() = loginSession.userAvatar

    val isLogin: Boolean
        get() = loginSession.isLogin

    /** Keeps the session that a login returned (an empty one logs out) and tells the screens (onLoginEvent). */
    fun setLoginSession(newSession: LoginSession) {
        session = newSession
        preferences.edit().putString(KEY_SESSION, ApiManager.getInstance().gson.toJson(newSession)).apply()
        EventBus.getDefault().post(newSession)
    }

    /** Uploads the pictures (ApiManager.uploadImages); the listener is not used. */
    fun uploadImages(options: List<ImageUploadOption>, listener: Any?): Observable<Pair<String, String>> =
        ApiManager.getInstance().uploadImages(options)

    /** The apps installed on the device, without the system's own. */
    private val picUrls = HashMap<String?, String?>()

    /** The picture url of a message, kept from its first load so later rows reuse the cached picture. */
    fun cachePicUrl(id: String?, url: String?): String? = picUrls.getOrPut(id) { url }

    fun getMobileAppList(): MutableList<MobileApp> {
        val pm = AppHolder.getApplication().packageManager
        return pm.getInstalledPackages(0).map { MobileApp.from(pm, it) }.filter { !it.isSystemApp }.toMutableList()
    }

    /** The installed app of the package, or null when it isn't installed. */
    fun getMobileApp(packageName: String?): MobileApp? {
        val pm = AppHolder.getApplication().packageManager
        return try {
            MobileApp.from(pm, pm.getPackageInfo(packageName ?: return null, 0))
        } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
            null
        }
    }

    /** Changes an album app's note (and title, address, order, logo) on the server. */
    fun editAlbumItem(albumId: String?, packageName: String?, title: String?, url: String?, note: String?,
                      displayOrder: Int, logoUrl: String?): Observable<Result<Int>> =
        DataManager.getInstance().editAlbumItem(albumId, packageName, title, url, note, displayOrder, logoUrl)

    /** Takes an app out of an album; the data is the album's id. */
    fun deleteAlbumItem(albumId: String?, packageName: String?): Observable<Result<String>> =
        DataManager.getInstance().deleteAlbumItem(albumId, packageName)

    fun logout() {
        // The account site's login cookies go too, or they would log the user in again.
        val cookies = CookieManager.getInstance()
        for (name in listOf("uid", "username", "token")) cookies.setCookie(accountSite(), "$name=; Max-Age=0")
        setLoginSession(LoginSession())
    }

    /**
     * After a login on the account site's pages (in the web view), takes the login cookies that
     * the site left (uid, username, token) as the session; answers whether the user is logged in.
     */
    fun checkAccountSiteLogin(): Boolean {
        if (loginSession.isLogin) return true
        val cookies = (CookieManager.getInstance().getCookie(accountSite()) ?: return false).split(";")
            .map { it.trim().split("=", limit = 2) }.filter { it.size == 2 }
            .associate { it[0] to URLDecoder.decode(it[1], clientSettings.charset) }
        val uid = cookies["uid"]
        val token = cookies["token"]
        if (uid.isNullOrEmpty() || token.isNullOrEmpty()) return false
        setLoginSession(LoginSession(uid, cookies["username"], null, token, 0))
        return true
    }

    private fun accountSite(): String = ActionManager.accountSiteUrl(ActionManager.LOGIN_URL).substringBefore("/auth/")

    companion object {
        private const val KEY_SESSION = "login_session"
        private const val KEY_AGREED = "privacy_agreed"

        private val sInstance by lazy { AccountManager() }

        @JvmStatic
        fun getInstance(): AccountManager = sInstance

        /** The app's tables on the device (search histories). */
        @JvmStatic
        fun getDatabaseHelper(): LocalDatabase =
            LocalDatabase.getInstance(AppHolder.getApplication() ?: Utils.getApp())
    }
}
