// Part of the stand-in of the company's HR server (stubs/server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Leave/*, LeaveSummary/* and RequestLeaveReject/*: leaves and their statuses, leave days, texts,
 * periods and yearly stats from the leave types, holidays and the seed shift; cancel requests.
 */
public class LeaveApi {
    static final int WAITING = 1, APPROVED = 2, REJECTED = 3;
    /** enumNotificationType: leave request and decision, cancel request and decision (keyed by the leave, as the app opens them). */
    private static final int NOTIFY_REQUEST = 1, NOTIFY_DECISION = 2, NOTIFY_CANCEL = 13, NOTIFY_CANCEL_DECISION = 14;
    private static final DateTimeFormatter PLAIN = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String[] FORM_FIELDS = {"LeaveTypeID", "Reason", "StartDate", "EndDate", "IsIncHoliday",
            "IsAllDayLeave", "LeaveChoice", "Note", "ChildBirthday", "IsAdmin"};
    private final Store mStore;

    LeaveApi(Store store) {
        mStore = store;
    }

    // ---- leave days from the shift, weekends and holidays ----

    private LocalDateTime at(LocalDate day, String key) {
        return day.atTime(LocalTime.parse(mStore.shift().get(key).getAsString()));
    }

    private boolean isWorkingDay(LocalDate day, JsonObject type) {
        if (type != null && "Y".equals(str(type, "IsCntHoliday"))) {
            return true;
        }
        if (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
            return false;
        }
        for (JsonObject holiday : mStore.rows("HOLIDAY")) {
            if (Store.parseDate(str(holiday, "HolidayDate")).toLocalDate().equals(day)) {
                return false;
            }
        }
        return true;
    }

    private static long overlap(LocalDateTime a, LocalDateTime b, LocalDateTime c, LocalDateTime d) {
        LocalDateTime from = a.isAfter(c) ? a : c, to = b.isBefore(d) ? b : d;
        return to.isAfter(from) ? Duration.between(from, to).toMinutes() : 0;
    }

    private long workMinutes(LocalDateTime start, LocalDateTime end, JsonObject type) {
        long total = 0;
        for (LocalDate day = start.toLocalDate(); !day.isAfter(end.toLocalDate()); day = day.plusDays(1)) {
            if (isWorkingDay(day, type)) {
                total += overlap(start, end, at(day, "ClockIn"), at(day, "ClockOut"))
                        - overlap(start, end, at(day, "StartRest"), at(day, "EndRest"));
            }
        }
        return total;
    }

    private long dayMinutes() {
        LocalDate day = LocalDate.now();
        return Duration.between(at(day, "ClockIn"), at(day, "ClockOut")).toMinutes()
                - Duration.between(at(day, "StartRest"), at(day, "EndRest")).toMinutes();
    }

    /** "{0}" day, "{1}" hour, "{2}" minutes, as Utils.getDisplayLeaveText fills them. */
    private String leaveText(long minutes) {
        long days = minutes / dayMinutes(), rest = minutes % dayMinutes();
        String text = (days > 0 ? days + " {0} " : "") + (rest / 60 > 0 ? rest / 60 + " {1} " : "")
                + (rest % 60 > 0 ? rest % 60 + " {2}" : "");
        return text.isEmpty() ? "0 {0}" : text.trim();
    }

    /** Fixed choices ("1|0", "0.5|1", "0.5|2") count their day part; custom ("6") counts the shift minutes. */
    private void computeAmount(JsonObject leave) {
        String choice = str(leave, "LeaveChoice");
        if (choice != null && choice.contains("|")) {
            double days = Double.parseDouble(choice.split("\\|")[0]);
            leave.addProperty("AmountDay", days);
            leave.addProperty("LeaveText", (days == Math.floor(days) ? String.valueOf((long) days) : String.valueOf(days)) + " {0}");
        } else {
            long minutes = workMinutes(Store.parseDate(str(leave, "StartDate")), Store.parseDate(str(leave, "EndDate")),
                    mStore.get("MAS_LEAVE_TYPE", leave.get("LeaveTypeID")));
            leave.addProperty("AmountDay", (double) minutes / dayMinutes());
            leave.addProperty("LeaveText", leaveText(minutes));
        }
    }

