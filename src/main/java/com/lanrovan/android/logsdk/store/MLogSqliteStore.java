/*
 * Keeps monitor log records in a local SQLite table (montor_log in monitor.db) and offers batch
 * insert, oldest-first reads, a row count, and deletes by id, by a column threshold or by
 * insertion order. Every operation borrows the database from the inner SqliteHelper through
 * getWritableDatabase and hands it back with release in a finally block. The helper counts these
 * borrows, opening the file on the first one and closing it when the count returns to zero. Most
 * public methods are synchronized on the store, and most catch and ignore exceptions. Callers then
 * get false, zero, an empty or partial list, or no change.
 */
package com.lanrovan.android.logsdk.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrovan.android.logsdk.model.MLog;
import com.lanrovan.android.logsdk.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据存取的工具类。
 */
public class MLogSqliteStore implements IMLogStore {

    /**
     * Placeholders are table, ordering column and row limit; queryLogs fills them with montor_log,
     * time and count, so a count of 50 ends the query with LIMIT 50.
     */
    private String selectSql = "SELECT * FROM %s ORDER BY %s ASC LIMIT %d";
    private String countSql = "SELECT count(*) FROM %s";
    /**
     * Removes the N rows with the smallest ids; because ids come from AUTOINCREMENT, these are the
     * earliest inserted rows, whatever their time values.
     */
    private String deleteOldestSql = "DELETE FROM montor_log where id in ( select id from montor_log " +
            " ORDER BY id ASC LIMIT %d )";

    private SqliteHelper dbHelper;

    @Override
    public List getLogs(int maxSize) {
        // Delegates to queryLogs, so the result is ordered oldest-first by time and never holds
        // more than maxSize rows.
        return queryLogs(maxSize);
    }

    public MLogSqliteStore(Context context) {
        dbHelper = new SqliteHelper(context);
    }

