// Part of the stand-in of the company's HR server (stubs/server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Clock-time correction requests (RequestAttendance/*), today's attendance report, and a user's job
 * and overtime requests of one day as the calendar asks for them.
 */
public class AttendanceApi {
    /**
     * Serves clock-time correction requests kept in the REQUEST_ATTENDANCE table of the shared
     * Store, plus a report built from TIME_ATTENDANCE. create checks the caller's attendance day
     * and location, stores a waiting row and notifies the caller's approver. approve and reject
     * both go through decide, and only an approval writes the time back into the attendance row
     * through apply. A request is visible to its owner and to the owner's approver. Every returned
     * row passes through online, so its time fields go out in UTC while the stored row is left as
     * it is.
     */
    private static final String TABLE = "REQUEST_ATTENDANCE";
    /**
     * A RequestType of 1 is treated as a clock-in and any other value as a clock-out. APPROVED and
     * REJECTED are RequestStatus values next to Store.WAITING, and SOURCE_REQUEST is the source
     * type that apply writes.
     */
    private static final int CLOCK_IN = 1, APPROVED = 2, REJECTED = 3, SOURCE_REQUEST = 2;
    /**
     * Notification kinds passed to Store.notify: one for a new request and one for an answer.
     */
    private static final int NOTIFY_REQUEST = 11, NOTIFY_APPROVE = 12;
    /**
     * The time fields that online converts to UTC. A field a row lacks is skipped.
     */
    private static final String[] UTC_FIELDS = {"OnDate", "ClockTime", "ValidClockTime", "RequestTime", "ApproveTime"};
    private final Store mStore;

    AttendanceApi(Store store) {
        mStore = store;
    }

    /**
     * Gives null for a missing or JSON-null value, otherwise the date part of Store.parseDate.
     */
    private static LocalDate day(JsonElement time) {
        return time == null || time.isJsonNull() ? null : Store.parseDate(time.getAsString()).toLocalDate();
    }

    /**
     * Wraps a single row as {"Data": row} inside HrServer.ok.
     */
    private static JsonObject one(JsonObject row) {
        JsonObject data = new JsonObject();
        data.add("Data", row);
        return HrServer.ok(data);
    }

    private static JsonObject list(JsonArray rows) {
        JsonObject data = new JsonObject();
        data.add("Data", rows);
        return HrServer.ok(data);
    }

    /**
     * Works on a deep copy so the row kept in the Store is not rewritten by the conversion.
     */
    private static JsonObject online(JsonObject row) {
        JsonObject copy = row.deepCopy();
        for (String field : UTC_FIELDS) {
            if (copy.has(field)) {
                copy.addProperty(field, Store.toUtc(copy.get(field)));
            }
        }
        return copy;
    }

    JsonElement create(Req req) {
        // The request body arrives as a JSON string in the form field "Json".
        JsonObject in = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        JsonObject attendance = mStore.get("TIME_ATTENDANCE", in.get("TimeAttendanceID"));
        // The attendance day must exist and belong to the caller. Any other case gets the same
        // not-found error 2.
        if (attendance == null || attendance.get("UserID").getAsLong() != req.userId) {
            return HrServer.error(2, "The attendance day was not found.");
        }
        JsonElement location = in.get("LocationID");
        if (location == null || location.isJsonNull() || mStore.get("MAS_LOCATION", location) == null) {
            return HrServer.error(2, "Choose the location of the clock time.");
        }
        int type = in.get("RequestType").getAsInt();
        // Blocks a second request for the same attendance day and type while one is still waiting.
        // Requests that were already answered do not block a new one.
        for (JsonObject row : mStore.rows(TABLE)) {
            if (row.get("TimeAttendanceID").equals(attendance.get("TimeAttendanceID"))
                    && row.get("RequestType").getAsInt() == type && row.get("RequestStatus").getAsInt() == Store.WAITING) {
                return HrServer.error(7, "A request for this clock time is already waiting.");
            }
        }
        // The shift time to compare against: ValidClockInTime for type 1, ValidClockOutTime for
        // anything else.
        JsonElement valid = attendance.get(type == CLOCK_IN ? "ValidClockInTime" : "ValidClockOutTime");
        LocalDateTime clock = Store.parseDate(in.get("ClockTime").getAsString());
        JsonObject row = new JsonObject();
        row.addProperty("UserID", req.userId);
        row.add("TimeAttendanceID", attendance.get("TimeAttendanceID"));
        row.addProperty("RequestType", type);
        row.addProperty("SubmitClockTimeType", in.get("SubmitClockTimeType").getAsInt());
        row.addProperty("RequestStatus", Store.WAITING);
        row.add("OnDate", attendance.get("OnDate"));
        row.addProperty("ClockTime", Store.toWire(clock));
        row.add("ValidClockTime", valid);
        row.addProperty("ClockTimeStatus", clockStatus(type, clock, valid));
        row.add("LocationID", location);
        row.add("Note", in.get("Note"));
        // The request time is taken to whole seconds.
        row.addProperty("RequestTime", Store.toWire(LocalDateTime.now().withNano(0)));
        mStore.put(TABLE, row);
        // Reads RequestAttendanceID, which this method never sets itself, so it runs after
        // mStore.put.
        mStore.notify(mStore.approverOf(req.userId), NOTIFY_REQUEST, req.userId, "Clock time request", row.get("RequestAttendanceID"));
        return one(online(row));
    }

