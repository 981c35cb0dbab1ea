/*
 * Keeps the cache table of live photo video URLs in one SQLite file, through a single helper
 * shared by the process. getDatabase builds that helper once and hands out its one VideoUrlDao.
 * The dao runs every query on the IO dispatcher, so its suspend functions are called from
 * coroutines. Rows are keyed by the picture URL, and the expiry time decides which rows
 * deleteExpired drops and which deleteOldest drops first.
 */
package com.braritro.market.media3

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The live photos' video URLs that VideoUrlResolver has resolved, kept on disk between runs.
 */
class VideoUrlDataBase private constructor(context: Context) :
    SQLiteOpenHelper(context, "video_url.db", null, 1) {

    private val dao = VideoUrlDao(this)

    override fun onCreate(db: SQLiteDatabase) {
        // static_url is the primary key, so a picture URL has at most one row; insert relies on
        // this to replace a row rather than add one.
        db.execSQL("CREATE TABLE cached_video_url (static_url TEXT PRIMARY KEY, target_url TEXT NOT NULL, expire_time INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun videoUrlDao(): VideoUrlDao = dao

    companion object {
        @Volatile
        private var instance: VideoUrlDataBase? = null

        /**
         * The volatile read skips the lock once the helper exists, and the second check inside the
         * lock keeps two threads from opening two helpers; the application context keeps an
         * activity from being held.
         */
        fun getDatabase(context: Context): VideoUrlDataBase =
            instance ?: synchronized(this) {
                instance ?: VideoUrlDataBase(context.applicationContext).also { instance = it }
            }
    }
}

/** The queries of the cache table; each runs on the IO dispatcher. */
class VideoUrlDao internal constructor(private val helper: SQLiteOpenHelper) {

    suspend fun insert(entry: CachedVideoUrl) = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put("static_url", entry.staticUrl)
            put("target_url", entry.targetUrl)
            put("expire_time", entry.expireTime)
        }
        // Inserting a URL that is already stored overwrites its target and its expiry.
        helper.writableDatabase.insertWithOnConflict("cached_video_url", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        Unit
    }

    /**
     * Answers null when the URL has no row; an expired row is still returned, so the caller
     * compares expireTime itself.
     */
    suspend fun getByUrl(staticUrl: String): CachedVideoUrl? = withContext(Dispatchers.IO) {
        helper.readableDatabase.rawQuery(
            "SELECT target_url, expire_time FROM cached_video_url WHERE static_url = ?", arrayOf(staticUrl)
        ).use { if (it.moveToFirst()) CachedVideoUrl(staticUrl, it.getString(0), it.getLong(1)) else null }
    }

    suspend fun delete(staticUrl: String) = withContext(Dispatchers.IO) {
        helper.writableDatabase.delete("cached_video_url", "static_url = ?", arrayOf(staticUrl))
    }

    /** Deletes the rows that expired before now; answers how many. */
    suspend fun deleteExpired(now: Long): Int = withContext(Dispatchers.IO) {
        // The comparison is strict: with now = 1000, a row expiring at 1000 stays.
        helper.writableDatabase.delete("cached_video_url", "expire_time < ?", arrayOf(now.toString()))
    }

    suspend fun count(): Int = withContext(Dispatchers.IO) {
        helper.readableDatabase.rawQuery("SELECT COUNT(*) FROM cached_video_url", null)
            .use { if (it.moveToFirst()) it.getInt(0) else 0 }
    }

    /** Deletes the rows that expire first. */
    suspend fun deleteOldest(count: Int) = withContext(Dispatchers.IO) {
        // Sorted by ascending expire_time, so with count 2 and expiries 5, 9 and 3, the rows at 3
        // and 5 go.
        helper.writableDatabase.execSQL(
            "DELETE FROM cached_video_url WHERE static_url IN (SELECT static_url FROM cached_video_url ORDER BY expire_time LIMIT ?)",
            arrayOf(count)
        )
    }

    suspend fun clearAll() = withContext(Dispatchers.IO) {
        helper.writableDatabase.delete("cached_video_url", null, null)
        Unit
    }
}
