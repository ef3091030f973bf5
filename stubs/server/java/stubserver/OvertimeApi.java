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
import java.time.LocalTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RequestOvertime/*, RequestOvertimeReject/* and TimeAttendance/GetTimeAttendanceByUser: overtime requests with
 * their hours and rates, the approver's decisions, and requests to cancel approved overtime.
 */
public class OvertimeApi {
    static final String OT = "REQUEST_OVERTIME", CANCEL = "REQUEST_OVERTIME_REJECT";
    static final int APPROVED = 2, REJECTED = 3;
    /** enumNotificationType: overtime request and decision, cancel request and decision. */
    private static final int NOTIFY_REQUEST = 6, NOTIFY_DECISION = 7, NOTIFY_CANCEL = 19, NOTIFY_CANCEL_DECISION = 20;
    /** OTRateType 1: the shift's hours of a weekend or holiday; 2: hours beyond a shift. */
    static final double WORKDAY_RATE = 1.5, HOLIDAY_RATE = 1.0, HOLIDAY_OVER_RATE = 3.0;

    private final Store mStore;

    OvertimeApi(Store store) {
        mStore = store;
    }

    private static JsonObject json(Req req) {
        return JsonParser.parseString(req.field("Json")).getAsJsonObject();
    }

    private static JsonObject data(JsonElement items, JsonArray cancels) {
        JsonObject data = new JsonObject();
        data.add("Data", items);
        if (cancels != null) {
            data.add("OvertimeRejectData", cancels);
        }
        return data;
    }

