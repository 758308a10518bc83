/*
 * Process-wide SQLite store for a tracker's alarm notifications, daily waypoints and daily
 * motions, opened once through getInstance and closed by release. Notification rows are keyed by
 * the text userId,typeCode,imei,date time. Counting, marking read and deleting use LIKE on the
 * leading userId or userId,typeCode part of that key. Alarm fields other than the key parts are
 * packed into a JSON content column by serializeNotification and read back by parseNotification
 * when getNotificationsByType groups rows into per-type lists. Waypoints and motions are stored as
 * whole JSON objects under imei,date and returned the same way.
 */
package com.tornenex.tracker.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tornenex.tracker.session.Alarm;
import com.tornenex.tracker.session.AlarmType;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrackerDatabase {

    /**
     * Filled lazily by getMessageTypeOrdinals. The index is an AlarmType ordinal and the value is
     * the bucket number that the switch in getNotificationsByType reads.
     */
    private static int[] messageTypeOrdinals;
    private static TrackerDatabase instance = null;
    /**
     * Shared by every instance method; set by the constructor and closed by release.
     */
    private static SQLiteDatabase database = null;
    private static TrackerDatabaseHelper dbHelper = null;
    private Context context;

    private TrackerDatabase(Context context) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();

        this.context = context;

        DebugLog.getCallerInfo();
        DebugLog.endLog();
        dbHelper = new TrackerDatabaseHelper(this, this.context);

        // If opening for writing throws SQLException, the database is opened through
        // getReadableDatabase instead, so reads can still go ahead.
        try {
            database = dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            database = dbHelper.getReadableDatabase();
        }
    }

    /**
     * Only the context of the first call is kept. Later calls return the same instance whatever
     * context they pass, until release clears it.
     */
    public synchronized static TrackerDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new TrackerDatabase(context);
        }
        return instance;
    }

    /**
     * The JSON key Latitude holds the alarm's longitude and Longitude holds its latitude.
     * parseNotification reads them back with the same crossing, so both methods must change
     * together. FenceBeyondType carries getIndex and Voltage carries getVersion. On a
     * JSONException, the keys put so far are kept and the partial object is returned as text.
     */
    private synchronized String serializeNotification(Alarm alarm) {
        JSONObject json = new JSONObject();
        try {
            json.put("Latitude", alarm.getLongitude());
            json.put("Longitude", alarm.getLatitude());
            json.put("FenceIndex", alarm.getFenceId());

            DebugLog.getCallerInfo();
            DebugLog.endLog();

            json.put("FenceBeyondType", alarm.getIndex());
            json.put("FenceName", alarm.getNote());
            json.put("RecordLocalPath", alarm.getExtra());
            json.put("RecordServicePath", alarm.getPicture());
            json.put("Voltage", alarm.getVersion());
            json.put("PointAddress", alarm.getAddress());
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Must follow a getInstance call, since only the constructor sets dbHelper and database. After
     * release, the next getInstance opens a fresh connection.
     */
    public static void release() {
        dbHelper.close();
        database.close();
        instance = null;
    }

    /**
     * Maps each AlarmType to a bucket: BEYOND_FENCE 1, RECORD 2, BLEDISCONNECT 3, LOWBATTERY 4,
     * SOS 5 and EMERGENCY_LOCATION 6. Types not assigned here keep 0. Both 0 and 6 reach the
     * default case in getNotificationsByType, so those alarms go into no list. The array is built
     * once and cached in messageTypeOrdinals.
     */
    private static int[] getMessageTypeOrdinals() {
        int[] arrayOfInt = messageTypeOrdinals;
        if (arrayOfInt == null) {
            arrayOfInt = new int[AlarmType.values().length];

            try {
                arrayOfInt[AlarmType.BEYOND_FENCE.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                ;
            }
            try {
                arrayOfInt[AlarmType.BLEDISCONNECT.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
                ;
            }
            try {
                arrayOfInt[AlarmType.EMERGENCY_LOCATION.ordinal()] = 6;
            } catch (NoSuchFieldError ignored) {
                ;
            }
            try {
                arrayOfInt[AlarmType.LOWBATTERY.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
                ;
            }
            try {
                arrayOfInt[AlarmType.RECORD.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
                ;
            }
            try {
                arrayOfInt[AlarmType.SOS.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            messageTypeOrdinals = arrayOfInt;
        }
        return arrayOfInt;
    }

    /**
     * Reads back what serializeNotification wrote, using the CommonUtils opt helpers for each key.
     * The picture set here from RecordLocalPath is later replaced by the caller. Content that
     * fails to parse leaves the new Alarm's fields at their initial values.
     */
    private synchronized Alarm parseNotification(String content) {
        Alarm alarm = new Alarm();
        try {
            JSONObject json = new JSONObject(content);
            alarm.setLongitude(CommonUtils
                    .optDouble(json, "Latitude"));
            alarm.setLatitude(CommonUtils
                    .optDouble(json, "Longitude"));
            alarm.setFenceId(CommonUtils
                    .optInt(json, "FenceIndex"));
            alarm.setNote(CommonUtils
                    .optString(json, "FenceName"));
            alarm.setIndex(CommonUtils
                    .optInt(json, "FenceBeyondType"));
            alarm.setExtra(CommonUtils
                    .optString(json, "RecordLocalPath"));

            alarm.setPicture(CommonUtils
                    .optString(json, "RecordLocalPath"));

            alarm.setVersion(CommonUtils
                    .optInt(json, "Voltage"));
            alarm.setAddress(CommonUtils
                    .optString(json, "PointAddress"));
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        return alarm;
    }

    /**
     * Returns the RecordServicePath value, or an empty string when the content does not parse or
     * lacks that key.
     */
    private synchronized String parseRecordServicePath(String content) {
        String str = "";
        try {
            JSONObject json = new JSONObject(content);
            str = json.getString("RecordServicePath");
        } catch (JSONException localJSONException) {
        }
        return str;
    }

    /**
     * Counts unread rows whose key starts with userId,typeCode. For example, userId u1 and type
     * code 5 give the LIKE pattern u1,5% and the HasRead value 0.
     */
    public final synchronized int countUnreadForType(String paramString, int typeCode) {
        int i = 0;
        StringBuilder localStringBuilder = new StringBuilder(String.valueOf(paramString))
                .append(",").append(typeCode);
        paramString = localStringBuilder.toString();
        Cursor localCursor = database
                .rawQuery(
                        "SELECT COUNT(*) FROM TableNotificationMessages where ParameterNotificationMessagePrimaryKey like ? and ParameterNotificationMessageHasRead=?",
                        new String[]{
                                new StringBuilder(String.valueOf(paramString))
                                        .append("%").toString(),
                                String.valueOf(0)});
        if (localCursor.moveToFirst()) {
            i = localCursor.getInt(0);
        }
        localCursor.close();
        return i;
    }

    /**
     * Returns a map from type code, as a string, to that user's alarms of that type. The five
     * lists are put in before the query, so those keys are present even when there are no rows.
     * Rows whose type has no list, such as EMERGENCY_LOCATION, are read but not added.
     */
    public final synchronized Map getNotificationsByType(String userId) {
        Map alarmsByType = new HashMap();
        ArrayList fenceAlarms = new ArrayList();
        ArrayList recordAlarms = new ArrayList();
        ArrayList bleAlarms = new ArrayList();
        ArrayList lowBatteryAlarms = new ArrayList();
        ArrayList sosAlarms = new ArrayList();
        alarmsByType.put(String.valueOf(AlarmType.BEYOND_FENCE.getCode()),
                fenceAlarms);
        alarmsByType.put(String.valueOf(AlarmType.RECORD.getCode()),
                recordAlarms);
        alarmsByType.put(String.valueOf(AlarmType.BLEDISCONNECT.getCode()),
                bleAlarms);
        alarmsByType.put(String.valueOf(AlarmType.LOWBATTERY.getCode()),
                lowBatteryAlarms);
        alarmsByType.put(String.valueOf(AlarmType.SOS.getCode()),
                sosAlarms);
        Cursor localCursor = database
                .rawQuery(
                        "select * from TableNotificationMessages where UserID=?",
                        new String[]{userId});
        while (localCursor.moveToNext()) {
            String imei = localCursor.getString(localCursor
                    .getColumnIndex("IMEI"));
            int typeCode = localCursor.getInt(localCursor
                    .getColumnIndex("ParameterNotificationMessageType"));
            String date = localCursor.getString(localCursor.getColumnIndex("Date"));
            String time = localCursor.getString(localCursor.getColumnIndex("Time"));
            int hasRead = localCursor.getInt(localCursor.getColumnIndex("ParameterNotificationMessageHasRead"));
            String content = localCursor.getString(localCursor.getColumnIndex(
                    "ParameterNotificationMessageContent"));
            // The IMEI, type, date, time and read flag come from their own columns, not from the
            // JSON content.
            Alarm alarm = parseNotification(content);
            if (alarm != null) {
                alarm.setImei(imei);
                alarm.setType(AlarmType.fromCode(typeCode));
                alarm.setDate(date);
                alarm.setTime(time);
                alarm.setStatus(hasRead);
                // Replaces the picture that parseNotification set from RecordLocalPath with the
                // RecordServicePath value, or with an empty string when that key is absent.
                alarm.setPicture(parseRecordServicePath(content));

                DebugLog.getCallerInfo();
                DebugLog.endLog();

                // Looks up the row type's bucket number; see getMessageTypeOrdinals for the
                // numbering.
                switch (getMessageTypeOrdinals()[AlarmType.fromCode(typeCode)
                        .ordinal()]) {
                    case 1:
                        fenceAlarms.add(alarm);
                        break;
                    case 2:
                        recordAlarms.add(alarm);
                        break;
                    case 3:
                        bleAlarms.add(alarm);
                        break;
                    case 4:
                        lowBatteryAlarms.add(alarm);
                        break;
                    case 5:
                        sosAlarms.add(alarm);
                        break;
                    default:
                        break;

                }
            }
        }
        localCursor.close();
        return alarmsByType;
    }

    /**
     * Returns the object saveWaypoint stored for imei,date, still wrapped under its wp key. It
     * returns null when no row exists, the content is empty or the content does not parse.
     */
    public final synchronized JSONObject getWaypoint(String imei, String date) {
        JSONObject waypointJson = null;
        StringBuilder localStringBuilder = new StringBuilder(String.valueOf(imei)).append(",").append(date);
        String primaryKey = localStringBuilder.toString();
        String[] colName = {"ParameterWaypointsContentJSON"};
        Cursor localCursor = database.query("TableWaypoints", colName,
                "ParameterWaypointsPrimaryKey=?", new String[]{primaryKey},
                null, null, null);
        if (localCursor.moveToNext()) {
            String jsonString = localCursor.getString(0);
            DebugLog.getCallerInfo();
            DebugLog.endLog();
            if ((jsonString != null) && (jsonString.length() > 0)) {
                try {
                    waypointJson = new JSONObject(jsonString);
                } catch (JSONException je) {
                    je.printStackTrace();

                }
            }
        }
        localCursor.close();
        return waypointJson;
    }

    /**
     * Example key: userId u1, type code 1, imei I, date D and time T give u1,1,I,D T. replace
     * inserts the row or overwrites the one with that key, so saving the same alarm again also
     * rewrites its read flag from alarm.getStatus().
     */
    public final synchronized void saveNotification(String userId, Alarm alarm) {
        if (alarm != null) {
            StringBuilder localStringBuilder = new StringBuilder(String.valueOf(userId))
                    .append(",").append(alarm.getType().getCode()).append(",")
                    .append(alarm.getImei()).append(",")
                    .append(alarm.getDate()).append(" ").append(alarm.getTime());
            String primaryKey = localStringBuilder.toString();
            String contentString = serializeNotification(alarm);
            DebugLog.getCallerInfo();
            DebugLog.endLog();

            ContentValues localContentValues = new ContentValues();
            localContentValues.put("ParameterNotificationMessagePrimaryKey",
                    primaryKey);
            localContentValues.put("UserID", userId);
            localContentValues.put("IMEI", alarm.getImei());
            localContentValues.put("ParameterNotificationMessageType",
                    alarm.getType().getCode());
            localContentValues.put("Date", alarm.getDate());
            localContentValues.put("Time", alarm.getTime());
            localContentValues.put("ParameterNotificationMessageHasRead",
                    alarm.getStatus());
            localContentValues.put("ParameterNotificationMessageContent",
                    contentString);
            database.replace("TableNotificationMessages", null,
                    localContentValues);
        }
    }

    /**
     * Deletes every row whose key starts with userId,typeCode, that is, all of that user's alarms
     * of one type.
     */
    public final synchronized void deleteNotificationsByType(String userId,
                                                             AlarmType alarmType) {
        StringBuilder localStringBuilder = new StringBuilder(String.valueOf(userId)).append(",").append(alarmType.getCode());
        String prefix = localStringBuilder.toString();
        database.delete(
                "TableNotificationMessages",
                "ParameterNotificationMessagePrimaryKey like ?",
                new String[]{new StringBuilder(String.valueOf(prefix)).append(
                        "%").toString()});
    }

    /**
     * This method does not lock, but each saveNotification call does, so other database calls may
     * run between rows. Nothing is saved unless userId passes CommonUtils.isValidMobilePhone.
     * Alarms are read from the array under "all". An element that throws JSONException while being
     * read is logged and skipped, and the remaining elements are still saved.
     */
    public final void saveNotifications(String userId,
                                        JSONObject response) {
        if (!CommonUtils.isValidMobilePhone(userId)) {
            DebugLog.getCallerInfo();
            DebugLog.endLog();

        } else {
            JSONArray alarmArray = CommonUtils.optJSONArray(response, "all");
            if ((alarmArray != null) && (alarmArray.length() > 0)) {
                int i = alarmArray.length();
                for (int j = 0; ; j++) {
                    if (j >= i)
                        break;
                    try {
                        JSONObject alarmJson = alarmArray
                                .getJSONObject(j);
                        saveNotification(userId, new Alarm(
                                alarmJson));
                    } catch (JSONException localJSONException) {
                        localJSONException.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Only the first key returned by keys() is examined. It must be "wp" followed by the date, so
     * key wpD gives date D, and its object must hold the IMEI under SN. The whole outer object is
     * stored under imei,date and replaces any earlier row for that day. A missing SN or a value
     * that is not an object throws JSONException, which is logged, and nothing is saved.
     */
    public final synchronized void saveWaypoint(JSONObject waypointJson) {
        if ((waypointJson != null) && (waypointJson.length() > 0)) {
            Iterator keys = waypointJson.keys();
            if ((keys != null) && (keys.hasNext())) {
                String key = (String) keys.next();
                if ((key != null) && (key.length() > 2) && (key.startsWith("wp"))) {
                    try {
                        JSONObject dayWaypoints = waypointJson.getJSONObject(key);
                        if (dayWaypoints != null) {
                            String date = key.substring(2);
                            String imei = dayWaypoints.getString("SN");

                            StringBuilder localStringBuilder = new StringBuilder(String.valueOf(imei)).append(",").append(date);

                            String primaryKey = localStringBuilder.toString();

                            String content = waypointJson.toString();
                            DebugLog.getCallerInfo();
                            DebugLog.endLog();

                            ContentValues localContentValues = new ContentValues();

                            localContentValues.put("ParameterWaypointsPrimaryKey", primaryKey);
                            localContentValues.put("IMEI", imei);
                            localContentValues.put("Date", date);
                            localContentValues.put("ParameterWaypointsContentJSON", content);
                            database.replace("TableWaypoints", null, localContentValues);
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The pattern userId% covers all of the user's rows. Example: 7 unread rows, of which 2 are
     * emergency locations, give 5.
     */
    public final synchronized int countUnreadNotifications(String userId) {
        StringBuilder localStringBuilder = new StringBuilder(String.valueOf(userId)).append("%");

        Cursor localCursor = database.rawQuery("SELECT COUNT(*) FROM TableNotificationMessages where ParameterNotificationMessagePrimaryKey like ? and ParameterNotificationMessageHasRead=?",
                new String[]{localStringBuilder.toString(), String.valueOf(0)});
        int j = 0;
        if (localCursor.moveToFirst()) {
            j = localCursor.getInt(0);
        }
        localCursor.close();
        // emergency location messages are not counted as unread
        return j - countUnreadForType(userId, AlarmType.EMERGENCY_LOCATION.getCode());
    }

    /**
     * Same lookup as getWaypoint but against TableMotions. It returns the outer object saveMotion
     * stored under imei,date, or null.
     */
    public final synchronized JSONObject getMotion(String imei, String date) {
        JSONObject motionJson = null;
        StringBuilder localStringBuilder = new StringBuilder(String.valueOf(imei)).append(",").append(date);

        String primaryKey = localStringBuilder.toString();
        String[] columns = {"ParameterMotionsContentJSON"};
        Cursor localCursor = database.query("TableMotions", columns,
                "ParameterMotionsPrimaryKey=?", new String[]{primaryKey},
                null, null, null);
        if (localCursor.moveToNext()) {
            String jsonString = localCursor.getString(0);
            DebugLog.getCallerInfo();
            DebugLog.endLog();
            if ((jsonString != null) && (jsonString.length() > 0)) {
                try {
                    motionJson = new JSONObject(jsonString);
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
        localCursor.close();
        return motionJson;
    }

    /**
     * Rebuilds the key the same way saveNotification does, so the type, IMEI, date and time must
     * be unchanged for the row to be found. Only the read flag and the JSON content are rewritten,
     * and no row is created when none matches.
     */
    public final synchronized void updateNotification(String userId, Alarm alarm) {
        StringBuilder localStringBuilder = new StringBuilder(String.valueOf(userId)).append(",").append(alarm.getType().getCode()).append(",")
                .append(
                        alarm.getImei())
                .append(",")
                .append(alarm.getDate()).append(" ")
                .append(
                        alarm.getTime());
        String primaryKey = localStringBuilder.toString();
        String contentString = serializeNotification(alarm);
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("ParameterNotificationMessageHasRead", alarm.getStatus());
        localContentValues.put("ParameterNotificationMessageContent",
                contentString);
        database.update("TableNotificationMessages", localContentValues,
                "ParameterNotificationMessagePrimaryKey=?",
                new String[]{primaryKey});
    }

    /**
     * Sets HasRead to 1 on every row whose key starts with userId,typeCode.
     */
    public final synchronized void markTypeAsRead(String userId, AlarmType alarmType) {
        StringBuilder localStringBuilder = new StringBuilder(String.valueOf(userId))
                .append(",").append(alarmType.getCode());
        String prefix = localStringBuilder.toString();
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("ParameterNotificationMessageHasRead", Integer.valueOf(1));

        database.update(
                "TableNotificationMessages",
                localContentValues,
                "ParameterNotificationMessagePrimaryKey like ?",
                new String[]{new StringBuilder(String.valueOf(prefix)).append(
                        "%").toString()});
    }

    /**
     * Works like saveWaypoint for motions. The first key must start with "mwp", and the date is
     * the text after those three letters, so key mwpD gives date D. The whole outer object is
     * stored under imei,date in TableMotions.
     */
    public final synchronized void saveMotion(JSONObject motionJson) {
        if ((motionJson != null) && (motionJson.length() > 0)) {
            Iterator keys = motionJson.keys();
            if ((keys != null) && (keys.hasNext())) {
                String key = (String) keys.next();
                if ((key != null) && (key.length() > 2) && (key.startsWith("mwp"))) {
                    try {
                        JSONObject dayMotions = motionJson.getJSONObject(key);
                        if (dayMotions != null) {
                            String date = key.substring(3);
                            String imei = dayMotions.getString("SN");
                            String primaryKey = new StringBuilder(String.valueOf(imei)).append(",").append(date).toString();
                            String content = motionJson.toString();
                            DebugLog.getCallerInfo();
                            DebugLog.endLog();

                            ContentValues localContentValues = new ContentValues();
                            localContentValues.put("ParameterMotionsPrimaryKey",
                                    primaryKey);
                            localContentValues.put("IMEI", imei);
                            localContentValues.put("Date", date);
                            localContentValues.put(
                                    "ParameterMotionsContentJSON", content);

                            database.replace("TableMotions", null,
                                    localContentValues);
                        }
                    } catch (JSONException localJSONException) {
                        localJSONException.printStackTrace();
                    }
                }
            }
        }
    }

}
