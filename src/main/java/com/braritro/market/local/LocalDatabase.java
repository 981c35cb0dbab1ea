/*
 * Keeps one SQLiteOpenHelper over the market database and passes the screens' raw queries,
 * inserts, updates and deletes straight to its writable database. The single instance is made
 * lazily from the application context, and both history tables are created when the file is first
 * opened.
 */
package com.braritro.market.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own tables on the device (the search histories), with the short calls that the
 * screens make: a query is SQL with its arguments.
 */
public class LocalDatabase {
    private static final String NAME = "market.db";
    private static final int VERSION = 1;
    /**
     * Set only inside the synchronized getInstance.
     */
    private static LocalDatabase instance;

    private final SQLiteOpenHelper helper;

    private LocalDatabase(Context context) {
        // The helper opens or creates the file only when getWritableDatabase is first called, not
        // here.
        helper = new SQLiteOpenHelper(context, NAME, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Both tables share one schema: an autoincrement id, a keyword text, and created
                // and modified integers.
                for (String table : new String[]{"searchHistory", "goodsSearchHistory"}) {
                    db.execSQL("CREATE TABLE " + table
                            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, created INTEGER, modified INTEGER)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized LocalDatabase getInstance(Context context) {
        // Keeps the application context, so the lasting singleton holds no activity.
        if (instance == null) instance = new LocalDatabase(context.getApplicationContext());
        return instance;
    }

    /** The database itself, for the callers that ask the helper for it. */
    public LocalDatabase getWritableDatabase() {
        // Returns itself, so callers written as getWritableDatabase().query(...) reach these
        // wrappers.
        return this;
    }

    public Cursor query(String sql, String... args) {
        // After the first open, the helper hands back the same open database on each call.
        return helper.getWritableDatabase().rawQuery(sql, args);
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return helper.getWritableDatabase().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    /**
     * A null whereClause deletes every row of the table.
     */
    public int delete(String table, String whereClause) {
        return helper.getWritableDatabase().delete(table, whereClause, null);
    }

    public int delete(String table, String whereClause, String... whereArgs) {
        return helper.getWritableDatabase().delete(table, whereClause, whereArgs);
    }
}