    /** enumClockTimeStatus: 1 normal, 2 late (clock in after the shift time), 3 early (clock out before it). */
    private static int clockStatus(int type, LocalDateTime clock, JsonElement valid) {
        // Worked example: a clock-in at 08:05 against a shift time of 08:00 gives 2, and exactly
        // 08:00 gives 1. A clock-out at 16:59 against 17:00 gives 3.
        LocalDateTime shift = Store.parseDate(valid.getAsString());
        if (type == CLOCK_IN) {
            return clock.isAfter(shift) ? 2 : 1;
        }
        return clock.isBefore(shift) ? 3 : 1;
    }

    private boolean canSee(JsonObject row, long userId) {
        long owner = row.get("UserID").getAsLong();
        // The owner, or the user recorded as the owner's approver.
        return owner == userId || mStore.approverOf(owner) == userId;
    }

    JsonElement get(Req req) {
        // The id path segment is looked up as a string key. A missing row and one the caller may
        // not see both get the same error.
        JsonObject row = mStore.get(TABLE, new JsonPrimitive(req.path.get("id")));
        if (row == null || !canSee(row, req.userId)) {
            return HrServer.error(2, "The request was not found.");
        }
        return one(online(row));
    }

    /** The caller's requests whose day lies from date to the second date given (or that day alone). */
    JsonElement forClockCheck(Req req) {
        LocalDate from = day(new JsonPrimitive(req.path.get("date")));
        String second = req.path.get("getAll");
        // The getAll segment doubles as the end date when it contains a "T". Any other value
        // limits the range to the start day alone. Both bounds are inclusive.
        LocalDate to = second.contains("T") ? day(new JsonPrimitive(second)) : from;
        JsonArray rows = new JsonArray();
        for (JsonObject row : mStore.rows(TABLE)) {
            LocalDate onDate = day(row.get("OnDate"));
            if (row.get("UserID").getAsLong() == req.userId && !onDate.isBefore(from) && !onDate.isAfter(to)) {
                rows.add(online(row));
            }
        }
        return list(rows);
    }

    /** Requests of the users the caller approves: the waiting ones, or with getAll "Y" every one of date's month. */
    JsonElement forApprove(Req req) {
        LocalDate date = day(new JsonPrimitive(req.path.get("date")));
        boolean all = "Y".equals(req.path.get("getAll"));
        JsonArray rows = new JsonArray();
        for (JsonObject row : mStore.rows(TABLE)) {
            LocalDate onDate = day(row.get("OnDate"));
            boolean mine = mStore.approverOf(row.get("UserID").getAsLong()) == req.userId;
            // With getAll "Y", rows of the same year and month are listed whatever their status.
            // Otherwise only waiting rows are listed, whatever their date.
            boolean shown = all ? onDate.getYear() == date.getYear() && onDate.getMonth() == date.getMonth()
                    : row.get("RequestStatus").getAsInt() == Store.WAITING;
            if (mine && shown) {
                rows.add(online(row));
            }
        }
        return list(rows);
    }

    JsonElement approve(Req req) {
        return decide(req, APPROVED);
    }

    JsonElement reject(Req req) {
        return decide(req, REJECTED);
    }

    private JsonElement decide(Req req, int status) {
        JsonObject in = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        JsonObject row = mStore.get(TABLE, in.get("RequestAttendanceID"));
        // Only the approver of the request's owner may answer it, not the owner.
        if (row == null || mStore.approverOf(row.get("UserID").getAsLong()) != req.userId) {
            return HrServer.error(2, "The request was not found.");
        }
        // A request can be answered once, since only a waiting row may change.
        if (row.get("RequestStatus").getAsInt() != Store.WAITING) {
            return HrServer.error(2, "The request was already answered.");
        }
        row.addProperty("RequestStatus", status);
        row.addProperty("ApproveTime", Store.toWire(LocalDateTime.now().withNano(0)));
        row.addProperty("ApproveBy", req.userId);
        mStore.put(TABLE, row);
        // The attendance row changes only on approval. The requester is notified in both cases,
        // after the change.
        if (status == APPROVED) {
            apply(row);
        }
        mStore.notify(row.get("UserID").getAsLong(), NOTIFY_APPROVE, req.userId, "Clock time request answered", row.get("RequestAttendanceID"));
        return one(online(row));
    }