    /**
     * 插入数据库
     */
    @Override
    public synchronized boolean insertLogs(List<MLog> logList) {
        boolean suc = true;
        // Nothing to write counts as success, and the database is not opened.
        if (logList == null || logList.size() == 0) {
            return suc;
        }

        // Stays false if the database cannot be opened; it becomes true only once a transaction
        // has started.
        suc = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                suc = true;
                for (int i = 0; i < logList.size(); i++) {
                    MLog log = logList.get(i);
                    // Null entries are skipped and do not affect the result.
                    if (log == null) {
                        continue;
                    }
                    // id is left out so SQLite assigns the next AUTOINCREMENT value.
                    ContentValues value = new ContentValues();
                    value.put("type", log.getType());
                    value.put("content", log.getContent());
                    value.put("time", log.getTime());
                    // insert returns -1 on failure; the loop stops at the first such row and the
                    // method reports false.
                    if (db.insert("montor_log", "", value) == -1) {
                        suc = false;
                        break;
                    }
                }
            } else {
                Log.log("MLogSqliteStore", "db is null");
            }
        } catch (Throwable e) {
        } finally {
            if (db != null) {
                try {
                    db.setTransactionSuccessful();
                } catch (Throwable e) {

                }
                try {
                    db.endTransaction();
                } catch (Throwable e) {
                }
            }
            // Runs even when db is null; release ignores null, which matches getWritableDatabase
            // having already undone its count after a failed open.
            dbHelper.release(db);
        }
        return suc;
    }

    /**
     * 从数据库中删除数据
     *
     * @return 返回成功删除记录的条数
     */
    @Override
    public synchronized int deleteLogs(List<MLog> logList) {
        int succCount = 0;
        if (logList == null || logList.size() == 0) {
            return succCount;
        }

        // Each id is deleted separately inside one transaction, and only deletes that removed a
        // row are counted: ids 5, 5 and 9 that all exist yield 2, because the second 5 finds
        // nothing.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                for (int i = 0; i < logList.size(); i++) {
                    if (db.delete("montor_log", "id=?",
                            new String[]{"" + logList.get(i).getId()}) > 0) {
                        succCount++;
                    }
                }
            } finally {
                try {
                    db.setTransactionSuccessful();
                } catch (Throwable e) {

                }
                try {
                    db.endTransaction();
                } catch (Throwable e) {

                }
                // Released only inside the db != null branch, so each successful borrow is
                // returned exactly once.
                dbHelper.release(db);
            }
        }
        return succCount;
    }

    /**
     * 查询一定数量的数据
     */
    public synchronized ArrayList<MLog> queryLogs(int count) {
        ArrayList<MLog> logList = null;
        try {
            // Zero or negative counts return an empty list without touching the database.
            if (count <= 0) {
                logList = new ArrayList<>(0);
            } else {
                logList = new ArrayList<>(count);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db != null) {
                    // Rows are sorted by the TEXT time column, so they come back in ascending
                    // string order of time.
                    String sql = String.format(selectSql, "montor_log",
                            "time", count);
                    Cursor cursor = null;
                    try {
                        cursor = db.rawQuery(sql, null);
                        while (cursor != null && cursor.moveToNext()) {
                            MLog log = new MLog();
                            log.setId(cursor.getInt(cursor.getColumnIndex("id")));
                            log.setType(cursor.getString(cursor.getColumnIndex("type")));
                            log.setContent(cursor.getString(cursor.getColumnIndex("content")));
                            log.setTime(cursor.getString(cursor.getColumnIndex("time")));
                            logList.add(log);
                        }
                    } catch (Throwable e) {
                    } finally {
                        // The cursor is closed before the database is released, because release
                        // may close the database.
                        closeCursor(cursor);
                        dbHelper.release(db);
                    }
                }
            }
        } catch (Throwable e) {
        }

        // Holds the rows read before any error, so a caller gets a list rather than an exception.
        return logList;
    }

    @Override
    public synchronized int getCount() {
        int ret = 0;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            try {
                // count(*) yields one row, so the first column of the first row is the total; 0 is
                // returned if the database is unavailable or the query fails.
                cursor = db.rawQuery(String.format(countSql, "montor_log"), null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    ret = cursor.getInt(0);
                }
            } catch (Throwable e) {
            } finally {
                closeCursor(cursor);
                dbHelper.release(db);
            }
        }
        return ret;
    }

    @Override
    public synchronized void deleteBefore(String column, String value) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            try {
                // The column name becomes part of the WHERE text and the value is bound; on the
                // TEXT columns this is a string comparison, so column time removes every row whose
                // time sorts before value.
                db.delete("montor_log", column + " < ?", new String[]{String.valueOf(value)});
            } catch (Throwable e) {
            } finally {
                dbHelper.release(db);
            }
        }
    }

    @Override
    public void deleteOldest(int count) {
        // Non-positive counts are ignored; other counts are written directly into deleteOldestSql.
        if (count <= 0) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            try {
                String sql = String.format(deleteOldestSql, count);
                db.execSQL(sql);
            } catch (Throwable e) {
            } finally {
                dbHelper.release(db);
            }
        }
    }

    /**
     * Close errors are ignored so cleanup in finally blocks never throws.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
            }
        }
    }

    class SqliteHelper extends SQLiteOpenHelper {

        /**
         * The single open connection shared by all current borrowers, or null while none is open.
         */
        private SQLiteDatabase db;
        /**
         * Number of borrows not yet released.
         */
        private AtomicInteger openCount;

        SqliteHelper(Context context) {
            super(context, "monitor.db", null, 1);
            this.openCount = new AtomicInteger();
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            Cursor cursor = null;
            try {
                String sql = "PRAGMA " + "journal_mode" + "=" + "DELETE";
                cursor = db.rawQuery(sql, null);
            } catch (Throwable e) {
            } finally {
                closeCursor(cursor);
            }
            super.onOpen(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // time is stored as TEXT, so sorting and < comparisons on it are textual.
            db.execSQL("CREATE TABLE IF NOT EXISTS montor_log (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT,content TEXT, time TEXT)");
        }

        /**
         * No upgrade steps exist; the helper is created with version 1.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        /**
         * 引用计数：第一次获取时打开数据库
         */
        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {
            try {
                // The first borrow raises the count from 0 to 1 and opens the file; a second
                // borrow raises it to 2 and gets the same db without reopening.
                if (openCount.incrementAndGet() == 1) {
                    db = super.getWritableDatabase();
                }
            } catch (Throwable e) {
                // A failed open holds nothing, so the next call tries to open again.
                openCount.decrementAndGet();
            }
            // Returns null if the first open failed; while the count is above zero, later
            // borrowers get the instance that is already open.
            return db;
        }

        /**
         * 引用计数归零时关闭数据库
         */
        public synchronized void release(SQLiteDatabase database) {
            try {
                if (database != null) {
                    // Only the release that brings the count back to zero closes the database:
                    // with two borrows, the first release leaves it open at 1.
                    if (openCount.decrementAndGet() == 0 && db != null) {
                        db.close();
                        db = null;
                    }
                }
            } catch (Throwable throwable) {
            }
        }
    }
}