    JsonElement getLeaveText(Req req) {
        JsonObject type = mStore.get("MAS_LEAVE_TYPE", JsonParser.parseString(req.path.get("leaveTypeID")));
        if (type == null) {
            return HrServer.error(2, "Unknown leave type.");
        }
        long minutes = workMinutes(Store.parseDate(req.path.get("startLeave")), Store.parseDate(req.path.get("endLeave")), type);
        JsonObject data = new JsonObject();
        data.addProperty("Data", leaveText(minutes));
        return HrServer.ok(data);
    }

    /** The day's period for a full day (part 0), its first half (1, before the rest) or second half (2). */
    JsonElement getLeavePeriod(Req req) {
        JsonObject type = mStore.get("MAS_LEAVE_TYPE", JsonParser.parseString(req.path.get("leaveTypeID")));
        LocalDate day = Store.parseDate(req.path.get("onDate")).toLocalDate();
        int part = Integer.parseInt(req.path.get("partDate"));
        JsonArray periods = new JsonArray();
        if (isWorkingDay(day, type)) {
            JsonObject period = new JsonObject();
            period.addProperty("StartDate", at(day, part == 2 ? "EndRest" : "ClockIn").format(PLAIN));
            period.addProperty("EndDate", at(day, part == 1 ? "StartRest" : "ClockOut").format(PLAIN));
            periods.add(period);
        }
        JsonObject data = new JsonObject();
        data.add("Data", periods);
        return HrServer.ok(data);
    }

