// Part of the stand-in of the company's HR server (stubs/server).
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
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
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
    private static final byte[] PRIVACY_POLICY = ("<!DOCTYPE html><html><head><title>Privacy policy</title></head><body>"
            + "<h1>Privacy policy</h1><p>The app sends your clock times with their location, photos and requests to your "
            + "company's HR server, which keeps them for your employer's attendance, leave and payroll records and shows "
            + "them only to you and your approvers. Ask your HR team to see or correct them.</p></body></html>")
            .getBytes(StandardCharsets.UTF_8);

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
        DocumentApi document = new DocumentApi(mStore);
        route("POST", "RequestDocument", false, document::save);
        route("GET", "RequestDocument/GetByParams/{who}/{type}/{status}", false, document::list);
        route("GET", "RequestDocument/{id}", false, document::get);
        route("DELETE", "RequestDocument/{id}", false, document::delete);
        route("PUT", "RequestDocument/Approve", false, document::approve);
        route("PUT", "RequestDocument/Reject", false, document::reject);
        RequestJobApi requestJob = new RequestJobApi(mStore);
        route("GET", "RequestJob/GetByParams/{kind}/{date}/{status}", false, requestJob::getByParams);
        route("PUT", "RequestJob/Approve", false, requestJob::approve);
        route("PUT", "RequestJob/Reject", false, requestJob::reject);
        route("PUT", "RequestJob/ApproveAll", false, requestJob::approveAll);
        route("PUT", "RequestJob/RejectAll", false, requestJob::rejectAll);
        route("GET", "RequestJob/{id}", false, requestJob::get);
        route("POST", "RequestJob", false, requestJob::create);
        route("PUT", "RequestJob", false, requestJob::update);
        route("DELETE", "RequestJob/{id}", false, requestJob::delete);
        OvertimeApi overtime = new OvertimeApi(mStore);
        route("GET", "RequestOvertime/GetByParams/{type}/{date}/{status}", false, overtime::list);
        route("POST", "RequestOvertime/GetStoreCalOTHour", false, overtime::getStoreCalOTHour);
        route("POST", "RequestOvertime", false, overtime::save);
        route("PUT", "RequestOvertime", false, overtime::save);
        route("GET", "RequestOvertime/{id}", false, overtime::get);
        route("DELETE", "RequestOvertime/{id}", false, overtime::delete);
        route("PUT", "RequestOvertime/Approve", false, overtime::approve);
        route("PUT", "RequestOvertime/Reject", false, overtime::reject);
        route("PUT", "RequestOvertime/ApproveAll", false, overtime::approveAll);
        route("PUT", "RequestOvertime/RejectAll", false, overtime::rejectAll);
        route("POST", "RequestOvertimeReject", false, overtime::requestCancel);
        route("PUT", "RequestOvertimeReject/Approve", false, overtime::approveCancel);
        route("PUT", "RequestOvertimeReject/Reject", false, overtime::rejectCancel);
        route("GET", "RequestOvertimeReject/GetByParams/1/{date}/{status}", false, overtime::cancelList);
        route("GET", "RequestOvertimeReject/{id}", false, overtime::getCancel);
        route("POST", "TimeAttendance/GetTimeAttendanceByUser", false, overtime::timeAttendanceByUser);
        MainScreenApi screen = new MainScreenApi(mStore);
        route("POST", "Main/GetWaitForApproveCounter", false, screen::waitForApproveCounter);
        route("PUT", "Notification", false, screen::updateNotification);
        route("PUT", "Notification/DeleteAll", false, screen::deleteAll);
        route("PUT", "Notification/DeletePreviousMonths", false, screen::deletePreviousMonths);
        route("GET", "CompanyMessage/{id}", false, screen::companyMessage);
        route("POST", "Main/UpdateUserLanguage", false, screen::updateUserLanguage);
        ProfileApi profile = new ProfileApi(mStore);
        route("POST", "Contact/UpdateAll", false, profile::updateAll);
        route("POST", "Main/ChangePassword", false, profile::changePassword);
        route("POST", "File", false, profile::uploadFile);
        LocationApi location = new LocationApi(mStore);
        route("POST", "Location", false, location::create);
        route("PUT", "Location", false, location::update);
        route("POST", "Location/GetProvinceListForMobile", false, location::provinceList);
        route("POST", "Location/GetProvinceForMobile", false, location::province);
        ExpenseApi expense = new ExpenseApi(mStore);
        route("GET", "Expense/GetExpense4UserExpenseList/{date}/{getAll}", false, expense::userList);
        route("GET", "Expense/GetExpense4ApproveList/{date}/{getAll}", false, expense::approveList);
        route("GET", "Expense/{id}", false, expense::get);
        route("POST", "Expense", false, expense::create);
        route("PUT", "Expense", false, expense::update);
        route("DELETE", "Expense/{id}", false, expense::delete);
        route("PUT", "Expense/Approve", false, expense::approve);
        route("PUT", "Expense/Reject", false, expense::reject);
        AttendanceApi attendance = new AttendanceApi(mStore);
        route("GET", "RequestAttendance/GetForClockCheck/{date}/{getAll}", false, attendance::forClockCheck);
        route("GET", "RequestAttendance/GetForApprove/{date}/{getAll}", false, attendance::forApprove);
        route("GET", "RequestAttendance/{id}", false, attendance::get);
        route("POST", "RequestAttendance", false, attendance::create);
        route("PUT", "RequestAttendance/Approve", false, attendance::approve);
        route("PUT", "RequestAttendance/Reject", false, attendance::reject);
        route("GET", "TimeAttendance/GetAttendanceForMobileTodayReport/{date}/{attendanceStatus}/{overDistanceOnly}", false, attendance::todayReport);
        LeaveApi leave = new LeaveApi(mStore);
        route("GET", "Leave/GetLeave4UserLeaveList/{date}/{getAll}", false, leave::getUserLeaveList);
        route("GET", "Leave/GetLeave4ApproveList/{date}/{getAll}", false, leave::getApproveList);
        route("GET", "Leave/GetLeaveText/{leaveTypeID}/{startLeave}/{endLeave}", false, leave::getLeaveText);
        route("GET", "Leave/GetLeavePeriod/{leaveTypeID}/{leaveDay}/{partDate}/{onDate}", false, leave::getLeavePeriod);
        route("GET", "LeaveSummary/GetYearStatWithLocale/{year}/{id}/{language}", false, leave::getYearStat);
        route("GET", "Leave/{id}", false, leave::getLeave);
        route("POST", "Leave", false, leave::create);
        route("PUT", "Leave", false, leave::update);
        route("DELETE", "Leave/{id}", false, leave::delete);
        route("PUT", "Leave/Approve", false, leave::approve);
        route("PUT", "Leave/Reject", false, leave::reject);
        route("PUT", "Leave/ApproveAll", false, leave::approveAll);
        route("PUT", "Leave/RejectAll", false, leave::rejectAll);
        route("POST", "RequestLeaveReject", false, leave::createReject);
        route("GET", "RequestLeaveReject/GetByParams/1/{param2}/{param3}", false, leave::getRejects);
        route("GET", "RequestLeaveReject/{id}", false, leave::getReject);
        route("PUT", "RequestLeaveReject/Approve", false, leave::approveReject);
        route("PUT", "RequestLeaveReject/Reject", false, leave::rejectReject);
        ClockApi clock = new ClockApi(mStore);
        route("PUT", "TimeAttendance", false, clock::submit);
        route("PUT", "TimeAttendance/StampAttendance", false, clock::stampAttendance);
        route("POST", "AttendancePhoto", false, clock::uploadPhoto);
        route("PUT", "Job/SubmitJobWithClockCheck/{clockTimeType}", false, clock::submitJob);

        try {
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mServer.createContext("/", this::serve);
        mServer.createContext("/Files/", ex -> {
            if (!sendUploaded(ex)) {
                send(ex, 404, null, null);
            }
        });
        mServer.createContext("/Files/RequestDocument/", document::serveFile);
        mServer.createContext("/Files/ContactPhoto/", ex -> {
            if (!sendUploaded(ex)) {
                screen.contactPhoto(ex);
            }
        });
        mServer.createContext("/PrivacyPolicy", ex -> send(ex, 200, PRIVACY_POLICY, "text/html; charset=utf-8"));
        mServer.createContext("/Report/DownloadRptMthTimeCard", new ReportApi(mStore)::downloadTimeCard);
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
                    send(ex, 401, null, null);
                    return;
                }
                if (route == null) {
                    send(ex, 404, null, null);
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
            send(ex, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    /** Files/{folder}/{name}: the bytes of a file the app uploaded, public as its image loader asks for them; false if none. */
    private boolean sendUploaded(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        synchronized (mStore) {
            body = mStore.file(path.substring("/Files/".length()));
        }
        if (body != null) {
            send(ex, 200, body, Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(path), "application/octet-stream"));
        }
        return body != null;
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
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
