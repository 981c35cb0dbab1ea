/*
 * Wraps one SQLite database, opened by name in the app's private storage as soon as the object is
 * built, behind helpers that build and run SQL. Every helper catches its own exceptions and only
 * prints them, then returns a default: false, null or 0. Queries are put together as SQL text,
 * with only the selection values bound through "?" placeholders, and callers must close any cursor
 * they get back. clear() uses the name kept in mDbName to close, delete and reopen the same file.
 */
package com.braritro.market.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbUtils {
    private SQLiteDatabase mSQLite;
    private Context mContext;
    private String mDbName;

    public DbUtils(Context context, String dataBaseName) {
        mSQLite = null;
        mDbName = null;

        mContext = context;
        mDbName = dataBaseName;
        // Opening here lets every helper use mSQLite right after construction.
        createDatabase(mDbName);
    }

    public SQLiteDatabase createDatabase(String dataBaseName) {
        try {
            // MODE_PRIVATE keeps the file to this app; an existing file is opened and a missing
            // one created. When this throws, mSQLite keeps its previous value, which is null on
            // the first open, and the later helpers then fail inside their own catch blocks.
            mSQLite = mContext.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mSQLite;
    }

    public boolean dropDatabase(String dataBaseName) {
        boolean bSuccess = false;

        try {
            bSuccess = mContext.deleteDatabase(dataBaseName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bSuccess;
    }

    public void createTable(String tableName, String values) {
        try {
            // values is the column list placed between the parentheses: createTable("apps", "id
            // INTEGER PRIMARY KEY, name TEXT") runs CREATE TABLE IF NOT EXISTS apps (id INTEGER
            // PRIMARY KEY, name TEXT), and an existing table is left unchanged.
            mSQLite.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + values + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dropTable(String tableName) {
        try {
            mSQLite.execSQL("DROP TABLE IF EXISTS " + tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void alterTable(String tableName, String sql) {
        try {
            mSQLite.execSQL("ALTER TABLE " + tableName + " " + sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean columnExists(String tableName, String columnName) {
        boolean bExists = false;

        Cursor cur = query("sqlite_master", "*", "tbl_name=?", new String[] {
                tableName
        });

        if (cur != null && cur.getCount() >= 1) {
            cur.moveToFirst();
            String sql = cur.getString(cur.getColumnIndex("sql"));
            // Looks for columnName as text anywhere in the table's stored CREATE statement: for
            // "CREATE TABLE apps (id, size)", "size" is found at a positive offset, so the result
            // is true. A missing table leaves the cursor empty and the result false.
            if (sql.indexOf(columnName) > 0) {
                bExists = true;
            }
        }

        if (cur != null) {
            cur.close();
        }

        return bExists;
    }

    public Cursor query(String table, String columns) {
        return query(table, columns, null, null, null, 0);
    }

    public Cursor query(String table, String columns, String selection, String[] selectionArgs) {
        return query(table, columns, selection, selectionArgs, null, 0);
    }

    public Cursor query(String table, String columns, String selection, String[] selectionArgs, String orderBy, int limit) {
        try {

            // query("apps", "*", "pkg=?", args, "time DESC", 10) builds SELECT * FROM apps WHERE
            // pkg=? ORDER BY time DESC LIMIT 10; with args bound to the placeholder. A null
            // selection or orderBy drops that clause, and a limit of 0 or less adds no LIMIT.
            String SQL = "SELECT " + columns + " FROM " + table;

            if (null != selection) {
                SQL += " WHERE " + selection;
            }
            if (null != orderBy) {
                SQL += " ORDER BY " + orderBy;
            }
            if (limit > 0) {
                SQL += " LIMIT " + limit;
            }

            SQL += ";";

            return mSQLite.rawQuery(SQL, selectionArgs);

        } catch (Exception e) {
            // Any failure returns null, so callers must check the cursor before using it.
            e.printStackTrace();
            try {
                return null;
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

        return null;
    }

    public void replace(String tableName, ContentValues values) {
        try {
            mSQLite.replaceOrThrow(tableName, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insert(String tableName, ContentValues values) {
        try {
            mSQLite.insertOrThrow(tableName, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            mSQLite.update(tableName, values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean delete(String tableName, String whereClause) {
        return delete(tableName, whereClause, null);
    }

    public boolean delete(String tableName, String whereClause, String[] whereArgs) {
        boolean bSuccess = false;

        try {
            int changes = 0;

            changes = mSQLite.delete(tableName, whereClause, whereArgs);
            // Only rows actually removed count, so a where clause that matches nothing returns
            // false, the same as a failure.
            if (changes > 0) {
                bSuccess = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bSuccess;
    }

    public boolean deleteAll(String tableName) {
        boolean bSuccess = false;

        try {
            int changes = 0;

            changes = mSQLite.delete(tableName, null, null);
            if (changes > 0) {
                bSuccess = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bSuccess;
    }

    public int getCount(String tableName, String selection, String[] selectionArgs) {
        int count = 0;

        try {
            // Selecting the constant 1 returns one row per match without reading any columns, so
            // the cursor's row count is the result.
            Cursor cursor = query(tableName, "1", selection, selectionArgs);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    public void execute(String sql) {
        try {
            mSQLite.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        // The handle is closed before the file is deleted. The reopen then creates an empty
        // database under the same name and stores it in mSQLite.
        close();
        dropDatabase(mDbName);
        createDatabase(mDbName);
    }

    public void close() {
        try {
            // The isOpen check turns repeated close calls into no-ops.
            if (mSQLite != null && mSQLite.isOpen()) {
                mSQLite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
