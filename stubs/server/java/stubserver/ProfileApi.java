// Part of the stand-in of the company's HR server (stubs/server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/** The signed-in user's own profile (Contact/UpdateAll) and password (Main/ChangePassword). */
public class ProfileApi {
    private static final String[] EDITABLE = {"FName", "LName", "FNameOption", "LNameOption", "NickName", "PhotoFile"};
    private final Store mStore;

    ProfileApi(Store store) {
        mStore = store;
    }

    JsonElement updateAll(Req req) {
        JsonObject contact = mStore.get("CONTACT", new JsonPrimitive(req.userId));
        if (contact == null) {
            return HrServer.error(1, "The contact was not found.");
        }
        JsonObject sent = JsonParser.parseString(req.field("JsonContact")).getAsJsonObject();
        JsonObject updated = contact.deepCopy();
        for (String name : EDITABLE) {
            if (sent.has(name)) {
                updated.add(name, sent.get(name));
            }
        }
        mStore.put("CONTACT", updated);
        JsonArray saved = new JsonArray();
        for (JsonElement item : JsonParser.parseString(req.field("JsonContactDetails")).getAsJsonArray()) {
            JsonObject detail = item.getAsJsonObject();
            JsonObject old = mStore.get("CONTACT_DETAIL", detail.get("ContactDetailID"));
            if (old != null && old.get("ContactID").getAsInt() != req.userId) {
                continue;
            }
            detail.addProperty("ContactID", req.userId);
            saved.add(mStore.put("CONTACT_DETAIL", detail));
        }
        for (JsonElement id : JsonParser.parseString(req.field("JsonDeletedContactDetailIds")).getAsJsonArray()) {
            JsonObject old = mStore.get("CONTACT_DETAIL", id);
            if (old != null && old.get("ContactID").getAsInt() == req.userId) {
                mStore.delete("CONTACT_DETAIL", id);
            }
        }
        JsonObject data = new JsonObject();
        data.add("Data", saved);
        return HrServer.ok(data);
    }

    /** POST File: a file the app uploads into a folder of Files/ (its new contact photo), kept there to be served back. */
    JsonElement uploadFile(Req req) {
        if (!req.files.containsKey("file")) {
            return HrServer.error(1, "No file was sent.");
        }
        mStore.putFile(req.field("Path") + "/" + req.fileNames.get("file"), req.files.get("file"));
        return HrServer.ok(new JsonObject());
    }

    JsonElement changePassword(Req req) {
        String password = req.field("NewPlainTextPassword");
        if (password == null || password.isEmpty()) {
            return HrServer.error(1, "The new password is empty.");
        }
        mStore.userById(req.userId).addProperty("Password", password);
        return HrServer.ok(null);
    }
}
