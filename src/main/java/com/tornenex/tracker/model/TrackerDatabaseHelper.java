package com.tornenex.tracker.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class TrackerDatabaseHelper extends SQLiteOpenHelper {

    final TrackerDatabase manager;

    public TrackerDatabaseHelper(TrackerDatabase manager, Context context) {
        // Schema version 2. Raising it calls onUpgrade, which is empty, so existing databases
        // would keep their old tables.
        super(context, "TrackerDataBase.db", null, 2);
        this.manager = manager;
    }

    @Override
    public final void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        // Runs only when the file is first created. Each table has a TEXT primary key, which the
        // replace calls in TrackerDatabase rely on to overwrite rows instead of duplicating them.
        StringBuilder localStringBuilder1 = new StringBuilder("CREATE TABLE IF NOT EXISTS TableWaypoints (ParameterWaypointsPrimaryKey TEXT PRIMARY KEY, IMEI TEXT, Date TEXT, ParameterWaypointsContentJSON TEXT)");
        paramSQLiteDatabase.execSQL(localStringBuilder1.toString());
        StringBuilder localStringBuilder2 = new StringBuilder("CREATE TABLE IF NOT EXISTS TableMotions (ParameterMotionsPrimaryKey TEXT PRIMARY KEY, IMEI TEXT, Date TEXT, ParameterMotionsContentJSON TEXT)");
        paramSQLiteDatabase.execSQL(localStringBuilder2.toString());
        StringBuilder localStringBuilder3 = new StringBuilder("CREATE TABLE IF NOT EXISTS TableNotificationMessages (ParameterNotificationMessagePrimaryKey TEXT PRIMARY KEY, UserID TEXT, IMEI TEXT, ParameterNotificationMessageType INTEGER, Date TEXT, Time TEXT, ParameterNotificationMessageHasRead INTEGER, ParameterNotificationMessageContent TEXT)");
        paramSQLiteDatabase.execSQL(localStringBuilder3.toString());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1,
                                int paramInt2) {
        ;
    }
}
