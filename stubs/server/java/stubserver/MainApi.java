// Part of the stand-in of the company's HR server (stubs/server).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Main/*: sign-in, changed data by version, the app version check. */
public class MainApi {
    private final Store mStore;

    MainApi(Store store) {
        mStore = store;
    }

    JsonElement preLogin(Req req) {
        return login(req, false);
    }

    JsonElement loginWithRecordDuplicate(Req req) {
        return login(req, true);
    }

    private JsonElement login(Req req, boolean recordDuplicate) {
        JsonObject user = mStore.user(req.field("UserName"));
        if (user == null || !user.get("Password").getAsString().equals(req.field("Password"))) {
            return HrServer.error(4, "The user name or password is wrong.");
        }
        int userId = user.get("UserID").getAsInt();
        String device = req.field("FirebaseToken");
        if (device != null && !device.isEmpty()) {
            Integer owner = mStore.deviceOwner(device);
            if (!recordDuplicate && owner != null && owner != userId) {
                return HrServer.error(8, "Another user signed in on this device. Sign in as "
                        + user.get("UserName").getAsString() + " on it anyway?");
            }
            mStore.recordDevice(device, userId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("UserID", userId);
        data.addProperty("Token", mStore.signIn(userId));
        data.addProperty("ServerVersion", mStore.version());
        data.add("ChangedData", mStore.changedData(userId, 0, true));
        return HrServer.ok(data);
    }

    JsonElement getChanged(Req req) {
        long clientVersion = Long.parseLong(req.field("ClientVersion"));
        boolean outdated = clientVersion > mStore.version();
        JsonObject data = new JsonObject();
        data.addProperty("ServerVersion", mStore.version());
        data.add("ChangedData", mStore.changedData(req.userId, outdated ? 0 : clientVersion, outdated));
        mStore.addWaitForApproveCounters(req.userId, data);
        if (outdated) {
            return HrServer.answer(3, "The local data is from another server state: all data is sent again.", data);
        }
        return HrServer.ok(data);
    }

    JsonElement submitOpenApp(Req req) {
        JsonObject data = new JsonObject();
        data.addProperty("AndroidAppVer", mStore.appVersion());
        return HrServer.ok(data);
    }
}
