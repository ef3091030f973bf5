// Part of the stand-in of the company's HR server (stubs/server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The server's state: tables of JSON rows (keys as the app's entities), each stored, changed or
 * deleted row carrying the next version; users, sign-in tokens and the devices' push tokens.
 */
public class Store {
    /** Tables the app keeps in greenDAO, in the order they are sent. */
    static final List<String> SYNCED = List.of("MAS_DAILY_DATA", "MAS_EXPENSE_TYPE", "MAS_LEAVE_TYPE",
            "MAS_LOCATION", "MAS_PROJECT", "MAS_WORK_POSITION", "MAS_BEACON", "HOLIDAY", "CONTACT",
            "CONTACT_DETAIL", "TIME_CONTROL", "TIME_ATTENDANCE", "LEAVE", "JOB", "JOB_PHOTO", "JOB_SIGN",
            "NOTIFICATION", "USER_ENVIRONMENT", "TASK", "TASK_USER_ASSIGNMENT", "ATTENDANCE_PHOTO");
    private static final Map<String, String> KEYS = Map.of("JOB", "JobGuid", "JOB_PHOTO", "JobPhotoGuid",
            "JOB_SIGN", "JobSignGuid", "USER_ENVIRONMENT", "EnvKey", "PROVINCE", "ProvinceCode");
    /** Counter, table, status field: rows waiting (status 1) for the approver of their UserID. */
    private static final String[][] COUNTERS = {
            {"LeaveWaitForApprove", "LEAVE", "LeaveStatus"},
            {"ExpenseWaitForApprove", "EXPENSE", "ExpenseStatus"},
            {"RequestAttendanceWaitForApprove", "REQUEST_ATTENDANCE", "RequestStatus"},
            {"RequestOverTimeWaitForApprove", "REQUEST_OVERTIME", "OtStatus"},
            {"RequestLeaveRejectWaitForApprove", "REQUEST_LEAVE_REJECT", "RequestLeaveRejectStatus"},
            {"RequestJobWaitForApprove", "REQUEST_JOB", "RequestJobStatus"},
            {"RequestOvertimeRejectWaitForApprove", "REQUEST_OVERTIME_REJECT", "OtRejectStatus"},
            {"RequestDocumentWaitForApprove", "REQUEST_DOCUMENT", "RequestStatus"}};
    static final int WAITING = 1;
    /** enumAttendanceStatus bits. */
    static final int ATTENDANCE_HOLIDAY = 16, ATTENDANCE_WEEKEND = 32;

    private static final DateTimeFormatter WIRE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final Pattern LOCAL_DATE = Pattern.compile("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d");

    private static class Entry {
        JsonObject row;
        long version;
        long created;
        boolean deleted;
    }

    private final Map<String, LinkedHashMap<String, Entry>> mTables = new HashMap<>();
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    private final Map<String, Integer> mTokens = new HashMap<>();
    private final Map<String, Integer> mDevices = new HashMap<>();
    /** Uploaded files by folder/name. */
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private JsonObject mSeed;
    private long mVersion;

    static String keyOf(String table) {
        String name = KEYS.get(table);
        if (name != null) {
            return name;
        }
        StringBuilder key = new StringBuilder();
        for (String word : table.replaceFirst("^MAS_", "").split("_")) {
            key.append(word.charAt(0)).append(word.substring(1).toLowerCase());
        }
        return key + "ID";
    }

