package com.solmetro.gdxgpush.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solmetro.gdxgpush.bean.XGNotification;

/**
 * Keeps the shown notifications in the local database.
 */
public class NotificationService extends SQLiteOpenHelper {
    public static final String DB_NAME = "XGNotification.db";
    public static final String TABLE = "notification";
    private NotificationService(Context context) {
        // Schema version 1; onCreate runs only when the database file does not exist yet.
        super(context, DB_NAME, null, 1);
    }

    public static NotificationService getInstance(Context context) {
        // Builds a new helper on each call, on the application context, so no Activity is kept
        // alive by it.
        return new NotificationService(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite assigns id; msg_id has no unique constraint, so saving the same notification
        // twice stores two rows.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, title TEXT,"
                + " content TEXT, activity TEXT, notificationActionType INTEGER, update_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(XGNotification notification) {
        ContentValues values = new ContentValues();
        values.put("msg_id", notification.msg_id);
        values.put("title", notification.title);
        values.put("content", notification.content);
        values.put("activity", notification.activity);
        values.put("notificationActionType", notification.notificationActionType);
        values.put("update_time", notification.update_time);
        // The database is opened and closed around each insert; SQLiteDatabase.insert reports
        // failure by returning -1 rather than by throwing.
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert(TABLE, null, values);
        }
    }
}
