/*
 * Creates the three tables on the first open of TrackerDataBase.db. Waypoints and motions are
 * keyed by imei,date text, and notification messages by the composite text key TrackerDatabase
 * builds. The schema version is 2. onUpgrade does nothing, so tables already on disk keep their
 * existing columns when that number changes. Each CREATE uses IF NOT EXISTS, so running it against
 * existing tables leaves them as they are.
 */
package com.tornenex.tracker.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class TrackerDatabaseHelper extends SQLiteOpenHelper {

    final TrackerDatabase manager;

    public TrackerDatabaseHelper(TrackerDatabase manager, Context context) {
        super(context, "TrackerDataBase.db", null, 2);
        this.manager = manager;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TableWaypoints (ParameterWaypointsPrimaryKey TEXT PRIMARY KEY, IMEI TEXT, Date TEXT, ParameterWaypointsContentJSON TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TableMotions (ParameterMotionsPrimaryKey TEXT PRIMARY KEY, IMEI TEXT, Date TEXT, ParameterMotionsContentJSON TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TableNotificationMessages (ParameterNotificationMessagePrimaryKey TEXT PRIMARY KEY, UserID TEXT, IMEI TEXT, ParameterNotificationMessageType INTEGER, Date TEXT, Time TEXT, ParameterNotificationMessageHasRead INTEGER, ParameterNotificationMessageContent TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
        ;
    }
}
