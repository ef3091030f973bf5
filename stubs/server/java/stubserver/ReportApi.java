// Part of the stand-in of the company's HR server (stubs/server).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** Report/DownloadRptMthTimeCard: the month's time card of the signed-in user, made from the TIME_ATTENDANCE rows, as a file. */
public class ReportApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd EEE");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private final Store mStore;

    ReportApi(Store store) {
        mStore = store;
    }

    void downloadTimeCard(HttpExchange ex) throws IOException {
        try {
            byte[] body;
            String fileName;
            synchronized (mStore) {
                Integer userId = mStore.userOfToken(ex.getRequestHeaders().getFirst("Authorization"));
                String query = ex.getRequestURI().getQuery();
                if (userId == null || query == null || !query.startsWith("onMonth=")) {
                    ex.sendResponseHeaders(userId == null ? 401 : 400, -1);
                    return;
                }
                LocalDateTime month = Store.parseDate(query.substring(8));
                List<JsonObject> days = mStore.rows("TIME_ATTENDANCE").stream()
                        .filter(row -> row.get("UserID").getAsInt() == userId)
                        .filter(row -> {
                            LocalDateTime day = Store.parseDate(row.get("OnDate").getAsString());
                            return day.getYear() == month.getYear() && day.getMonth() == month.getMonth();
                        })
                        .sorted(Comparator.comparing(row -> Store.parseDate(row.get("OnDate").getAsString())))
                        .collect(Collectors.toList());
                StringBuilder card = new StringBuilder("Date\tShift\tClock in\tClock out\n");
                for (JsonObject row : days) {
                    card.append(Store.parseDate(row.get("OnDate").getAsString()).format(DAY)).append('\t')
                            .append(time(row, "ValidClockInTime")).append('-').append(time(row, "ValidClockOutTime")).append('\t')
                            .append(time(row, "ClockInTime")).append('\t')
                            .append(time(row, "ClockOutTime")).append('\n');
                }
                body = card.toString().getBytes(StandardCharsets.UTF_8);
                fileName = "TimeCard_" + mStore.userById(userId).get("UserName").getAsString() + "_"
                        + month.getYear() + "-" + String.format("%02d", month.getMonthValue()) + ".txt";
            }
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + fileName);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static String time(JsonObject row, String name) {
        JsonElement value = row.get(name);
        return value == null || value.isJsonNull() ? "-" : Store.parseDate(value.getAsString()).format(TIME);
    }
}