    /** Writes the approved time into the requester's attendance row, with its status computed again. */
    private void apply(JsonObject request) {
        JsonObject attendance = mStore.get("TIME_ATTENDANCE", request.get("TimeAttendanceID"));
        // Chooses the In or Out set of attendance fields, so a clock-in request never touches the
        // clock-out fields.
        String side = request.get("RequestType").getAsInt() == CLOCK_IN ? "In" : "Out";
        attendance.add("Clock" + side + "Time", request.get("ClockTime"));
        attendance.add("Clock" + side + "LocationID", request.get("LocationID"));
        attendance.addProperty("Clock" + side + "SourceType", SOURCE_REQUEST);
        // A request status of 1 stays 1. Both 2 (late) and 3 (early) are written as 2 on the
        // attendance side.
        attendance.addProperty("Clock" + side + "Status", request.get("ClockTimeStatus").getAsInt() == 1 ? 1 : 2);
        attendance.add("UnusualClock" + side + "Note", request.get("Note"));
        attendance.addProperty("SubmitClockTimeType", request.get("SubmitClockTimeType").getAsInt());
        // Missing status fields count as 0 through intOf.
        boolean late = intOf(attendance, "ClockInStatus") == 2;
        boolean early = intOf(attendance, "ClockOutStatus") == 2;
        // Keeps only the holiday and weekend bits, then adds 2 for a late clock-in, 4 for an early
        // clock-out, or 1 when neither applies. For example, approving an early clock-out (status
        // 3, stored as 2) while ClockInStatus is 1 leaves the kept bits plus 4.
        int status = attendance.get("AttendanceStatus").getAsInt() & (Store.ATTENDANCE_HOLIDAY | Store.ATTENDANCE_WEEKEND);
        attendance.addProperty("AttendanceStatus", status | (late ? 2 : 0) | (early ? 4 : 0) | (late || early ? 0 : 1));
        mStore.put("TIME_ATTENDANCE", attendance);
    }

    /** The caller and the users the caller approves, each with the attendance rows of the day. */
    JsonElement todayReport(Req req) {
        LocalDate date = day(new JsonPrimitive(req.path.get("date")));
        // A non-zero attendanceStatus is used as a bit mask: a row passes if it shares any bit
        // with it, and 0 lets every row through.
        int statusFilter = Integer.parseInt(req.path.get("attendanceStatus"));
        boolean overDistanceOnly = "Y".equals(req.path.get("overDistanceOnly"));
        JsonObject env = mStore.get("USER_ENVIRONMENT", new JsonPrimitive("ValidDistance"));
        // With no ValidDistance setting, no distance exceeds the limit, so overDistanceOnly then
        // drops every row.
        int validDistance = env == null ? Integer.MAX_VALUE : env.get("EnvValue").getAsInt();
        JsonArray users = new JsonArray();
        for (JsonObject user : mStore.users()) {
            long userId = user.get("UserID").getAsLong();
            JsonObject contact = mStore.get("CONTACT", user.get("UserID"));
            // Only the caller and the users the caller approves are reported, and each must have a
            // CONTACT row keyed by the user id.
            if ((userId != req.userId && mStore.approverOf(userId) != req.userId) || contact == null) {
                continue;
            }
            JsonArray items = new JsonArray();
            for (JsonObject row : mStore.rows("TIME_ATTENDANCE")) {
                // A row must be on the requested day and pass both filters. Under
                // overDistanceOnly, either clock distance above the limit keeps it, and a missing
                // distance counts as 0.
                if (row.get("UserID").getAsLong() != userId || !date.equals(day(row.get("OnDate")))
                        || (statusFilter != 0 && (row.get("AttendanceStatus").getAsInt() & statusFilter) == 0)
                        || (overDistanceOnly && intOf(row, "ClockInDistance") <= validDistance && intOf(row, "ClockOutDistance") <= validDistance)) {
                    continue;
                }
                JsonObject item = new JsonObject();
                for (String side : new String[]{"In", "Out"}) {
                    item.addProperty("Clock" + side + "Time", Store.toUtc(row.get("Clock" + side + "Time")));
                    JsonObject location = mStore.get("MAS_LOCATION", row.get("Clock" + side + "LocationID"));
                    // The location name is null when the clock location id matches no MAS_LOCATION
                    // row.
                    item.add("Clock" + side + "LocationName", location == null ? null : location.get("LocationText"));
                    item.add("Clock" + side + "Status", row.get("Clock" + side + "Status"));
                }
                items.add(item);
            }
            // A user with no matching rows is still listed with an empty item list, unless a
            // filter is set.
            if (items.size() == 0 && (statusFilter != 0 || overDistanceOnly)) {
                continue;
            }
            JsonObject entry = new JsonObject();
            for (String field : new String[]{"FName", "LName", "NickName"}) {
                entry.add(field, contact.get(field));
            }
            entry.add("ContactCode", contact.get("ContactCode"));
            entry.add("AttendanceReportItem", items);
            users.add(entry);
        }
        return list(users);
    }

    /**
     * Reads an int field, giving 0 when the field is missing or JSON null.
     */
    private static int intOf(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }}