    /** Per active type: days taken (waiting or approved) in the year against the type's maximum. */
    JsonElement getYearStat(Req req) {
        int year = Integer.parseInt(req.path.get("year"));
        long userId = Long.parseLong(req.path.get("id"));
        JsonArray items = new JsonArray();
        for (JsonObject type : mStore.rows("MAS_LEAVE_TYPE")) {
            if (!"Y".equals(str(type, "IsActive"))) {
                continue;
            }
            double used = 0;
            for (JsonObject leave : leaves()) {
                if (leave.get("UserID").getAsLong() == userId && leave.get("LeaveTypeID").equals(type.get("LeaveTypeID"))
                        && leave.get("LeaveStatus").getAsInt() != REJECTED
                        && Store.parseDate(str(leave, "StartDate")).getYear() == year) {
                    used += leave.get("AmountDay").getAsDouble();
                }
            }
            JsonObject item = new JsonObject();
            item.add("LeaveName", type.get("LeaveName"));
            item.addProperty("AmountDay", used);
            item.addProperty("AmountDayText", String.format("(%s/%s)", trim(used), type.get("MaxLeaveDay").getAsString()));
            item.add("OverrideAmt", type.get("MaxLeaveDay"));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("Data", items);
        return HrServer.ok(data);
    }

    // ---- the leaves ----

    private List<JsonObject> leaves() {
        List<JsonObject> rows = mStore.rows("LEAVE");
        rows.removeIf(row -> "Y".equals(str(row, "IsDeleted")));
        return rows;
    }

    /** A copy for the Leave/... online answers: the app reads their times as UTC wall-clock times. */
    private static JsonObject online(JsonObject leave) {
        return Store.withUtcTimes(leave, "StartDate", "EndDate", "ApproveTime", "CreateTime");
    }

    private static JsonObject list(Iterable<JsonObject> rows) {
        JsonArray items = new JsonArray();
        rows.forEach(row -> items.add(online(row)));
        JsonObject data = new JsonObject();
        data.add("Data", items);
        return HrServer.ok(data);
    }

    private static JsonObject one(JsonObject leave) {
        JsonObject data = new JsonObject();
        data.add("Data", leave);
        return HrServer.ok(data);
    }

    private static boolean statusMatches(JsonObject row, String field, String status) {
        return "0".equals(status) || row.get(field).getAsString().equals(status);
    }

    /** The user's leaves that end within a year before the date, in the given status (0: all). */
    JsonElement getUserLeaveList(Req req) {
        LocalDateTime from = Store.parseDate(req.path.get("date")).minusYears(1);
        List<JsonObject> rows = leaves();
        rows.removeIf(row -> row.get("UserID").getAsLong() != req.userId
                || !statusMatches(row, "LeaveStatus", req.path.get("getAll"))
                || Store.parseDate(str(row, "EndDate")).isBefore(from));
        return list(rows);
    }

    /** Leaves of the users this approver approves, starting in the year, in the given status (0: all). */
    JsonElement getApproveList(Req req) {
        List<JsonObject> rows = leaves();
        rows.removeIf(row -> mStore.approverOf(row.get("UserID").getAsLong()) != req.userId
                || !statusMatches(row, "LeaveStatus", req.path.get("getAll"))
                || Store.parseDate(str(row, "StartDate")).getYear() != Integer.parseInt(req.path.get("date")));
        return list(rows);
    }

    JsonElement getLeave(Req req) {
        JsonObject leave = mStore.get("LEAVE", JsonParser.parseString(req.path.get("id")));
        return list(leave == null ? List.of() : List.of(leave));
    }

    JsonElement create(Req req) {
        JsonObject leave = new JsonObject();
        JsonElement answer = save(req, leave);
        if (leave.has("LeaveID")) {
            mStore.notify(mStore.approverOf(req.userId), NOTIFY_REQUEST, req.userId, "Leave request", leave.get("LeaveID"));
        }
        return answer;
    }

    JsonElement update(Req req) {
        JsonObject form = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        JsonObject leave = mStore.get("LEAVE", form.get("LeaveID"));
        if (leave == null || leave.get("UserID").getAsLong() != req.userId) {
            return HrServer.error(2, "The leave is not found.");
        }
        if (leave.get("LeaveStatus").getAsInt() != WAITING) {
            return HrServer.error(2, "Only a waiting leave can be changed.");
        }
        return save(req, leave.deepCopy());
    }

    private JsonElement save(Req req, JsonObject leave) {
        JsonObject form = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        for (String key : FORM_FIELDS) {
            if (form.has(key)) {
                leave.add(key, form.get(key));
            }
        }
        if (mStore.get("MAS_LEAVE_TYPE", leave.get("LeaveTypeID")) == null || str(leave, "Reason") == null
                || str(leave, "Reason").isEmpty()) {
            return HrServer.error(2, "A leave needs its type and reason.");
        }
        if (Store.parseDate(str(leave, "EndDate")).isBefore(Store.parseDate(str(leave, "StartDate")))) {
            return HrServer.error(2, "The leave ends before it starts.");
        }
        leave.addProperty("UserID", req.userId);
        leave.addProperty("IsIncHoliday", str(mStore.get("MAS_LEAVE_TYPE", leave.get("LeaveTypeID")), "IsCntHoliday"));
        leave.addProperty("IsAllDayLeave", "1|0".equals(str(leave, "LeaveChoice")) ? "Y" : "N");
        leave.addProperty("IsAdmin", "N");
        leave.addProperty("LeaveStatus", WAITING);
        leave.addProperty("IsDeleted", "N");
        leave.remove("ApproveUserID");
        leave.remove("ApproveTime");
        if (!leave.has("CreateTime")) {
            leave.addProperty("CreateTime", LocalDateTime.now().withNano(0).format(PLAIN));
        }
        if (req.fileNames.containsKey("file")) {
            leave.addProperty("AttnFile", req.fileNames.get("file"));
            mStore.putFile("LeaveAttachFile/" + req.fileNames.get("file"), req.files.get("file"));
        }
        computeAmount(leave);
        return one(mStore.put("LEAVE", leave));
    }

    JsonElement delete(Req req) {
        JsonObject leave = mStore.get("LEAVE", JsonParser.parseString(req.path.get("id")));
        if (leave == null || leave.get("UserID").getAsLong() != req.userId) {
            return HrServer.error(2, "The leave is not found.");
        }
        if (leave.get("LeaveStatus").getAsInt() != WAITING) {
            return HrServer.error(2, "Only a waiting leave can be deleted.");
        }
        mStore.delete("LEAVE", leave.get("LeaveID"));
        return one(leave);
    }

    /** Approves (APPROVED) or rejects (REJECTED) a waiting leave of a user this one approves. */
    private JsonObject decide(long leaveId, int status, String note, int approverId) {
        JsonObject stored = mStore.get("LEAVE", new com.google.gson.JsonPrimitive(leaveId));
        if (stored == null || mStore.approverOf(stored.get("UserID").getAsLong()) != approverId
                || stored.get("LeaveStatus").getAsInt() != WAITING) {
            return null;
        }
        JsonObject leave = stored.deepCopy();
        leave.addProperty("LeaveStatus", status);
        leave.addProperty("ApproveUserID", approverId);
        leave.addProperty("ApproveTime", LocalDateTime.now().withNano(0).format(PLAIN));
        if (note != null) {
            leave.addProperty("Note", note);
        }
        mStore.put("LEAVE", leave);
        mStore.notify(leave.get("UserID").getAsLong(), NOTIFY_DECISION, approverId, "Leave request answered", leave.get("LeaveID"));
        return leave;
    }

    JsonElement approve(Req req) {
        return decideOne(req, APPROVED);
    }

    JsonElement reject(Req req) {
        return decideOne(req, REJECTED);
    }

    private JsonElement decideOne(Req req, int status) {
        JsonObject form = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        JsonObject leave = decide(form.get("LeaveID").getAsLong(), status, str(form, "Note"), req.userId);
        return leave == null ? HrServer.error(2, "This leave is not waiting for your approval.") : one(leave);
    }

    JsonElement approveAll(Req req) {
        return decideAll(req, APPROVED);
    }

    JsonElement rejectAll(Req req) {
        return decideAll(req, REJECTED);
    }

    private JsonElement decideAll(Req req, int status) {
        List<JsonObject> done = new java.util.ArrayList<>();
        for (JsonElement id : req.ids()) {
            JsonObject leave = decide(id.getAsLong(), status, null, req.userId);
            if (leave == null) {
                return HrServer.error(2, "Leave " + id + " is not waiting for your approval.");
            }
            done.add(leave);
        }
        return list(done);
    }

    // ---- requests to cancel an approved leave ----

    private JsonObject rejects(List<JsonObject> requests) {
        JsonArray items = new JsonArray(), leaves = new JsonArray();
        for (JsonObject request : requests) {
            items.add(request);
            leaves.add(mStore.rows("LEAVE").stream().filter(l -> l.get("LeaveID").equals(request.get("LeaveID")))
                    .findFirst().orElse(null));
        }
        JsonObject data = new JsonObject();
        data.add("Data", items);
        data.add("LeaveData", leaves);
        return HrServer.ok(data);
    }

    JsonElement createReject(Req req) {
        JsonObject form = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        JsonObject leave = mStore.get("LEAVE", form.get("LeaveID"));
        if (leave == null || leave.get("UserID").getAsLong() != req.userId
                || leave.get("LeaveStatus").getAsInt() != APPROVED || "Y".equals(str(leave, "IsDeleted"))) {
            return HrServer.error(2, "Only an approved leave of yours can be cancelled.");
        }
        for (JsonObject other : mStore.rows("REQUEST_LEAVE_REJECT")) {
            if (other.get("LeaveID").equals(leave.get("LeaveID")) && other.get("RequestLeaveRejectStatus").getAsInt() == WAITING) {
                return HrServer.error(7, "A cancel request for this leave is already waiting.");
            }
        }
        JsonObject request = new JsonObject();
        request.add("LeaveID", leave.get("LeaveID"));
        request.addProperty("UserID", req.userId);
        request.add("Reason", form.get("Reason"));
        request.addProperty("RequestLeaveRejectStatus", WAITING);
        request.addProperty("NextApproverID", mStore.approverOf(req.userId));
        mStore.notify(mStore.approverOf(req.userId), NOTIFY_CANCEL, req.userId, "Leave cancel request", leave.get("LeaveID"));
        return rejects(List.of(mStore.put("REQUEST_LEAVE_REJECT", request)));
    }

    /** The latest cancel request of a leave (by the leave's id), with the leave. */
    JsonElement getReject(Req req) {
        JsonObject latest = null;
        for (JsonObject request : mStore.rows("REQUEST_LEAVE_REJECT")) {
            if (request.get("LeaveID").getAsString().equals(req.path.get("id"))) {
                latest = request;
            }
        }
        if (latest == null) {
            JsonObject data = new JsonObject();
            data.add("Data", new JsonArray());
            data.add("LeaveData", new JsonArray());
            return HrServer.ok(data);
        }
        return rejects(List.of(latest));
    }

    /** Cancel requests of the users this approver approves, for leaves starting in the year, in the status (0: all). */
    JsonElement getRejects(Req req) {
        List<JsonObject> rows = mStore.rows("REQUEST_LEAVE_REJECT");
        rows.removeIf(row -> mStore.approverOf(row.get("UserID").getAsLong()) != req.userId
                || !statusMatches(row, "RequestLeaveRejectStatus", req.path.get("param3")));
        List<JsonObject> result = new java.util.ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject leave = mStore.rows("LEAVE").stream().filter(l -> l.get("LeaveID").equals(row.get("LeaveID")))
                    .findFirst().orElse(null);
            if (leave != null && Store.parseDate(str(leave, "StartDate")).getYear() == Integer.parseInt(req.path.get("param2"))) {
                result.add(row);
            }
        }
        return rejects(result);
    }

