// Part of the stand-in of the company's HR server (stubs/server).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.Map;

import javax.imageio.ImageIO;

/** The main screen: approval counters, notifications, company messages, the user's language, contact photos. */
public class MainScreenApi {
    private static final String NOTIFICATION = "NOTIFICATION";
    private final Store mStore;

    MainScreenApi(Store store) {
        mStore = store;
    }

    /** The counters of Main/GetChanged under the keys of the app's ResultWaitForApproveCounter. */
    JsonElement waitForApproveCounter(Req req) {
        JsonObject counters = new JsonObject();
        mStore.addWaitForApproveCounters(req.userId, counters);
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> counter : counters.entrySet()) {
            String key = counter.getKey();
            data.add(key.startsWith("Leave") || key.startsWith("Expense") ? key : key.replace("WaitForApprove", "ForApprove"), counter.getValue());
        }
        return HrServer.ok(data);
    }

    /** Stores the read status, read time and deleted flag the app sends for one of the user's notifications. */
    JsonElement updateNotification(Req req) {
        JsonObject sent = JsonParser.parseString(req.field("Json")).getAsJsonObject();
        JsonObject row = mStore.get(NOTIFICATION, sent.get("NotificationID"));
        if (row == null || !Store.isVisible(row, req.userId)) {
            return HrServer.error(1, "The notification is not found.");
        }
        row = row.deepCopy();
        for (String field : new String[]{"NotificationStatus", "ReadTime", "IsDeleted"}) {
            if (sent.has(field)) {
                row.add(field, sent.get(field));
            }
        }
        JsonObject data = new JsonObject();
        data.add("Data", mStore.put(NOTIFICATION, row));
        return HrServer.ok(data);
    }

    JsonElement deleteAll(Req req) {
        return delete(req.userId, LocalDate.MAX);
    }

    JsonElement deletePreviousMonths(Req req) {
        return delete(req.userId, LocalDate.now().withDayOfMonth(1));
    }

    /** Marks the user's notifications pushed before the day as deleted. */
    private JsonElement delete(long userId, LocalDate before) {
        for (JsonObject row : mStore.rows(NOTIFICATION)) {
            if (Store.isVisible(row, userId) && !"Y".equals(text(row, "IsDeleted"))
                    && Store.parseDate(row.get("PushTime").getAsString()).toLocalDate().isBefore(before)) {
                JsonObject deleted = row.deepCopy();
                deleted.addProperty("IsDeleted", "Y");
                mStore.put(NOTIFICATION, deleted);
            }
        }
        return HrServer.ok(new JsonObject());
    }

    JsonElement companyMessage(Req req) {
        JsonObject message = mStore.get("COMPANY_MESSAGE", new JsonPrimitive(req.path.get("id")));
        if (message == null) {
            return HrServer.error(1, "The message is not found.");
        }
        return HrServer.ok(message);
    }

    JsonElement updateUserLanguage(Req req) {
        mStore.setLanguage(req.userId, Integer.parseInt(req.field("LanguageID")));
        return HrServer.ok(new JsonObject());
    }

    /** Files/ContactPhoto/{PhotoFile}: a PNG avatar in a colour of the contact's own, for the contact with that photo file. */
    void contactPhoto(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceFirst(".*/", "");
        JsonObject contact = null;
        synchronized (mStore) {
            for (JsonObject row : mStore.rows("CONTACT")) {
                if (name.equals(text(row, "PhotoFile"))) {
                    contact = row;
                }
            }
        }
        if (contact == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((contact.get("ContactID").getAsInt() * 0.27f) % 1, 0.5f, 0.8f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(28, 14, 40, 40);
        g.fillOval(14, 58, 68, 60);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
