// Part of the stand-in of the company's HR server (stubs/server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/** The clock tab: clock in and out on the day's TimeAttendance row, jobs with clock check, attendance photos, new locations. */
public class ClockApi {
    static final int CLOCK_IN = 1, NORMAL = 1, LATE_OR_EARLY = 2, ON_TIME = 1, LATE = 2, EARLY = 4;
    static final int JOB_IN_PROGRESS = 2, JOB_SUCCESS = 3, NOT_ALLOW = 3, DUPLICATED = 7;
    /** enumClockTimeSourceType Import: a time the server took in, which the calendar shows with its location. */
    static final int SOURCE_IMPORT = 1;
    private final Store mStore;

    ClockApi(Store store) {
        mStore = store;
    }

    /** PUT TimeAttendance: Json is the user's row with SubmitClockTimeType and where the clock was made; an optional photo. */
    JsonElement submit(Req req) {
        JsonObject sent = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        JsonObject row = mStore.get("TIME_ATTENDANCE", sent.get("TimeAttendanceID"));
        if (row == null || row.get("UserID").getAsLong() != req.userId) {
            return HrServer.error(1, "No such shift.");
        }
        boolean in = sent.get("SubmitClockTimeType").getAsInt() == CLOCK_IN;
        String side = in ? "ClockIn" : "ClockOut";
        JsonObject where = new JsonObject();
        for (String key : new String[]{"LocationID", "LocationIdentifyType", "Latitude", "Longitude", "BeaconID"}) {
            where.add(key, sent.get(side + key));
        }
        where.add("Note", sent.get("Unusual" + side + "Note"));
        JsonElement error = stampOnce(row, in, where);
        if (error != null) {
            return error;
        }
        if (req.files.containsKey("file") && req.field("JsonPhoto") != null) {
            savePhoto(req, req.field("JsonPhoto"), row);
        }
        return data(row);
    }

    /** PUT TimeAttendance/StampAttendance: clocks today's row in or out (AttendanceType) at the given location. */
    JsonElement stampAttendance(Req req) {
        JsonObject model = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        JsonObject row = todaysShift(req.userId);
        if (row == null) {
            return HrServer.error(1, "No shift today.");
        }
        model.add("Note", model.get("Reason"));
        JsonElement error = stampOnce(row, model.get("AttendanceType").getAsInt() == CLOCK_IN, model);
        if (error != null) {
            return error;
        }
        JsonArray list = new JsonArray();
        list.add(row);
        return data(list);
    }

    /** POST AttendancePhoto: the file of a TimeAttendance row. */
    JsonElement uploadPhoto(Req req) {
        JsonObject photo = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        JsonObject row = mStore.get("TIME_ATTENDANCE", photo.get("TimeAttendanceID"));
        if (row == null || row.get("UserID").getAsLong() != req.userId || !req.files.containsKey("file")) {
            return HrServer.error(1, "No such shift or no file.");
        }
        return HrServer.ok(savePhoto(req, req.field("Json"), row));
    }

    /** PUT Job/SubmitJobWithClockCheck/{clockTimeType}: checks the job in or out, and clocks the day's attendance with it. */
    JsonElement submitJob(Req req) {
        JsonObject job = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        JsonObject old = mStore.get("JOB", job.get("JobGuid"));
        boolean in = Integer.parseInt(req.path.get("clockTimeType")) == CLOCK_IN;
        if (old != null && old.get("UserID").getAsLong() != req.userId) {
            return HrServer.error(1, "Not your job.");
        }
        if (in ? old != null && has(old, "CheckInTime") : old == null || has(old, "CheckOutTime")) {
            return HrServer.error(DUPLICATED, in ? "The job is already checked in." : "The job is not checked in.");
        }
        String side = in ? "CheckIn" : "CheckOut";
        LocalDateTime now = LocalDateTime.now().withNano(0);
        job.addProperty("UserID", req.userId);
        job.addProperty(side + "Time", Store.toWire(now));
        if (in) {
            job.addProperty("StartTime", Store.toWire(now));
            job.addProperty("JobStatus", JOB_IN_PROGRESS);
        } else {
            job.add("CheckInTime", old.get("CheckInTime"));
            job.add("StartTime", old.get("StartTime"));
            job.addProperty("EndTime", Store.toWire(now));
            long minutes = Duration.between(Store.parseDate(old.get("CheckInTime").getAsString()), now).toMinutes();
            job.addProperty("TotalHour", minutes / 60.0);
            job.addProperty("JobStatus", JOB_SUCCESS);
        }
        JsonObject day = todaysShift(req.userId);
        if (day != null && (!in || !has(day, "ClockInTime"))) {
            JsonObject where = new JsonObject();
            where.add("LocationID", job.get(side + "LocationID"));
            where.addProperty("LocationIdentifyType", Integer.parseInt(req.field("locationIdentifyType")));
            where.add("Distance", job.get(side + "Distance"));
            where.addProperty("BeaconID", Long.parseLong(req.field("beaconId")));
            String refused = stamp(day, in, where);
            if (refused != null) {
                return HrServer.error(1, refused);
            }
        }
        return data(mStore.put("JOB", job));
    }