    private static JsonArray array(JsonObject... rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    private static LocalDateTime time(JsonObject row, String name) {
        return Store.parseDate(row.get(name).getAsString());
    }

    private static String now() {
        return Store.toWire(LocalDateTime.now().withNano(0));
    }

    private static long overlapMinutes(LocalDateTime start, LocalDateTime end, LocalDateTime from, LocalDateTime to) {
        LocalDateTime a = start.isAfter(from) ? start : from, b = end.isBefore(to) ? end : to;
        return b.isAfter(a) ? Duration.between(a, b).toMinutes() : 0;
    }

    private JsonObject shift(long userId, LocalDate day) {
        for (JsonObject row : mStore.rows("TIME_ATTENDANCE")) {
            if (row.get("UserID").getAsLong() == userId && time(row, "OnDate").toLocalDate().equals(day)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The parts of the span by rate: on a workday it must lie outside the shift and is paid 1.5; on a weekend or
     * holiday the shift's hours less the rest time are paid 1.0 and the hours outside the shift 3.0.
     */
    JsonArray calculate(JsonObject ot) {
        LocalDateTime start = time(ot, "OtStart"), end = time(ot, "OtEnd");
        JsonObject shift = shift(ot.get("RequestBy").getAsLong(), start.toLocalDate());
        if (!end.isAfter(start)) {
            return array(error("The end of the overtime must be after its start."));
        }
        if (shift == null) {
            return array(error("There is no work shift on " + start.toLocalDate() + "."));
        }
        LocalDateTime in = time(shift, "ValidClockInTime"), out = time(shift, "ValidClockOutTime");
        LocalDate day = start.toLocalDate();
        LocalDateTime restFrom = day.atTime(LocalTime.parse(shift.get("StartRestTimeCode").getAsString()));
        LocalDateTime restTo = day.atTime(LocalTime.parse(shift.get("EndRestTimeCode").getAsString()));
        long span = Duration.between(start, end).toMinutes(), inShift = overlapMinutes(start, end, in, out);
        JsonArray parts = new JsonArray();
        if ((shift.get("AttendanceStatus").getAsInt() & (Store.ATTENDANCE_HOLIDAY | Store.ATTENDANCE_WEEKEND)) == 0) {
            if (inShift > 0) {
                return array(error(String.format("Overtime on a workday must be before %s or after %s.",
                        in.toLocalTime(), out.toLocalTime())));
            }
            parts.add(part(span, 2, WORKDAY_RATE, shift));
        } else {
            long worked = inShift - overlapMinutes(start, end, restFrom, restTo);
            if (worked > 0) {
                parts.add(part(worked, 1, HOLIDAY_RATE, shift));
            }
            if (span > inShift) {
                parts.add(part(span - inShift, 2, HOLIDAY_OVER_RATE, shift));
            }
            if (parts.size() == 0) {
                return array(error("The overtime lies wholly in the rest time."));
            }
        }
        return parts;
    }

    private static JsonObject error(String message) {
        JsonObject part = new JsonObject();
        part.addProperty("ErrMsg", message);
        return part;
    }

    private static JsonObject part(long minutes, int type, double rate, JsonObject shift) {
        JsonObject part = new JsonObject();
        part.addProperty("TimeSpanCurrentHour", String.format("%d:%02d", minutes / 60, minutes % 60));
        part.addProperty("CurrentHour", minutes / 60.0);
        part.addProperty("OTRateType", type);
        part.addProperty("OTRate", rate);
        part.addProperty("ErrMsg", "");
        part.add("TimeAttendanceID", shift.get("TimeAttendanceID"));
        return part;
    }

    JsonElement getStoreCalOTHour(Req req) {
        JsonObject ot = json(req);
        if (!ot.has("RequestBy")) {
            ot.addProperty("RequestBy", req.userId);
        }
        return HrServer.ok(data(calculate(ot), null));
    }

    private String fullName(long userId) {
        for (JsonObject contact : mStore.rows("CONTACT")) {
            if (contact.get("ContactID").getAsLong() == userId) {
                return contact.get("FNameOption").getAsString() + " " + contact.get("LNameOption").getAsString();
            }
        }
        return "";
    }

    private boolean isOwnWaiting(JsonObject row, long userId) {
        return row != null && row.get("UserID").getAsLong() == userId && row.get("OtStatus").getAsInt() == Store.WAITING;
    }

    /** POST and PUT RequestOvertime: a new request, or a change of one's own waiting request, with its hours. */
    JsonElement save(Req req) {
        JsonObject ot = json(req);
        long owner = Long.parseLong(req.field("OtUserID")), id = ot.get("OtRequestID").getAsLong();
        ot.addProperty("RequestBy", owner);
        JsonArray parts = calculate(ot);
        String error = parts.get(0).getAsJsonObject().get("ErrMsg").getAsString();
        if (!error.isEmpty()) {
            return HrServer.error(1, error);
        }
        if (owner != req.userId || (id != 0 && !isOwnWaiting(mStore.get(OT, new JsonPrimitive(id)), req.userId))) {
            return HrServer.error(1, "Only your own waiting overtime can be changed.");
        }
        ot.addProperty(Store.keyOf(OT), id);
        ot.addProperty("UserID", owner);
        ot.addProperty("OtStatus", Store.WAITING);
        ot.addProperty("CreateTime", id == 0 ? now() : mStore.get(OT, new JsonPrimitive(id)).get("CreateTime").getAsString());
        ot.addProperty("ExternalContactFullName", fullName(owner));
        for (JsonElement element : parts) {
            JsonObject part = element.getAsJsonObject();
            String prefix = part.get("OTRateType").getAsInt() == 1 ? "Normal" : "Over";
            ot.add(prefix + "Hour", part.get("CurrentHour"));
            ot.add(prefix + "Rate", part.get("OTRate"));
            ot.add(prefix + "RateType", part.get("OTRateType"));
        }
        JsonObject row = mStore.put(OT, ot);
        row.add("OtRequestID", row.get(Store.keyOf(OT)));
        if (id == 0) {
            mStore.notify(mStore.approverOf(owner), NOTIFY_REQUEST, owner, "Overtime request", row.get("OtRequestID"));
        }
        return HrServer.ok(otData(row));
    }

    private JsonObject otData(JsonObject row) {
        List<JsonObject> cancels = new ArrayList<>();
        for (JsonObject cancel : mStore.rows(CANCEL)) {
            if (cancel.get("OtRequestID").equals(row.get("OtRequestID"))) {
                cancels.add(cancel);
            }
        }
        Collections.reverse(cancels);
        return data(row, array(cancels.toArray(new JsonObject[0])));
    }

    JsonElement get(Req req) {
        JsonObject row = mStore.get(OT, new JsonPrimitive(Long.parseLong(req.path.get("id"))));
        if (row == null || (row.get("UserID").getAsLong() != req.userId && mStore.approverOf(row.get("UserID").getAsLong()) != req.userId)) {
            return HrServer.error(1, "The overtime request was not found.");
        }
        return HrServer.ok(otData(row));
    }

    JsonElement delete(Req req) {
        JsonPrimitive id = new JsonPrimitive(Long.parseLong(req.path.get("id")));
        JsonObject row = mStore.get(OT, id);
        if (!isOwnWaiting(row, req.userId)) {
            return HrServer.error(1, "Only your own waiting overtime can be deleted.");
        }
        mStore.delete(OT, id);
        return HrServer.ok(otData(row));
    }

    /** GetByParams/1 (to approve), /2 (mine) of the date's month, /3 (mine) of the date's day; status 0 is any. */
    JsonElement list(Req req) {
        String type = req.path.get("type");
        LocalDate day = Store.parseDate(req.path.get("date")).toLocalDate();
        int status = Integer.parseInt(req.path.get("status"));
        JsonArray items = new JsonArray();
        for (JsonObject row : mStore.rows(OT)) {
            LocalDate start = time(row, "OtStart").toLocalDate();
            long owner = row.get("UserID").getAsLong();
            boolean whose = type.equals("1") ? mStore.approverOf(owner) == req.userId : owner == req.userId;
            boolean when = type.equals("3") ? start.equals(day) : YearMonth.from(start).equals(YearMonth.from(day));
            if (whose && when && (status == 0 || row.get("OtStatus").getAsInt() == status)) {
                items.add(row);
            }
        }
        return HrServer.ok(data(items, null));
    }

    private JsonObject decide(long id, int approver, int status, JsonElement note) {
        JsonObject row = mStore.get(OT, new JsonPrimitive(id));
        if (row == null || row.get("OtStatus").getAsInt() != Store.WAITING
                || mStore.approverOf(row.get("UserID").getAsLong()) != approver) {
            return null;
        }
        row.addProperty("OtStatus", status);
        if (note != null) {
            row.add("Reason", note);
        }
        row.addProperty("ApproveBy", approver);
        row.addProperty("ApproveTime", now());
        mStore.put(OT, row);
        mStore.notify(row.get("UserID").getAsLong(), NOTIFY_DECISION, approver, "Overtime request answered", row.get(Store.keyOf(OT)));
        return row;
    }

    JsonElement approve(Req req) {
        return decideOne(req, APPROVED);
    }

    JsonElement reject(Req req) {
        return decideOne(req, REJECTED);
    }

    private JsonElement decideOne(Req req, int status) {
        JsonObject ot = json(req);
        JsonObject row = decide(ot.get("OtRequestID").getAsLong(), req.userId, status, ot.get("Reason"));
        return row == null ? HrServer.error(1, "Only waiting overtime of your team can be approved or rejected.")
                : HrServer.ok(otData(row));
    }

    JsonElement approveAll(Req req) {
        return decideAll(req, APPROVED);
    }

    JsonElement rejectAll(Req req) {
        return decideAll(req, REJECTED);
    }

    private JsonElement decideAll(Req req, int status) {
        JsonArray items = new JsonArray();
        for (JsonElement id : req.ids()) {
            JsonObject row = decide(id.getAsLong(), req.userId, status, null);
            if (row != null) {
                items.add(row);
            }
        }
        return items.size() == 0 ? HrServer.error(1, "None of these is waiting overtime of your team.")
                : HrServer.ok(data(items, null));
    }

    /** POST RequestOvertimeReject: asks the approver to cancel one's own approved overtime. */
    JsonElement requestCancel(Req req) {
        JsonObject cancel = json(req);
        JsonObject ot = mStore.get(OT, cancel.get("OtRequestID"));
        if (ot == null || ot.get("UserID").getAsLong() != req.userId || ot.get("OtStatus").getAsInt() != APPROVED
                || hasWaitingCancel(ot)) {
            return HrServer.error(1, "Only your own approved overtime can be asked to cancel, one request at a time.");
        }
        cancel.remove("RequestOtRejectID");
        cancel.addProperty("OtRejectStatus", Store.WAITING);
        cancel.addProperty("UserID", req.userId);
        cancel.addProperty("NextApproverID", mStore.approverOf(req.userId));
        JsonObject row = mStore.put(CANCEL, cancel);
        row.add("RequestOtRejectID", row.get(Store.keyOf(CANCEL)));
        mStore.notify(mStore.approverOf(req.userId), NOTIFY_CANCEL, req.userId, "Overtime cancel request", row.get("RequestOtRejectID"));
        return HrServer.ok(data(array(row), null));
    }

    private boolean hasWaitingCancel(JsonObject ot) {
        for (JsonElement cancel : otData(ot).getAsJsonArray("OvertimeRejectData")) {
            if (cancel.getAsJsonObject().get("OtRejectStatus").getAsInt() == Store.WAITING) {
                return true;
            }
        }
        return false;
    }

    JsonElement approveCancel(Req req) {
        return decideCancel(req, APPROVED);
    }

    JsonElement rejectCancel(Req req) {
        return decideCancel(req, REJECTED);
    }

    /** An approved cancel turns the overtime to rejected. */
    private JsonElement decideCancel(Req req, int status) {
        JsonObject sent = json(req);
        JsonObject row = mStore.get(CANCEL, sent.get("RequestOtRejectID"));
        if (row == null || row.get("OtRejectStatus").getAsInt() != Store.WAITING || row.get("NextApproverID").getAsLong() != req.userId) {
            return HrServer.error(1, "Only a waiting cancel request sent to you can be approved or rejected.");
        }
        row.addProperty("OtRejectStatus", status);
        row.add("Note", sent.get("Note"));
        row.addProperty("ApproveBy", req.userId);
        row.addProperty("ApproveTime", now());
        mStore.put(CANCEL, row);
        mStore.notify(row.get("UserID").getAsLong(), NOTIFY_CANCEL_DECISION, req.userId, "Overtime cancel request answered", row.get(Store.keyOf(CANCEL)));
        if (status == APPROVED) {
            JsonObject ot = mStore.get(OT, row.get("OtRequestID"));
            ot.addProperty("OtStatus", REJECTED);
            mStore.put(OT, ot);
        }
        return HrServer.ok(data(array(row), null));
    }

    /** GetByParams/1: the cancel requests sent to the user, of overtime in the date's month; status 0 is any. */
    JsonElement cancelList(Req req) {
        YearMonth month = YearMonth.from(Store.parseDate(req.path.get("date")));
        int status = Integer.parseInt(req.path.get("status"));
        JsonArray items = new JsonArray(), cancels = new JsonArray();
        for (JsonObject cancel : mStore.rows(CANCEL)) {
            JsonObject ot = mStore.get(OT, cancel.get("OtRequestID"));
            if (ot != null && cancel.get("NextApproverID").getAsLong() == req.userId
                    && YearMonth.from(time(ot, "OtStart")).equals(month)
                    && (status == 0 || cancel.get("OtRejectStatus").getAsInt() == status)) {
                items.add(ot);
                cancels.add(cancel);
            }
        }
        return HrServer.ok(data(items, cancels));
    }

    /** GET RequestOvertimeReject/{id}: the cancel request with its overtime. */
    JsonElement getCancel(Req req) {
        JsonObject cancel = mStore.get(CANCEL, new JsonPrimitive(Long.parseLong(req.path.get("id"))));
        if (cancel == null || (cancel.get("UserID").getAsLong() != req.userId && cancel.get("NextApproverID").getAsLong() != req.userId)) {
            return HrServer.error(1, "The cancel request was not found.");
        }
        return HrServer.ok(data(mStore.get(OT, cancel.get("OtRequestID")), array(cancel)));
    }

    /** The shift of one user on one day (the approver sees the requester's). */
    JsonElement timeAttendanceByUser(Req req) {
        JsonObject shift = shift(Long.parseLong(req.field("RequestUserID")), Store.parseDate(req.field("OnDate")).toLocalDate());
        return HrServer.ok(data(shift == null ? new JsonArray() : array(shift), null));
    }
}
