// Part of the stand-in of the company's HR server (stubs/server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Set;

/**
 * RequestJob/*: a user's requests to change a job's clock-in and clock-out, listed for their owner
 * or their approver, approved or rejected one by one or many at once. Online answers carry UTC
 * times without an offset.
 */
public class RequestJobApi {
    private static final String TABLE = "REQUEST_JOB";
    private static final int APPROVED = 2, REJECTED = 3, NOTIFY_REQUEST = 15, NOTIFY_DECISION = 16;
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private final Store mStore;

    RequestJobApi(Store store) {
        mStore = store;
    }

    /** {kind}: 1 waiting on me as approver, 2 mine in the month of {date}, 3 mine on the day of {date}; {status} 0 is all. */
    JsonElement getByParams(Req req) {
        int kind = Integer.parseInt(req.path.get("kind"));
        int status = Integer.parseInt(req.path.get("status"));
        LocalDateTime date = Store.parseDate(req.path.get("date"));
        JsonArray list = new JsonArray();
        for (JsonObject row : mStore.rows(TABLE)) {
            long owner = row.get("UserID").getAsLong();
            LocalDateTime onDate = Store.parseDate(row.get("OnDate").getAsString());
            boolean mine = kind == 1 ? mStore.approverOf(owner) == req.userId : owner == req.userId;
            boolean inRange = kind == 3 ? onDate.toLocalDate().equals(date.toLocalDate())
                    : onDate.getYear() == date.getYear() && onDate.getMonth() == date.getMonth();
            if (mine && inRange && (status == 0 || row.get("RequestJobStatus").getAsInt() == status)) {
                list.add(toUtc(row));
            }
        }
        return wrap(list);
    }

    JsonElement get(Req req) {
        JsonObject row = mStore.get(TABLE, new JsonPrimitive(req.path.get("id")));
        if (row == null || !canSee(row, req.userId)) {
            return HrServer.error(1, "The job request was not found.");
        }
        return wrap(toUtc(row));
    }

    JsonElement create(Req req) {
        JsonObject row = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        row.remove("RequestJobID");
        row.addProperty("UserID", req.userId);
        row.addProperty("RequestBy", req.userId);
        row.addProperty("NextApproverID", mStore.approverOf(req.userId));
        row.addProperty("RequestJobStatus", Store.WAITING);
        row.addProperty("IsDeleted", "N");
        row.addProperty("RequestTime", Store.toWire(LocalDateTime.now()));
        mStore.put(TABLE, row);
        mStore.notify(mStore.approverOf(req.userId), NOTIFY_REQUEST, req.userId, "Job request", row.get("RequestJobID"));
        return wrap(toUtc(row));
    }

    JsonElement update(Req req) {
        JsonObject sent = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        JsonObject old = ownWaiting(sent.get("RequestJobID"), req.userId);
        if (old == null) {
            return HrServer.error(1, "Only your own waiting job request can be changed.");
        }
        JsonObject row = old.deepCopy();
        for (String field : new String[]{"JobCode", "ProjectID", "JobDetail", "RequestNote", "OnDate",
                "CheckInLocationID", "CheckInLatitude", "CheckInLongitude", "CheckInTime",
                "CheckOutLocationID", "CheckOutLatitude", "CheckOutLongitude", "CheckOutTime"}) {
            if (sent.has(field)) {
                row.add(field, sent.get(field));
            }
        }
        return wrap(toUtc(mStore.put(TABLE, row)));
    }

    JsonElement delete(Req req) {
        JsonObject row = ownWaiting(new JsonPrimitive(req.path.get("id")), req.userId);
        if (row == null) {
            return HrServer.error(1, "Only your own waiting job request can be deleted.");
        }
        mStore.delete(TABLE, row.get("RequestJobID"));
        return wrap(toUtc(row));
    }

    JsonElement approve(Req req) {
        return decideOne(req, APPROVED);
    }

    JsonElement reject(Req req) {
        return decideOne(req, REJECTED);
    }

    JsonElement approveAll(Req req) {
        return decideAll(req, APPROVED);
    }

    JsonElement rejectAll(Req req) {
        return decideAll(req, REJECTED);
    }

    private JsonElement decideOne(Req req, int status) {
        JsonObject sent = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        JsonObject row = decide(sent.get("RequestJobID"), status, sent.get("ApproveNote"), req.userId);
        return row == null ? notWaiting() : wrap(toUtc(row));
    }

    private JsonElement decideAll(Req req, int status) {
        Set<JsonElement> ids = req.ids();
        for (JsonElement id : ids) {
            if (waitingForMe(id, req.userId) == null) {
                return notWaiting();
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            list.add(toUtc(decide(id, status, null, req.userId)));
        }
        return wrap(list);
    }

    private JsonObject decide(JsonElement id, int status, JsonElement note, int approver) {
        JsonObject row = waitingForMe(id, approver);
        if (row == null) {
            return null;
        }
        row = row.deepCopy();
        row.addProperty("RequestJobStatus", status);
        row.addProperty("ApproveBy", approver);
        row.addProperty("ApproveTime", Store.toWire(LocalDateTime.now()));
        if (note != null) {
            row.add("ApproveNote", note);
        }
        mStore.put(TABLE, row);
        mStore.notify(row.get("UserID").getAsLong(), NOTIFY_DECISION, approver, "Job request answered", id);
        return row;
    }

    private JsonObject waitingForMe(JsonElement id, int approver) {
        JsonObject row = mStore.get(TABLE, id);
        return row != null && row.get("RequestJobStatus").getAsInt() == Store.WAITING
                && mStore.approverOf(row.get("UserID").getAsLong()) == approver ? row : null;
    }

    private JsonObject ownWaiting(JsonElement id, int userId) {
        JsonObject row = mStore.get(TABLE, id);
        return row != null && row.get("UserID").getAsLong() == userId
                && row.get("RequestJobStatus").getAsInt() == Store.WAITING ? row : null;
    }

    private boolean canSee(JsonObject row, int userId) {
        long owner = row.get("UserID").getAsLong();
        return owner == userId || mStore.approverOf(owner) == userId;
    }

    private static JsonObject notWaiting() {
        return HrServer.error(1, "The job request is no longer waiting for your approval.");
    }

    /** The app reads these answers as UTC wall-clock times without an offset. */
    private static JsonObject toUtc(JsonObject row) {
        JsonObject copy = row.deepCopy();
        for (Map.Entry<String, JsonElement> field : copy.entrySet()) {
            JsonElement value = field.getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                    && value.getAsString().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d(Z|[+-]\\d\\d:\\d\\d)")) {
                field.setValue(new JsonPrimitive(Store.parseDate(value.getAsString()).atZone(ZoneId.systemDefault())
                        .withZoneSameInstant(ZoneOffset.UTC).format(UTC)));
            }
        }
        return copy;
    }

    /** Both list and single answers nest their payload in a second "Data". */
    private static JsonObject wrap(JsonElement payload) {
        JsonObject data = new JsonObject();
        data.add("Data", payload);
        return HrServer.ok(data);
    }
}
