/*
 * Stores drafts in one SQLite table and serves them through a single DraftDao whose reads follow
 * changes. Every write runs on Dispatchers.IO and then bumps a counter flow. Each getDraftsByType
 * flow maps that counter to a fresh query, so collectors re-read the table after each insert,
 * update or delete. getInstance gives one shared instance per process.
 */
package com.braritro.market.view.feedv8.draft

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * The app's drafts in an SQLite table (drafts.db); draftDao() reads and writes them, and the lists
 * that it gives follow every change.
 */
class DraftDataBase private constructor(context: Context) :
    SQLiteOpenHelper(context.applicationContext, "drafts.db", null, 1) {

    /**
     * Only changes to this value matter; queries never read the number itself. A new collector
     * gets the current value at once, so it runs one query immediately. Fast writes may be
     * conflated into fewer queries, but the last query still sees the latest rows.
     */
    private val changes = MutableStateFlow(0)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE drafts (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, title TEXT, content TEXT, extra TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    private val dao = object : DraftDao {
        override fun getDraftsByType(type: String): Flow<List<DraftEntity>> =
            changes.map { query(type) }.flowOn(Dispatchers.IO)

        override suspend fun insert(entity: DraftEntity): Long = write { it.insert("drafts", null, values(entity)) }

        override suspend fun update(entity: DraftEntity) {
            write { it.update("drafts", values(entity), "id = ?", arrayOf(entity.id.toString())) }
        }

        override suspend fun delete(entity: DraftEntity) {
            write { it.delete("drafts", "id = ?", arrayOf(entity.id.toString())) }
        }

        override suspend fun deleteByType(type: String) {
            write { it.delete("drafts", "type = ?", arrayOf(type)) }
        }
    }

    fun draftDao(): DraftDao = dao

    private fun values(entity: DraftEntity) = ContentValues().apply {
        put("type", entity.type)
        put("title", entity.title)
        put("content", entity.content)
        put("extra", entity.extra)
    }

    private fun query(type: String): List<DraftEntity> {
        readableDatabase.query("drafts", null, "type = ?", arrayOf(type), null, null, "id DESC").use { cursor ->
            val list = ArrayList<DraftEntity>()
            while (cursor.moveToNext()) {
                // Reads by column index, so it relies on the CREATE TABLE order id, type, title,
                // content, extra. Null text columns become empty strings.
                list.add(DraftEntity(cursor.getString(1), cursor.getString(2) ?: "", cursor.getString(3) ?: "", cursor.getString(4) ?: "")
                    .apply { id = cursor.getLong(0) })
            }
            return list
        }
    }

    private suspend fun <T> write(block: (SQLiteDatabase) -> T): T = withContext(Dispatchers.IO) {
        // The counter is bumped only after the block returns, so a re-query sees the finished
        // write. A write that throws leaves the counter unchanged and triggers no re-query.
        block(writableDatabase).also { changes.value++ }
    }

    companion object {
        @Volatile
        private var instance: DraftDataBase? = null

        @JvmStatic
        fun getInstance(context: Context): DraftDataBase =
            instance ?: synchronized(this) { instance ?: DraftDataBase(context).also { instance = it } }
    }
}
