// Part of the stand-in of the company's HR server (stubs/server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Location: master locations (create, update; names unique) and the province list. */
public class LocationApi {
    private final Store mStore;

    LocationApi(Store store) {
        mStore = store;
    }

    JsonElement create(Req req) {
        JsonObject location = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        location.addProperty("LocationID", 0);
        return save(location);
    }

    JsonElement update(Req req) {
        JsonObject location = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        if (mStore.get("MAS_LOCATION", location.get("LocationID")) == null) {
            return HrServer.error(1, "The location was not found.");
        }
        return save(location);
    }

    private JsonElement save(JsonObject location) {
        String name = location.get("LocationText").getAsString().trim();
        for (JsonObject row : mStore.rows("MAS_LOCATION")) {
            if (row.get("LocationText").getAsString().trim().equalsIgnoreCase(name)
                    && row.get("LocationID").getAsLong() != location.get("LocationID").getAsLong()) {
                return HrServer.error(7, "A location with this name exists already.");
            }
        }
        JsonObject data = new JsonObject();
        data.add("Data", mStore.put("MAS_LOCATION", location));
        return HrServer.ok(data);
    }

    JsonElement provinceList(Req req) {
        return provinces(null);
    }

    JsonElement province(Req req) {
        return provinces(req.field("ProvinceCode") == null ? "" : req.field("ProvinceCode"));
    }

    private JsonElement provinces(String code) {
        JsonArray list = new JsonArray();
        for (JsonObject row : mStore.rows("PROVINCE")) {
            if (code == null || row.get("ProvinceCode").getAsString().equals(code)) {
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("Data", list);
        return HrServer.ok(data);
    }
}
