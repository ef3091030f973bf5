// Part of the stand-in of the company's HR server (stubs/server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.List;

/** RequestDocument/*: certificate requests, their approval, and the issued files under Files/RequestDocument/. */
public class DocumentApi {
    static final String TABLE = "REQUEST_DOCUMENT", FILES = "REQUEST_DOCUMENT_FILE";
    private static final int APPROVED = 2, REJECTED = 3, NOTIFY_REQUEST = 17, NOTIFY_DECISION = 18;
    private static final String[] DATES = {"OnDate", "TravelStart", "TravelEnd", "OnDutyDate", "ApproveTime"};
    private final Store mStore;

    DocumentApi(Store store) {
        mStore = store;
    }

    /** Creates a request, or changes the caller's own waiting one; either way it waits for the caller's approver. */
    JsonElement save(Req req) {
        JsonObject row = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        JsonElement id = row.remove("RequestDocID");
        if (id != null && id.getAsLong() > 0 && waiting(id, "UserID", req.userId) == null) {
            return HrServer.error(2, "This request can no longer be changed.");
        }
        row.add(Store.keyOf(TABLE), id);
        row.addProperty("UserID", req.userId);
        row.addProperty("RequestStatus", Store.WAITING);
        row.addProperty("NextApproverID", mStore.approverOf(req.userId));
        row.addProperty("IsAllowDownloadFile", "N");
        if (!row.has("RequestDocLanguage")) {
            row.addProperty("RequestDocLanguage", 0);
        }
        mStore.put(TABLE, row);
        if (id == null || id.getAsLong() <= 0) {
            mStore.notify(mStore.approverOf(req.userId), NOTIFY_REQUEST, req.userId, "Certificate request", row.get(Store.keyOf(TABLE)));
        }
        return one(row);
    }

    JsonElement list(Req req) {
        boolean mine = req.path.get("who").equals("2");
        int type = Integer.parseInt(req.path.get("type")), status = Integer.parseInt(req.path.get("status"));
        JsonArray items = new JsonArray();
        List<JsonObject> rows = mStore.rows(TABLE);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i);
            boolean visible = mine ? is(row, "UserID", req.userId)
                    : is(row, "NextApproverID", req.userId) || is(row, "ApproveUserID", req.userId);
            if (visible && (type == 0 || is(row, "DocumentType", type)) && (status == 0 || is(row, "RequestStatus", status))) {
                items.add(toApp(row));
            }
        }
        return HrServer.ok(wrap(items));
    }

    JsonElement get(Req req) {
        JsonObject row = mStore.get(TABLE, JsonParser.parseString(req.path.get("id")));
        if (row == null) {
            return HrServer.error(2, "The request was not found.");
        }
        JsonArray items = new JsonArray();
        items.add(toApp(row));
        return HrServer.ok(wrap(items));
    }

    JsonElement delete(Req req) {
        JsonElement id = JsonParser.parseString(req.path.get("id"));
        if (waiting(id, "UserID", req.userId) == null) {
            return HrServer.error(2, "This request can no longer be deleted.");
        }
        mStore.delete(TABLE, id);
        return HrServer.ok(wrap(new JsonArray()));
    }

    JsonElement approve(Req req) {
        return decide(req, true);
    }

    JsonElement reject(Req req) {
        return decide(req, false);
    }

    /** The next approver approves (passing it on to their own approver, if any) or rejects. */
    private JsonElement decide(Req req, boolean approve) {
        JsonObject item = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        JsonObject row = waiting(item.get("RequestDocID"), "NextApproverID", req.userId);
        if (row == null) {
            return HrServer.error(2, "This request is not waiting for you.");
        }
        row.add("ApproveNote", item.get("ApproveNote"));
        row.addProperty("ApproveUserID", req.userId);
        row.addProperty("ApproveTime", Store.toWire(LocalDateTime.now().withNano(0)));
        int next = mStore.approverOf(req.userId);
        if (!approve) {
            row.addProperty("RequestStatus", REJECTED);
        } else if (next > 0) {
            row.addProperty("NextApproverID", next);
        } else {
            row.addProperty("RequestStatus", APPROVED);
            row.addProperty("IsAllowDownloadFile", "Y");
            makeFiles(row);
        }
        mStore.put(TABLE, row);
        if (approve && next > 0) {
            mStore.notify(next, NOTIFY_REQUEST, req.userId, "Certificate request", row.get(Store.keyOf(TABLE)));
        } else {
            mStore.notify(row.get("UserID").getAsLong(), NOTIFY_DECISION, req.userId, "Certificate request answered", row.get(Store.keyOf(TABLE)));
        }
        return one(row);
    }

    /** A small text document in Thai and in English for the approved request. */
    private void makeFiles(JsonObject row) {
        JsonObject contact = mStore.get("CONTACT", row.get("UserID"));
        long id = row.get(Store.keyOf(TABLE)).getAsLong();
        for (String lang : new String[]{"TH", "EN"}) {
            String suffix = lang.equals("TH") ? "" : "Option";
            String name = "RequestDocument_" + id + "_" + lang + ".txt";
            JsonObject file = new JsonObject();
            file.addProperty("FileName", name);
            file.addProperty("Content", "Certificate " + id + " (document type " + row.get("DocumentType") + ")\n"
                    + contact.get("FName" + suffix).getAsString() + " " + contact.get("LName" + suffix).getAsString() + "\n"
                    + "Approved " + row.get("ApproveTime").getAsString() + "\n");
            mStore.put(FILES, file);
            row.addProperty("OriginalFile" + lang, name);
        }
    }

    /** Serves Files/RequestDocument/{name} to a signed-in user. */
    void serveFile(HttpExchange ex) throws IOException {
        byte[] body = null;
        synchronized (mStore) {
            if (mStore.userOfToken(ex.getRequestHeaders().getFirst("Authorization")) != null) {
                String name = ex.getRequestURI().getPath().replaceFirst(".*/", "");
                for (JsonObject file : mStore.rows(FILES)) {
                    if (file.get("FileName").getAsString().equals(name)) {
                        body = file.get("Content").getAsString().getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
        }
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private JsonObject waiting(JsonElement id, String field, long userId) {
        JsonObject row = id == null ? null : mStore.get(TABLE, id);
        return row != null && is(row, "RequestStatus", Store.WAITING) && is(row, field, userId) ? row : null;
    }

    private static boolean is(JsonObject row, String field, long value) {
        JsonElement v = row.get(field);
        return v != null && !v.isJsonNull() && v.getAsLong() == value;
    }

    /** The row as the app reads it: its id as RequestDocID, dates as UTC wall-clock time without offset. */
    private static JsonObject toApp(JsonObject row) {
        JsonObject item = Store.withUtcTimes(row, DATES);
        item.add("RequestDocID", item.remove(Store.keyOf(TABLE)));
        return item;
    }

    private static JsonObject one(JsonObject row) {
        return HrServer.ok(wrap(toApp(row)));
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject wrapper = new JsonObject();
        wrapper.add("Data", data);
        return wrapper;
    }
}