    JsonElement approveReject(Req req) {
        return decideReject(req, APPROVED);
    }

    JsonElement rejectReject(Req req) {
        return decideReject(req, REJECTED);
    }

    /** An approved cancel request cancels its leave: the leave is marked deleted. */
    private JsonElement decideReject(Req req, int status) {
        JsonObject form = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        JsonObject stored = mStore.get("REQUEST_LEAVE_REJECT", form.get("RequestLeaveRejectID"));
        if (stored == null || mStore.approverOf(stored.get("UserID").getAsLong()) != req.userId
                || stored.get("RequestLeaveRejectStatus").getAsInt() != WAITING) {
            return HrServer.error(2, "This request is not waiting for your approval.");
        }
        JsonObject request = stored.deepCopy();
        request.addProperty("RequestLeaveRejectStatus", status);
        request.addProperty("ApproveUserID", req.userId);
        request.addProperty("ApproveTime", LocalDateTime.now().withNano(0).format(PLAIN));
        request.add("Note", form.get("Note"));
        mStore.put("REQUEST_LEAVE_REJECT", request);
        mStore.notify(request.get("UserID").getAsLong(), NOTIFY_CANCEL_DECISION, req.userId, "Leave cancel request answered", request.get("LeaveID"));
        if (status == APPROVED) {
            JsonObject leave = mStore.get("LEAVE", request.get("LeaveID")).deepCopy();
            leave.addProperty("IsDeleted", "Y");
            mStore.put("LEAVE", leave);
        }
        return rejects(List.of(request));
    }

    private static String trim(double value) {
        return value == Math.floor(value) ? String.valueOf((long) value) : String.format("%.2f", value);
    }

    private static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
