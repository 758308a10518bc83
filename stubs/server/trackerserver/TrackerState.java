/*
 * State of the tracker server stand-in (TrackerServer), kept in memory: accounts and the SMS codes
 * "sent" to them, the trackers with their settings, members by role and what they reported.
 * The public calls are what a tracker itself reports or what the operator sets up; tests and the
 * start use them to seed the server.
 */
package trackerserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public final class TrackerState {

    public static final class Account {
        public final String number;
        public String password;
        public String token = "";
        public boolean loggedIn;
        /** buddy slot 1-6 of the account -> IMEI of the tracker followed there */
        public final String[] slots = new String[7];
        /** IMEI -> alarms already handed out as unread */
        final Map<String, Integer> alarmsSeen = new HashMap<>();

        Account(String number, String password) {
            this.number = number;
            this.password = password;
        }

        public int slotOf(String imei) {
            for (int i = 1; i <= 6; i++) if (imei != null && imei.equals(slots[i])) return i;
            return 0;
        }

        int freeSlot() {
            for (int i = 1; i <= 6; i++) if (slots[i] == null) return i;
            return 0;
        }
    }

    public static final class Fence {
        public int name, lat, lng, radius, io; // lat/lng in millionths of a degree
        public String time = "";
    }

    public static final class Tracker {
        public final String imei;
        public String nickname = "", phone = "";
        public int interval = 300, sex = 1, height, weight, level, monitor;
        /** role (1-6) of the admin member, 0 = no admin yet */
        public int admin;
        /** off or out of reach: the guard setting the server passes on to it fails ("pk" 1) */
        public boolean unreachable;
        /** admin password and security question as the app sends it: "questionId,answer" */
        public String adminPwd = "", question = "";
        /** role 1-6 -> phone of the member in that role */
        public final String[] members = new String[7];
        /** role -> push code of that member (2 on, 6 off) */
        public final int[] push = {2, 2, 2, 2, 2, 2, 2};
        /** role -> push token that member bound (push.php), null = the token the account logged in with */
        public final String[] pushTokens = new String[7];
        public final Fence[] fences = new Fence[3];
        /** date yyyy-MM-dd -> waypoints of that day, in report order */
        public final Map<String, List<Map<String, Object>>> positions = new TreeMap<>();
        public Map<String, Object> lastPosition;
        public final List<Map<String, Object>> alarms = new ArrayList<>();
        public String lastRecording;
        /** date -> motion segments of that day */
        public final Map<String, List<Map<String, Object>>> motion = new TreeMap<>();

        Tracker(String imei) {
            this.imei = imei;
        }

        public int roleOf(String phone) {
            for (int r = 1; r <= 6; r++) if (phone != null && phone.equals(members[r])) return r;
            return 0;
        }
    }

    public final Map<String, Account> accounts = new HashMap<>();
    public final Map<String, Tracker> trackers = new HashMap<>();
    /** recordings served on files.example and records.example, by path */
    public final Map<String, byte[]> files = new HashMap<>();
    /** every SMS the server sent, "number: text" */
    public final List<String> sentSms = new ArrayList<>();
    /** how long an SMS code stays valid */
    public long smsValidMillis = 5 * 60 * 1000;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsTimes = new HashMap<>();
    private final Random random = new Random();

    public synchronized Account addAccount(String number, String password) {
        Account a = new Account(number, password);
        accounts.put(number, a);
        return a;
    }

    /** A tracker as it leaves the factory: no members, no admin; phone = its SIM number. */
    public synchronized Tracker addTracker(String imei, String nickname, String phone) {
        Tracker t = new Tracker(imei);
        t.nickname = nickname;
        t.phone = phone;
        trackers.put(imei, t);
        return t;
    }

    /** Lets the account follow the tracker in the role, in its first free slot; returns the slot. */
    public synchronized int follow(String number, String imei, int role) {
        Account a = accounts.get(number);
        Tracker t = trackers.get(imei);
        int slot = a.freeSlot();
        a.slots[slot] = imei;
        t.members[role] = number;
        t.push[role] = 2;
        return slot;
    }

    /** Makes the member in the role the tracker's admin, with admin password and security question ("id,answer"). */
    public synchronized void setAdmin(String imei, int role, String adminPwd, String question) {
        Tracker t = trackers.get(imei);
        t.admin = role;
        t.adminPwd = adminPwd;
        t.question = question;
    }

    /**
     * A position the tracker reports; time "yyyy-MM-dd HH:mm:ss", battery in mV, flags as waypoint G bits.
     * Its order counts down through the day: the app takes the highest order as the day's first report.
     */
    public synchronized void reportPosition(String imei, String time, double lat, double lng, int battery, int flags) {
        Tracker t = trackers.get(imei);
        List<Map<String, Object>> day = t.positions.computeIfAbsent(time.substring(0, 10), k -> new ArrayList<>());
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("S", 0);
        p.put("D", 0);
        p.put("A", lat);
        p.put("N", lng);
        p.put("AC", 0);
        p.put("O", 86400 - java.time.LocalTime.parse(time.substring(11)).toSecondOfDay());
        p.put("DS", 0);
        p.put("V", battery);
        p.put("G", flags);
        p.put("SP", 0);
        p.put("T", time.substring(11));
        day.add(p);
        t.lastPosition = p;
    }

    /**
     * An alarm the tracker raises: type as the app's CA codes (1/2 fence, 3 low battery, 4 record,
     * 5 emergency location, 6 SOS), time "yyyy-MM-dd HH:mm:ss", fence id or 0, record path or "".
     */
    public synchronized void addAlarm(String imei, int type, String time, double lat, double lng, int fence, String recordPath) {
        Tracker t = trackers.get(imei);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("T", time);
        a.put("CA", type);
        a.put("FNI", fence >= 1 && fence <= 2 && t.fences[fence] != null ? t.fences[fence].name : 0);
        a.put("SN", imei);
        a.put("L", lng);
        a.put("N", lat);
        a.put("FI", fence);
        a.put("V", 0);
        a.put("PA", recordPath);
        t.alarms.add(a);
    }

    /** A voice recording the tracker uploads; path like "amr/name.amr" (the app strips 4 chars). */
    public synchronized void addRecording(String imei, String path, byte[] bytes) {
        files.put(path, bytes);
        trackers.get(imei).lastRecording = path;
    }

    /**
     * A motion (step counter) record of a day, as the tracker reports it: steps, distance, end and
     * count (calories) are the day's running totals; order counts down through the day (the app
     * takes the record with the highest order as the day's first).
     */
    public synchronized void addMotion(String imei, String date, String time, int order, int steps, int distance, int end, int count, int pos) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("O", order);
        m.put("S", steps);
        m.put("D", distance);
        m.put("E", end);
        m.put("C", count);
        m.put("P", pos);
        m.put("T", time);
        trackers.get(imei).motion.computeIfAbsent(date, k -> new ArrayList<>()).add(m);
    }

    /** The last SMS code the server sent to the number, or null. */
    public synchronized String lastSmsCode(String number) {
        return smsCodes.get(number);
    }

    /** Sends a new 6-digit code to the number, unless a valid one was sent: then returns null. */
    synchronized String sendSmsCode(String number) {
        if (smsValid(number)) return null;
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(number, code);
        smsTimes.put(number, System.currentTimeMillis());
        sentSms.add(number + ": " + code);
        return code;
    }

    synchronized boolean smsValid(String number) {
        Long at = smsTimes.get(number);
        return at != null && System.currentTimeMillis() - at < smsValidMillis;
    }

    /** 0 when the code is right (it is then used up), else the error code: 242 none sent, 241 expired, 240 wrong. */
    synchronized int checkSmsCode(String number, String code) {
        if (!smsTimes.containsKey(number)) return 242;
        if (!smsValid(number)) return 241;
        if (!smsCodes.get(number).equals(code)) return 240;
        smsTimes.remove(number);
        return 0;
    }
}
