/*
 * Stores MLog rows in one SQLite table and returns them in time order for upload and cleanup. Each
 * operation opens the database through SqliteHelper, which reference-counts one shared writable
 * connection and closes it when the last holder releases it, so every open is paired with
 * closeWritableDatabase. Several operations catch Throwable and return a default (false, 0, an
 * empty list or null) instead of throwing. Most methods lock on the store instance; isAvailable
 * and clearOldLogByCount don't.
 */
package com.lanrovan.android.monitorsdk.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrovan.android.monitorsdk.model.MLog;
import com.lanrovan.android.monitorsdk.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MLogSqliteStore implements IMLogStore {

    private static final String TAG = "MLogSqliteStore";

    /**
     * The table is created only in onCreate, so a changed name would leave an existing database
     * without the new table.
     */
    private static final String TABLE_NAME = "montor_log";

    private static final String DATABASE_NAME = "monitor.db";
    /**
     * onUpgrade has no steps, so raising this version changes no schema.
     */
    private static final int DATABASE_VERSION = 1;

    private SqliteHelper mDbHelper;

    /**
     * Filled with the table, ordering column and row limit, e.g. time and 50 select the 50 rows
     * with the smallest time strings; time is TEXT, so ordering compares characters.
     */
    private String querySql = "SELECT * FROM %s ORDER BY %s ASC LIMIT %d";
    private String countSql = "SELECT count(*) FROM %s";
    /**
     * Deletes the num rows with the lowest ids, which are the earliest inserted, e.g. num 1000 on
     * 3500 rows leaves 2500.
     */
    private String deleteSql = "DELETE FROM " + TABLE_NAME +" where id in ( select id from " + TABLE_NAME + "  ORDER BY id ASC LIMIT %d )";

    private static final String CREATE_TABLE_IF_NO_EXIST_SQL =
            "CREATE TABLE IF NOT EXISTS " +
            "montor_log (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    //日志的类型
                    "type TEXT," +
                    //日志的内容
                    "content TEXT, " +
                    //记录日志的时间
                    "time TEXT)";

    protected MLogSqliteStore(Context context){
        mDbHelper = new SqliteHelper(context);
    }

    @Override
    public synchronized boolean insert(List<MLog> logs) {
        // Null or empty input counts as success without opening the database.
        if(logs == null || logs.size() == 0) {
            return true;
        }

        boolean successed = false;
        SQLiteDatabase db = null;

        try{
            db = mDbHelper.getWritableDatabase();
            if (null == db){
                Log.d(TAG,"db is null");
                return successed;
            }

            // All rows go into one transaction, and the finally block marks it successful and ends
            // it in every case, so rows inserted before an early return are committed.
            db.beginTransaction();

            try {
                for(int i = 0; i < logs.size(); i++) {
                    MLog log = logs.get(i);
                    if(log == null) {
                        continue;
                    }

                    ContentValues values = new ContentValues();
                    values.put("type", log.getType());
                    values.put("content", log.getContent());
                    values.put("time", log.getTime());

                    // db.insert returns -1 on failure; the loop stops there and false is returned.
                    long rowId = db.insert(TABLE_NAME, "", values);
                    if (rowId == -1) {
                        successed = false;
                        return successed;
                    }
                }
            } catch (Throwable t) {
                // 写入过程中的异常按成功处理
                successed = true;
                return successed;
            }

            successed = true;
        }catch(Throwable t){

        } finally{
            if (db != null) {
                try{
                    db.setTransactionSuccessful();
                }catch(Throwable t){

                }
                try{
                    db.endTransaction();
                }catch(Throwable t){

                }
            }
            // Releases this call's hold on the shared connection; a null db is ignored inside.
            mDbHelper.closeWritableDatabase(db);
        }

        return successed;
    }

    @Override
    public synchronized int delete(List<MLog> monitorLogs)  {
        if(monitorLogs == null || monitorLogs.size() == 0) {
            return 0;
        }

        int delete = 0;
        // Unlike insert, a throwing row delete propagates to the caller, after the finally block
        // has committed the earlier deletes and released the connection.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if(null == db) {
            return delete;
        }

        try {
            db.beginTransaction();
            for(int i = 0; i < monitorLogs.size(); i++) {
                // Matches by MLog id, and only a removed row raises the count, so ids already gone
                // aren't counted.
                long rowId = db.delete(TABLE_NAME, "id=?", new String[]{monitorLogs.get(i).getId() + ""});
                if (rowId > 0) {
                    delete++;
                }
            }
        } finally {
            try {
                db.setTransactionSuccessful();
            } catch (Throwable t) {
            }
            try {
                db.endTransaction();
            } catch (Throwable t) {
            }
            mDbHelper.closeWritableDatabase(db);
        }

        return delete;
    }

    @Override
    public synchronized ArrayList<MLog> get(int count) {
        try {
            // A non-positive count returns an empty list without opening the database.
            if(count <= 0) {
                return new ArrayList<MLog>();
            }

            ArrayList<MLog> MLogs = new ArrayList<MLog>(count);

            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            if(db == null) {
                return MLogs;
            }

            String query = String.format(querySql, TABLE_NAME, "time", count);
            Cursor cursor = null;

            try{
                cursor = db.rawQuery(query, null);

                // A query or read error ends the loop, and the rows read so far are still
                // returned.
                while (cursor != null && cursor.moveToNext()) {
                    MLog log = new MLog();
                    log.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    log.setType(cursor.getString(cursor.getColumnIndex("type")));
                    log.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    log.setTime(cursor.getString(cursor.getColumnIndex("time")));

                    MLogs.add(log);
                }
            } catch (Throwable t) {

            }finally {
                closeCursor(cursor);
                mDbHelper.closeWritableDatabase(db);
            }

            return MLogs;
        }   catch (Throwable t) {

        }

        // Reached only when something outside the query block throws, so callers can receive null
        // here.
        return null;
    }

    @Override
    public synchronized int count() {
        int count = 0;

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        if(db == null) {
            return count;
        }

        String countSqlTmp = String.format(countSql, TABLE_NAME);

        Cursor cursor = null;
        try{
            cursor = db.rawQuery(countSqlTmp, null);
            if( cursor != null){
                // count(*) yields one row, read from column 0; on any error the count stays 0.
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Throwable t) {

        } finally {
            closeCursor(cursor);
            mDbHelper.closeWritableDatabase(db);
        }

        return count;
    }

    @Override
    public synchronized void clear() {
        SQLiteDatabase  db = mDbHelper.getWritableDatabase();
       if(db != null){
           // A null where-clause deletes every row of the table.
           db.delete(TABLE_NAME, null, null);
           mDbHelper.closeWritableDatabase(db);
       }
    }


    /**
     * Opens and at once releases the connection, so true means the database could be opened.
     */
    public boolean isAvailable() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if(db == null) {
            return false;
        } else {
            mDbHelper.closeWritableDatabase(db);
            return true;
        }
    }

    @Override
    public void clearOldLogByField(String field, String where){
        synchronized (this) {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            if (db != null) {
                try {
                    // The field name is part of the SQL text and the value is a bound argument,
                    // e.g. field time and value 1234 delete rows with time < '1234'.
                    db.delete(TABLE_NAME, field + " < ?", new String[]{String.valueOf(where)});
                } catch (Throwable t) {

                } finally {
                    mDbHelper.closeWritableDatabase(db);
                }
            }
        }
    }

    @Override
    public void clearOldLogByCount(int num){
        if(num <= 0)
            return;

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if(db != null){
            try{
                // num is formatted as an integer into the subquery's LIMIT.
                db.execSQL(String.format(deleteSql, num));
            }catch(Throwable t){

            }finally {
                mDbHelper.closeWritableDatabase(db);
            }
        }
    }


    class SqliteHelper extends SQLiteOpenHelper {

        /**
         * Number of current holders of the shared connection, e.g. two overlapping users raise it
         * to 2 and the connection closes only after both release.
         */
        private AtomicInteger mWritableCounter = new AtomicInteger();
        private SQLiteDatabase mWritableDatabase;

        SqliteHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            Cursor cursor = null;
            try {
                // Requests journal_mode=DELETE on each open; any failure is ignored and the cursor
                // is closed right away.
                cursor = db.rawQuery("PRAGMA journal_mode=DELETE", null);
            } catch (Throwable e) {

            }
            closeCursor(cursor);

            super.onOpen(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is new, creating the single table.
            db.execSQL(CREATE_TABLE_IF_NO_EXIST_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {
            try {
                // Only the call that moves the counter from 0 to 1 opens the database; later calls
                // reuse the same instance.
                if (mWritableCounter.incrementAndGet() == 1) {
                    mWritableDatabase = super.getWritableDatabase();
                }
            } catch (Throwable t) {
                // A failed open holds nothing, so the next call tries to open again.
                mWritableCounter.decrementAndGet();
            }
            return mWritableDatabase;
        }

        public synchronized void closeWritableDatabase(SQLiteDatabase db){
            if(db == null){
                return;
            }
            try {
                // Closes only when the count returns to 0, so each open must be released exactly
                // once or the connection stays open or closes under another holder.
                if (mWritableCounter.decrementAndGet() == 0 && mWritableDatabase != null) {
                    mWritableDatabase.close();
                    mWritableDatabase = null;
                }
            }catch (Throwable t){

            }
        }
    }

    /**
     * Close errors are ignored so this can run inside finally blocks without throwing.
     */
    private void closeCursor(Cursor cursor) {
        try{
            if (cursor != null) {
                cursor.close();
            }
        }catch(Throwable t){

        }
    }

}
