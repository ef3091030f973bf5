package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in of the company's HR REST server, for tests and the start command: in-memory state seeded
 * from stubs/server/seed.json, served on 127.0.0.1. Endpoints are rows of the routing table below.
 */
public class HrServer {
    public interface Handler {
        JsonElement handle(Req req) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean isPublic;
        final Handler handler;

        Route(String method, String path, boolean isPublic, Handler handler) {
            this.method = method;
            this.isPublic = isPublic;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile(regex.toString());
        }
    }

    static final Gson GSON = new Gson();

    private final Store mStore = new Store();
    private final List<Route> mRoutes = new ArrayList<>();
    private final HttpServer mServer;

    public HrServer(int port) {
        reset();
        MainApi main = new MainApi(mStore);
        route("POST", "Main/PreLogin", true, main::preLogin);
        route("POST", "Main/LoginWithRecordDuplicate", true, main::loginWithRecordDuplicate);
        route("POST", "Main/GetChanged", false, main::getChanged);
        route("POST", "Main/SubmitOpenApp", false, main::submitOpenApp);
        ClockApi clock = new ClockApi(mStore);
        route("PUT", "TimeAttendance", false, clock::submit);
        route("PUT", "TimeAttendance/StampAttendance", false, clock::stampAttendance);
        route("POST", "AttendancePhoto", false, clock::uploadPhoto);
        route("PUT", "Job/SubmitJobWithClockCheck/{clockTimeType}", false, clock::submitJob);
        route("POST", "Location", false, clock::createLocation);

        try {
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mServer.createContext("/", this::serve);
    }

    private void route(String method, String path, boolean isPublic, Handler handler) {
        mRoutes.add(new Route(method, path, isPublic, handler));
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Back to the seed state: rows, versions and sign-ins. */
    public void reset() {
        synchronized (mStore) {
            try {
                mStore.reset();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Stores the row under a new version; fields of an existing row with the same key are kept unless given. */
    public void putRow(String table, JsonObject row) {
        synchronized (mStore) {
            JsonObject merged = new JsonObject();
            JsonObject old = mStore.get(table, row.get(Store.keyOf(table)));
            if (old != null) {
                old.entrySet().forEach(e -> merged.add(e.getKey(), e.getValue()));
            }
            row.entrySet().forEach(e -> merged.add(e.getKey(), e.getValue()));
            mStore.put(table, merged);
        }
    }

    static JsonObject ok(JsonElement data) {
        return answer(0, "", data);
    }

    static JsonObject error(int code, String detail) {
        return answer(code, detail, null);
    }

    static JsonObject answer(int code, String detail, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("ErrorCode", code);
        result.addProperty("ErrorDetail", detail);
        JsonObject body = new JsonObject();
        body.add("Result", result);
        body.add("Data", data);
        return body;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            Route route = null;
            Matcher matcher = null;
            for (Route r : mRoutes) {
                Matcher m = r.pattern.matcher(path);
                if (r.method.equals(ex.getRequestMethod()) && m.matches()) {
                    route = r;
                    matcher = m;
                    break;
                }
            }
            JsonElement answer;
            synchronized (mStore) {
                Integer userId = mStore.userOfToken(ex.getRequestHeaders().getFirst("Authorization"));
                if ((route == null || !route.isPublic) && userId == null) {
                    send(ex, 401, null);
                    return;
                }
                if (route == null) {
                    send(ex, 404, null);
                    return;
                }
                Req req = Req.parse(ex, userId == null ? 0 : userId);
                for (int i = 0; i < route.names.size(); i++) {
                    req.path.put(route.names.get(i), URLDecoder.decode(matcher.group(i + 1), StandardCharsets.UTF_8));
                }
                try {
                    answer = route.handler.handle(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    answer = error(2, String.valueOf(e));
                }
            }
            send(ex, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) {
        HrServer server = new HrServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("HR stub server at " + server.getBaseUrl());
    }
}
