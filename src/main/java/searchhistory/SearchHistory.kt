/*
 * Reads and deletes rows of the goodsSearchHistory table through the account database helper, and
 * each call opens the writable database on its own.
 */
package searchhistory

import com.braritro.market.manager.AccountManager

/**
 * The keywords of the goods search (the goodsSearchHistory table that GoodsSearchViewModel keeps),
 * newest first.
 */
object SearchHistory {
    private const val MAX_WORDS = 20

    @JvmStatic
    fun getHotWords(): List<String> {
        // Rows are ordered by modified with the newest first and capped at MAX_WORDS, with the
        // limit passed in as a bound string argument.
        val cursor = AccountManager.getDatabaseHelper().writableDatabase
            .query("SELECT keyword FROM goodsSearchHistory ORDER BY modified DESC LIMIT ?", MAX_WORDS.toString())
        // use closes the cursor after the last row or when reading throws.
        return cursor.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    @JvmStatic
    fun remove(keyword: String) {
        AccountManager.getDatabaseHelper().writableDatabase.delete("goodsSearchHistory", "keyword = ?", keyword)
    }

    @JvmStatic
    fun clear() {
        // A null where clause deletes every row.
        AccountManager.getDatabaseHelper().writableDatabase.delete("goodsSearchHistory", null)
    }
}