    private JsonElement stampOnce(JsonObject row, boolean in, JsonObject where) {
        if (has(row, in ? "ClockInTime" : "ClockOutTime")) {
            return HrServer.error(DUPLICATED, in ? "Already clocked in." : "Already clocked out.");
        }
        String refused = stamp(row, in, where);
        return refused == null ? null : HrServer.error(1, refused);
    }

    /**
     * Stamps the server's time on one side of the row: Normal or Late (in) / Early (out) against the valid
     * time, the distance from the location (from the device's coordinates when given), and the day's status.
     */
    private String stamp(JsonObject row, boolean in, JsonObject where) {
        String side = in ? "ClockIn" : "ClockOut";
        JsonObject location = mStore.get("MAS_LOCATION", where.get("LocationID"));
        Integer distance = has(where, "Distance") ? where.get("Distance").getAsInt() : null;
        if (location != null && has(where, "Latitude") && has(where, "Longitude")) {
            distance = (int) metres(location.get("Latitude").getAsDouble(), location.get("Longitude").getAsDouble(),
                    where.get("Latitude").getAsDouble(), where.get("Longitude").getAsDouble());
        }
        if (distance != null && distance > env("ValidDistance", 500) && env("CheckInOverDistanceBehavior", 1) == NOT_ALLOW) {
            return "You are " + distance + " m from the location: too far to clock.";
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        LocalDateTime valid = Store.parseDate(row.get("Valid" + side + "Time").getAsString());
        LocalDateTime minute = now.truncatedTo(ChronoUnit.MINUTES);
        boolean off = in ? minute.isAfter(valid) : minute.isBefore(valid);
        row.addProperty(side + "Time", Store.toWire(now));
        row.addProperty(side + "Status", off ? LATE_OR_EARLY : NORMAL);
        row.addProperty(side + "SourceType", SOURCE_IMPORT);
        row.add(side + "LocationID", where.get("LocationID"));
        row.add(side + "LocationIdentifyType", where.get("LocationIdentifyType"));
        row.add(side + "Latitude", where.get("Latitude"));
        row.add(side + "Longitude", where.get("Longitude"));
        row.add(side + "BeaconID", where.get("BeaconID"));
        row.addProperty(side + "Distance", distance);
        row.add("Unusual" + side + "Note", where.get("Note"));
        int status = row.get("AttendanceStatus").getAsInt() & (Store.ATTENDANCE_HOLIDAY | Store.ATTENDANCE_WEEKEND);
        status |= status(row, "ClockInStatus") == LATE_OR_EARLY ? LATE : 0;
        status |= status(row, "ClockOutStatus") == LATE_OR_EARLY ? EARLY : 0;
        row.addProperty("AttendanceStatus", (status & (LATE | EARLY)) == 0 ? status | ON_TIME : status);
        mStore.put("TIME_ATTENDANCE", row);
        return null;
    }

    private JsonObject savePhoto(Req req, String json, JsonObject row) {
        JsonObject photo = JsonParser.parseString(json).getAsJsonObject();
        photo.addProperty("AttendancePhotoID", 0);
        photo.add("TimeAttendanceID", row.get("TimeAttendanceID"));
        photo.addProperty("UserID", req.userId);
        photo.addProperty("FileName", req.fileNames.get("file"));
        mStore.putFile("AttendancePhoto/" + req.fileNames.get("file"), req.files.get("file"));
        return mStore.put("ATTENDANCE_PHOTO", photo);
    }

    private JsonObject todaysShift(long userId) {
        for (JsonObject row : mStore.rows("TIME_ATTENDANCE")) {
            if (row.get("UserID").getAsLong() == userId
                    && Store.parseDate(row.get("OnDate").getAsString()).toLocalDate().equals(LocalDate.now())) {
                return row;
            }
        }
        return null;
    }

    private int env(String key, int otherwise) {
        JsonObject row = mStore.get("USER_ENVIRONMENT", new JsonPrimitive(key));
        return row == null ? otherwise : Integer.parseInt(row.get("EnvValue").getAsString());
    }

    private static int status(JsonObject row, String key) {
        return has(row, key) ? row.get(key).getAsInt() : 0;
    }

    private static boolean has(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull();
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    private static JsonElement data(JsonElement inner) {
        JsonObject data = new JsonObject();
        data.add("Data", inner);
        return HrServer.ok(data);
    }
}
