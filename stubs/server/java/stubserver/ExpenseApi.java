// Part of the stand-in of the company's HR server (stubs/server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.util.function.Predicate;

/** Expense: own expenses (create, edit, delete while waiting), the approver's list and decision. Answers carry UTC times. */
public class ExpenseApi {
    private static final String[] DATES = {"OnDate", "ApproveTime", "ClientCreateTime"};
    private static final int APPROVED = 2, REJECTED = 3, NOTIFY_REQUEST = 4, NOTIFY_DECISION = 5;
    private final Store mStore;

    ExpenseApi(Store store) {
        mStore = store;
    }

    private static JsonObject toUtc(JsonObject row) {
        return Store.withUtcTimes(row, DATES);
    }

    private static JsonObject one(JsonObject row) {
        JsonObject data = new JsonObject();
        data.add("Data", toUtc(row));
        return HrServer.ok(data);
    }

    private JsonElement list(Req req, Predicate<JsonObject> of) {
        LocalDateTime month = Store.parseDate(req.path.get("date"));
        String status = req.path.get("getAll");
        JsonArray list = new JsonArray();
        for (JsonObject row : mStore.rows("EXPENSE")) {
            LocalDateTime onDate = Store.parseDate(row.get("OnDate").getAsString());
            if (of.test(row) && onDate.getYear() == month.getYear() && onDate.getMonth() == month.getMonth()
                    && (status.equals("0") || row.get("ExpenseStatus").getAsString().equals(status))) {
                list.add(toUtc(row));
            }
        }
        JsonObject data = new JsonObject();
        data.add("Data", list);
        return HrServer.ok(data);
    }

    private boolean approves(Req req, JsonObject row) {
        return mStore.approverOf(row.get("UserID").getAsLong()) == req.userId;
    }

    private JsonObject own(Req req, JsonElement id) {
        JsonObject row = mStore.get("EXPENSE", id);
        return row != null && row.get("UserID").getAsInt() == req.userId
                && row.get("ExpenseStatus").getAsInt() == Store.WAITING ? row : null;
    }

    JsonElement userList(Req req) {
        return list(req, row -> row.get("UserID").getAsInt() == req.userId);
    }

    JsonElement approveList(Req req) {
        return list(req, row -> approves(req, row));
    }

    JsonElement get(Req req) {
        JsonObject row = mStore.get("EXPENSE", JsonParser.parseString(req.path.get("id")));
        JsonArray list = new JsonArray();
        if (row != null && (row.get("UserID").getAsInt() == req.userId || approves(req, row))) {
            list.add(toUtc(row));
        }
        JsonObject data = new JsonObject();
        data.add("Data", list);
        return HrServer.ok(data);
    }

    JsonElement create(Req req) {
        JsonObject expense = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        expense.addProperty("ExpenseID", 0);
        expense.addProperty("UserID", req.userId);
        expense.addProperty("ExpenseStatus", Store.WAITING);
        expense.remove("ApproveTime");
        mStore.put("EXPENSE", keepReceipt(req, expense));
        mStore.notify(mStore.approverOf(req.userId), NOTIFY_REQUEST, req.userId, "Expense request", expense.get("ExpenseID"));
        return one(expense);
    }

    JsonElement update(Req req) {
        JsonObject expense = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        JsonObject row = own(req, expense.get("ExpenseID"));
        if (row == null) {
            return HrServer.error(1, "Only your own expense that waits for approval can be changed.");
        }
        JsonObject updated = row.deepCopy();
        for (String name : new String[]{"ExpenseTypeID", "OnDate", "Amount", "Note"}) {
            updated.add(name, expense.get(name));
        }
        return one(keepReceipt(req, mStore.put("EXPENSE", updated)));
    }

    /** An uploaded "file" part is the expense's receipt: its name and size go into the row. */
    private static JsonObject keepReceipt(Req req, JsonObject row) {
        if (req.files.containsKey("file")) {
            row.addProperty("ReceiptFile", req.fileNames.get("file"));
            row.addProperty("ReceiptSize", req.files.get("file").length);
        }
        return row;
    }

    JsonElement delete(Req req) {
        JsonObject row = own(req, JsonParser.parseString(req.path.get("id")));
        if (row == null) {
            return HrServer.error(1, "Only your own expense that waits for approval can be deleted.");
        }
        mStore.delete("EXPENSE", row.get("ExpenseID"));
        return one(row);
    }

    JsonElement approve(Req req) {
        return decide(req, APPROVED);
    }

    JsonElement reject(Req req) {
        return decide(req, REJECTED);
    }

    private JsonElement decide(Req req, int status) {
        JsonObject row = mStore.get("EXPENSE", JsonParser.parseString(req.field("Json")).getAsJsonObject().get("ExpenseID"));
        if (row == null || !approves(req, row) || row.get("ExpenseStatus").getAsInt() != Store.WAITING) {
            return HrServer.error(1, "This expense does not wait for your approval.");
        }
        JsonObject updated = row.deepCopy();
        updated.addProperty("ExpenseStatus", status);
        updated.addProperty("ApproveTime", Store.toWire(LocalDateTime.now()));
        mStore.put("EXPENSE", updated);
        mStore.notify(updated.get("UserID").getAsLong(), NOTIFY_DECISION, req.userId, "Expense request answered", updated.get("ExpenseID"));
        return one(updated);
    }
}
