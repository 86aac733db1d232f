/*
 * Provides one shared SQLiteOpenHelper for homesmart.db at version 1, built on the application
 * context. It hands table creation and upgrades to MyHomeSmartDao and also creates the
 * notifications table. It counts getReadableDatabase calls and in close shuts the connection only
 * when that count falls back to zero. Static helpers close a cursor or statement and log any error
 * instead of throwing it.
 */
package com.syretra.homesmart.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.enums.Tables;

public class SQLiteHelper extends SQLiteOpenHelper {
    public static final String TAG = SQLiteHelper.class.getName();

    public static final String DATABASE_NAME = "homesmart.db";

    public static final int DATABASE_VERSION = 1;
    private static SQLiteHelper _instance = null;
    /**
     * Raised only by getReadableDatabase and lowered by each close; getWritableDatabase is not
     * overridden, so it does not change the count.
     */
    private int openedConnections = 0;

    private SQLiteHelper() {
        super(HomeSmartApplication.getInstance(), DATABASE_NAME, null,
                DATABASE_VERSION);
    }

    public static SQLiteHelper getInstance() {
        if (_instance == null) {
            synchronized (SQLiteHelper.class) {
                // Double check inside the lock so only one instance is created
                if (_instance == null) {
                    _instance = new SQLiteHelper();
                }

            }
        }
        return _instance;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        openedConnections++;
        return super.getReadableDatabase();
    }

    @Override
    public synchronized void close() {
        openedConnections--;
        // Example: after two getReadableDatabase calls, the first close leaves the count at 1 and
        // keeps the connection open; the second brings it to 0 and closes it.
        if (openedConnections == 0) {
            super.close();
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A SQLException from either step is logged and not rethrown, so onCreate returns normally
        // even if a table was not created.
        try {
            MyHomeSmartDao.onCreate(db);
            db.execSQL(Tables.Notifications.createTableQuery());
            Log.i (TAG," table created : ");
        } catch (SQLException e) {
            Log.d(TAG, " error while create tables", e);
        }


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade steps between versions are left entirely to MyHomeSmartDao.
        MyHomeSmartDao.onUpgrade(db, oldVersion, newVersion);

    }

    public static void close(Cursor cursor) {
        try {
            // A null cursor or statement is ignored, so callers may pass one that was never
            // assigned.
            if (cursor != null) {

                cursor.close();

            }
        } catch (Exception e) {
            Log.d(TAG, " Error while close cursor", e);
        }
    }

    public static void close(SQLiteStatement st) {
        try {
            if (st != null) {

                st.close();

            }
        } catch (Exception e) {
            Log.d(TAG, " Error while close statement", e);
        }
    }

}
