/*
 * Stand-in for the Kingsoft Docs importer (an outside document service that no registry serves):
 * it reads a shared document, by the token of its share link, from the document service at the
 * setting market.ksdoc.base (unset: the market's API replacement, market.api.base, which keeps
 * the shared documents of this stand-in), and hands back its title and content on the main
 * thread. A token that the service doesn't know imports nothing.
 */
package docs

import android.app.Activity
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object KsDocImporter {
    fun importDocument(activity: Activity, shareToken: String, callback: (Pair<String, String>) -> Unit) {
        val base = System.getProperty("market.ksdoc.base") ?: System.getProperty("market.api.base") ?: return
        if (shareToken.isEmpty()) return
        Thread {
            val document = runCatching {
                val connection = URL("$base/ksdoc/share/" + URLEncoder.encode(shareToken, "UTF-8")).openConnection() as HttpURLConnection
                if (connection.responseCode != 200) return@runCatching null
                val json = JSONObject(connection.inputStream.bufferedReader().readText())
                json.getString("title") to json.getString("content")
            }.getOrNull() ?: return@Thread
            Handler(Looper.getMainLooper()).post { if (!activity.isFinishing) callback(document) }
        }.start()
    }
}