    static String toWire(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).format(WIRE);
    }

    /** Reads both "yyyy-MM-dd'T'HH:mm:ss" (server local time) and the same with an offset. */
    static LocalDateTime parseDate(String text) {
        if (LOCAL_DATE.matcher(text).matches()) {
            return LocalDateTime.parse(text);
        }
        return OffsetDateTime.parse(text).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
    }

    void reset() throws IOException {
        mTables.clear();
        mUsers.clear();
        mTokens.clear();
        mDevices.clear();
        mFiles.clear();
        mVersion = 0;
        String file = System.getProperty("humanos.seed", "stubs/server/seed.json");
        mSeed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement user : mSeed.getAsJsonArray("Users")) {
            mUsers.put(user.getAsJsonObject().get("UserName").getAsString(), user.getAsJsonObject());
        }
        LocalDate today = LocalDate.now();
        Set<LocalDate> holidays = new HashSet<>();
        for (Map.Entry<String, JsonElement> table : mSeed.getAsJsonObject("Tables").entrySet()) {
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                JsonObject copy = row.getAsJsonObject().deepCopy();
                if (table.getKey().equals("HOLIDAY")) {
                    LocalDate day = LocalDate.parse(today.getYear() + "-" + copy.get("HolidayDate").getAsString());
                    holidays.add(day);
                    copy.addProperty("HolidayDate", toWire(day.atStartOfDay()));
                }
                put(table.getKey(), copy);
            }
        }
        JsonObject shift = mSeed.getAsJsonObject("Shift");
        for (JsonObject user : mUsers.values()) {
            for (int i = -shift.get("DaysBefore").getAsInt(); i <= shift.get("DaysAfter").getAsInt(); i++) {
                LocalDate day = today.plusDays(i);
                boolean weekend = day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
                JsonObject row = new JsonObject();
                row.add("UserID", user.get("UserID"));
                row.addProperty("OnDate", toWire(day.atStartOfDay()));
                row.addProperty("ValidClockInTime", toWire(day.atTime(LocalTime.parse(shift.get("ClockIn").getAsString()))));
                row.addProperty("ValidClockOutTime", toWire(day.atTime(LocalTime.parse(shift.get("ClockOut").getAsString()))));
                row.add("StartRestTimeCode", shift.get("StartRest"));
                row.add("EndRestTimeCode", shift.get("EndRest"));
                row.addProperty("IsWeekend", weekend);
                row.addProperty("AttendanceStatus", holidays.contains(day) ? ATTENDANCE_HOLIDAY : weekend ? ATTENDANCE_WEEKEND : 0);
                row.addProperty("ClockInSourceType", 0);
                row.addProperty("ClockOutSourceType", 0);
                put("TIME_ATTENDANCE", row);
            }
        }
    }

    /** A copy of the row with the named times as UTC wall-clock times, as the app's online answers carry them. */
    static JsonObject withUtcTimes(JsonObject row, String... names) {
        JsonObject copy = row.deepCopy();
        for (String name : names) {
            if (copy.has(name) && !copy.get(name).isJsonNull()) {
                copy.addProperty(name, toUtc(copy.get(name)));
            }
        }
        return copy;
    }

    /** A stored time as the UTC wall clock without offset, as the app's online answers carry it. */
    static String toUtc(JsonElement wire) {
        if (wire == null || wire.isJsonNull()) {
            return null;
        }
        return parseDate(wire.getAsString()).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneId.of("UTC"))
                .toLocalDateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    List<JsonObject> users() {
        return new ArrayList<>(mUsers.values());
    }

    String appVersion() {
        return mSeed.get("AndroidAppVer").getAsString();
    }

    JsonObject shift() {
        return mSeed.getAsJsonObject("Shift");
    }

    long version() {
        return mVersion;
    }

    JsonObject user(String userName) {
        return userName == null ? null : mUsers.get(userName);
    }

    int approverOf(long userId) {
        for (JsonObject user : mUsers.values()) {
            if (user.get("UserID").getAsLong() == userId) {
                return user.get("ApproverID").getAsInt();
            }
        }
        return 0;
    }

    void setLanguage(long userId, int languageId) {
        userById(userId).addProperty("LanguageID", languageId);
    }

    JsonObject userById(long userId) {
        for (JsonObject user : mUsers.values()) {
            if (user.get("UserID").getAsLong() == userId) {
                return user;
            }
        }
        return null;
    }

    String signIn(int userId) {
        String token = UUID.randomUUID().toString();
        mTokens.put(token, userId);
        return token;
    }

    Integer userOfToken(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return mTokens.get(authorization.substring(7).trim());
    }

    Integer deviceOwner(String firebaseToken) {
        return mDevices.get(firebaseToken);
    }

    void recordDevice(String firebaseToken, int userId) {
        mDevices.put(firebaseToken, userId);
    }

    /** Stores the row (replacing one with the same key) under the next version; a missing or 0 numeric key gets the next id. */
    JsonObject put(String table, JsonObject row) {
        String key = keyOf(table);
        LinkedHashMap<String, Entry> rows = mTables.computeIfAbsent(table, t -> new LinkedHashMap<>());
        JsonElement id = row.get(key);
        if (id == null || id.isJsonNull() || (id.getAsJsonPrimitive().isNumber() && id.getAsLong() == 0)) {
            row.addProperty(key, rows.keySet().stream().mapToLong(Long::parseLong).max().orElse(0) + 1);
        }
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            JsonElement value = field.getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && LOCAL_DATE.matcher(value.getAsString()).matches()) {
                field.setValue(new JsonPrimitive(toWire(LocalDateTime.parse(value.getAsString()))));
            }
        }
        Entry entry = rows.get(row.get(key).getAsString());
        if (entry == null) {
            entry = new Entry();
            entry.created = mVersion + 1;
            rows.put(row.get(key).getAsString(), entry);
        }
        entry.row = row;
        entry.deleted = false;
        entry.version = ++mVersion;
        return row;
    }

    void putFile(String path, byte[] data) {
        mFiles.put(path, data);
    }

    byte[] file(String path) {
        return mFiles.get(path);
    }

    /** A NOTIFICATION row for toUser of an enumNotificationType value, ContentPrimaryKey the request's id, as the app routes it. */
    void notify(long toUser, int type, long fromUser, String title, JsonElement id) {
        JsonObject row = new JsonObject();
        row.addProperty("UserID", toUser);
        row.addProperty("NotificationType", type);
        row.addProperty("NotificationStatus", 1);
        row.addProperty("Title", title);
        row.addProperty("Message", "Request " + id.getAsString());
        row.addProperty("ContentPrimaryKey", id.getAsString());
        row.addProperty("FromUserID", fromUser);
        row.addProperty("PushTime", toWire(LocalDateTime.now().withNano(0)));
        put("NOTIFICATION", row);
    }

    boolean delete(String table, JsonElement id) {
        Entry entry = mTables.getOrDefault(table, new LinkedHashMap<>()).get(id.getAsString());
        if (entry == null || entry.deleted) {
            return false;
        }
        entry.deleted = true;
        entry.version = ++mVersion;
        return true;
    }

    JsonObject get(String table, JsonElement id) {
        Entry entry = id == null ? null : mTables.getOrDefault(table, new LinkedHashMap<>()).get(id.getAsString());
        return entry == null || entry.deleted ? null : entry.row;
    }

    List<JsonObject> rows(String table) {
        List<JsonObject> result = new ArrayList<>();
        for (Entry entry : mTables.getOrDefault(table, new LinkedHashMap<>()).values()) {
            if (!entry.deleted) {
                result.add(entry.row);
            }
        }
        return result;
    }

    static boolean isVisible(JsonObject row, long userId) {
        JsonElement owner = row.get("UserID");
        return owner == null || owner.isJsonNull() || owner.getAsLong() == userId;
    }

    /** Synced rows the user sees changed after version since: FULL ("0") when full, else INSERT/UPDATE/DELETE. */
    JsonArray changedData(long userId, long since, boolean full) {
        JsonArray tables = new JsonArray();
        for (String table : SYNCED) {
            Map<String, JsonArray> byType = new LinkedHashMap<>();
            for (Entry entry : mTables.getOrDefault(table, new LinkedHashMap<>()).values()) {
                if (entry.version <= since || !isVisible(entry.row, userId)
                        || (entry.deleted && (full || entry.created > since))) {
                    continue;
                }
                String type = full ? "0" : entry.deleted ? "3" : entry.created > since ? "1" : "2";
                byType.computeIfAbsent(type, t -> new JsonArray()).add(entry.row);
            }
            if (byType.isEmpty()) {
                continue;
            }
            JsonArray items = new JsonArray();
            for (Map.Entry<String, JsonArray> group : byType.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("ChangedType", group.getKey());
                item.add("ChangedItems", group.getValue());
                items.add(item);
            }
            JsonObject changed = new JsonObject();
            changed.addProperty("TableName", table);
            changed.add("ChangedTypeItems", items);
            tables.add(changed);
        }
        return tables;
    }

    void addWaitForApproveCounters(long userId, JsonObject data) {
        for (String[] counter : COUNTERS) {
            int count = 0;
            for (JsonObject row : rows(counter[1])) {
                JsonElement status = row.get(counter[2]);
                if (status != null && !status.isJsonNull() && status.getAsInt() == WAITING && row.has("UserID")
                        && approverOf(row.get("UserID").getAsLong()) == userId) {
                    count++;
                }
            }
            data.addProperty(counter[0], count);
        }
    }
}
