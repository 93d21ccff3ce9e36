/*
 * Stand-in for the attendance web service (the "<host>/service/apis" server every screen of the app
 * calls), written from the app's client code for local runs and tests. JDK only: an HttpServer on
 * 127.0.0.1 and a small JSON reader/writer of its own.
 *
 * Employees, leave types, localities and contracts load from stubs/service/data.json (relative to the
 * working directory; system property "service.data" overrides the path). Sessions, check-ins/outs, map
 * punches, leave and permission requests and their decisions live in memory; every answer is computed
 * from that state and the request.
 *
 * Run:   java stubs/service/AttendanceService.java [port]      (default port 8080, outbox ./outbox)
 * Tests: AttendanceService s = AttendanceService.start(0, outboxDir); s.baseUrl(); ...; s.stop();
 *
 * Rules kept simple on purpose:
 * - a day counts as present when the employee has any punch that day (check-in/out or map punch);
 *   InTime1 = first IN, OutTime2 = last OUT, hours = OutTime2 - InTime1;
 * - late = first IN after 09:30; overtime = worked time beyond 8 hours a day;
 * - a day without punches counts as leave when an approved leave request covers it, else absent;
 *   but a day on which nobody has a punch or leave has no data (GetTodayStatus counts all 0);
 * - monthly absent = days of the month elapsed (up to today for the current month, the whole month for
 *   past months, none for future months) less present days and leave days.
 */
package service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AttendanceService {

    static final String PREFIX = "/service/apis";
    static final LocalTime LATE_AFTER = LocalTime.of(9, 30);
    static final int SHIFT_MINUTES = 8 * 60;
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    // ---- state ----
    static final class Employee {
        String userid, employeeId, username, password, name, code, contractId, localityId,
                departmentId, designationId, shiftId, employeeType, approver;
    }

    static final class Session { String id, userid, device, imei; }

    static final class Punch {
        String userid, lat = "", lng = "", trackId, address = "";
        LocalDate date;
        LocalTime time;
        boolean in;
    }

    /** A leave or permission request; fields hold what the client sent. */
    static final class Request {
        String id, userid, status = "Open", savedDate, savedTime, decidedBy, decisionRemarks, decidedAt;
        boolean leave;
        Map<String, String> fields = new LinkedHashMap<>();
        String f(String k) { String v = fields.get(k); return v == null ? "" : v; }
    }

    final List<Employee> employees = new ArrayList<>();
    final Map<String, Map<String, String>> localities = new LinkedHashMap<>();
    final Map<String, String> contracts = new LinkedHashMap<>();
    final Map<String, String> leaveTypes = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();   // by userid
    final List<Punch> punches = new ArrayList<>();
    final Map<String, Punch> openTracks = new LinkedHashMap<>();    // TrackID -> its IN punch
    final List<Request> requests = new ArrayList<>();
    int nextSession = 1, nextTrack = 1001, nextTransaction = 1, nextReport = 1;

    private final File outbox;
    private HttpServer server;
    private ExecutorService executor;

    private AttendanceService(File outbox) { this.outbox = outbox; }

    // ---- public API ----
    public static AttendanceService start(int port, File outbox) throws IOException {
        AttendanceService s = new AttendanceService(outbox);
        s.load(new File(System.getProperty("service.data", "stubs/service/data.json")));
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "attendance-service");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + port() + PREFIX; }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        AttendanceService s = start(port, new File("outbox"));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Attendance service stand-in at " + s.baseUrl() + " (outbox "
                + s.outbox.getAbsolutePath() + ")");
        new CountDownLatch(1).await();
    }

    // ---- loading ----
    @SuppressWarnings("unchecked")
    private void load(File file) throws IOException {
        Map<String, Object> data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (Object o : (List<Object>) data.get("contracts")) {
            Map<String, Object> m = (Map<String, Object>) o;
            contracts.put(str(m, "ContractID"), str(m, "ContractName"));
        }
        for (Object o : (List<Object>) data.get("localities")) {
            Map<String, String> l = new LinkedHashMap<>();
            ((Map<String, Object>) o).forEach((k, v) -> l.put(k, v == null ? "" : v.toString()));
            localities.put(l.get("LocalityID"), l);
        }
        for (Object o : (List<Object>) data.get("leaveTypes")) {
            Map<String, Object> m = (Map<String, Object>) o;
            leaveTypes.put(str(m, "LeaveID"), str(m, "LeaveType"));
        }
        for (Object o : (List<Object>) data.get("employees")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Employee e = new Employee();
            e.userid = str(m, "userid"); e.employeeId = str(m, "EmployeeID");
            e.username = str(m, "username"); e.password = str(m, "password");
            e.name = str(m, "name"); e.code = str(m, "code");
            e.contractId = str(m, "ContractID"); e.localityId = str(m, "LocalityID");
            e.departmentId = str(m, "DepartmentID"); e.designationId = str(m, "DesignationID");
            e.shiftId = str(m, "ShiftID"); e.employeeType = str(m, "EmployeeType");
            e.approver = str(m, "approver");
            employees.add(e);
        }
    }

    // ---- HTTP ----
    /** One request: path segments after the prefix, query and body parameters, JSON body if any. */
    static final class Call {
        final List<String> seg = new ArrayList<>();
        final Map<String, String> params = new LinkedHashMap<>();
        Object json;

        String seg(int i) { return i < seg.size() ? seg.get(i) : ""; }

        /** Segments from i on joined with "-": a date passed as yyyy/MM/dd arrives as three segments. */
        String rest(int i) { return i < seg.size() ? String.join("-", seg.subList(i, seg.size())) : ""; }

        String p(String k) {
            String v = params.get(k);
            if (v == null && json instanceof Map) v = str(asMap(json), k);
            return v == null ? "" : v;
        }

        /** The rows of a body like {"Key":[{...}]}; a bare object counts as one row. */
        List<Map<String, Object>> rows(String key) {
            List<Map<String, Object>> out = new ArrayList<>();
            Object v = json instanceof Map ? asMap(json).get(key) : json;
            if (v instanceof List) { for (Object o : (List<?>) v) if (o instanceof Map) out.add(asMap(o)); }
            else if (v instanceof Map) out.add(asMap(v));
            else if (json instanceof Map) out.add(asMap(json));
            return out;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String answer;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(PREFIX + "/")) {
                answer = null;
            } else {
                Call c = new Call();
                for (String s : path.substring(PREFIX.length()).split("/")) if (!s.isEmpty()) c.seg.add(s);
                form(ex.getRequestURI().getRawQuery(), c.params);
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{") || text.startsWith("[")) {
                    try { c.json = Json.parse(text); } catch (RuntimeException bad) { form(text, c.params); }
                } else {
                    form(text, c.params);
                }
                synchronized (this) { answer = route(c); }
            }
            if (answer == null) { code = 404; answer = "Not found: " + path; }
        } catch (Exception e) {
            code = 500;
            answer = e.toString();
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type",
                (answer.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private String route(Call c) throws IOException {
        switch (c.seg(0)) {
            case "LeaveHeader": return leaveHeader();
            case "AttendanceLoginChecking": return login(c);
            case "AttendanceLogoutChecking": return logout(c);
            case "SendCheckInDetails": return checkIn(c);
            case "SendCheckoutDetails": return checkOut(c);
            case "DataSave": return dataSave(c);
            case "UserAttendenceReport": return monthReport(c);
            case "GetEmpInOutLocation": return inOutLocation(c);
            case "GetEmpInOutTime": return inOutTime(c);
            case "SelfAttLocalities": return selfAttLocalities();
            case "SelfAttLogin": return selfAttLogin(c);
            case "EmployeeLeaveRegistry": return register(c, true);
            case "EmployeePermissionRegistry": return register(c, false);
            case "GetLeaveReqDetails": return ownRequests(c, true);
            case "GetPermissionReqDetails": return ownRequests(c, false);
            case "LeaveApprovalList": return approvalList(c, true);
            case "PermissionApprovalList": return approvalList(c, false);
            case "InsertLeaveApproval": return decide(c, true, "Approved");
            case "InsertLeaveApprovalReject": return decide(c, true, "Rejected");
            case "InsertPermissionApproval": return decide(c, false, "Approved");
            case "InsertPermissionApprovalReject": return decide(c, false, "Rejected");
            case "GetTodayStatus": return todayStatus(c);
            case "GetEMPAttendenceDetail": return employeeList(c);
            case "GetVwSSAMonthlyEmpSummary": return monthlySummary(c);
            case "SendMailDailyAttenRpt.php": return mailDaily(c);
            case "SendMailMonthlyAttenRpt.php": return mailMonthly(c);
            default: return null;
        }
    }

    // ---- lookups and day arithmetic ----
    Employee find(String id) {
        if (id == null || id.trim().isEmpty()) return null;
        for (Employee e : employees)
            if (e.userid.equals(id.trim()) || e.employeeId.equalsIgnoreCase(id.trim())) return e;
        return null;
    }

    /** The day's punches of one employee folded together. */
    static final class Day {
        LocalTime in, out;
        String inLat = "", inLng = "", outLat = "", outLng = "";
        boolean any;

        int minutes() { return in != null && out != null && out.isAfter(in) ? (int) ChronoUnit.MINUTES.between(in, out) : 0; }

        boolean late() { return in != null && in.isAfter(LATE_AFTER); }
    }

    Day day(Employee e, LocalDate d) {
        Day r = new Day();
        for (Punch p : punches) {
            if (!p.userid.equals(e.userid) || !p.date.equals(d)) continue;
            r.any = true;
            if (p.in && (r.in == null || p.time.isBefore(r.in))) { r.in = p.time; r.inLat = p.lat; r.inLng = p.lng; }
            if (!p.in && (r.out == null || !p.time.isBefore(r.out))) { r.out = p.time; r.outLat = p.lat; r.outLng = p.lng; }
        }
        return r;
    }

    boolean onLeave(Employee e, LocalDate d) {
        for (Request q : requests) {
            if (!q.leave || !q.userid.equals(e.userid) || !"Approved".equals(q.status)) continue;
            LocalDate from = date(q.f("FromDate")), to = date(q.f("ToDate"));
            if (from != null && to != null && !d.isBefore(from) && !d.isAfter(to)) return true;
        }
        return false;
    }

    /** "P" present (any punch), "L" approved leave, "A" absent. */
    String stat(Employee e, LocalDate d) { return day(e, d).any ? "P" : onLeave(e, d) ? "L" : "A"; }

    // ---- login and sessions ----
    private String leaveHeader() {
        List<Object> rows = new ArrayList<>();
        leaveTypes.forEach((id, name) -> rows.add(row("LeaveID", id, "LeaveType", name)));
        return Json.write(row("Leave", rows));
    }

    private String login(Call c) {
        Employee e = null;
        for (Employee x : employees)
            if (x.username.equalsIgnoreCase(c.p("UserName").trim()) && x.password.equals(c.p("Password"))) e = x;
        if (e == null) return "0";
        String device = c.p("DeviceName");
        Session s = sessions.get(e.userid);
        if (s != null && !s.device.equals(device)) {
            return Json.write(row("Login", List.of(row("UserActiveStat", "1", "SessionID", s.id,
                    "DeviceName", s.device, "IMEINo", s.imei, "EmployeeType", e.employeeType))));
        }
        if (s == null) {
            s = new Session();
            s.id = "SID" + (nextSession++);
            s.userid = e.userid;
            sessions.put(e.userid, s);
        }
        s.device = device;
        s.imei = c.p("IMEINo");
        return Json.write(row("Login", List.of(row("UserActiveStat", "0", "username", e.username,
                "password", e.password, "userid", e.userid, "EmployeeID", e.employeeId,
                "EmployeeType", e.employeeType, "SessionID", s.id, "ContractID", e.contractId,
                "LocalityID", e.localityId, "ShiftID", e.shiftId, "DepartmentID", e.departmentId,
                "DesignationID", e.designationId))));
    }

    /** Closes the session named by the form's SessionID, or by the path's when the form has none. */
    private String logout(Call c) {
        String id = c.p("SessionID").isEmpty() ? c.seg(1) : c.p("SessionID");
        boolean closed = sessions.values().removeIf(s -> s.id.equals(id));
        return Json.write(row("Status", closed ? "OK" : "No open session " + id));
    }

    private String selfAttLocalities() {
        List<Object> rows = new ArrayList<>();
        for (Employee e : employees) {
            Map<String, String> l = localities.get(e.localityId);
            if (l == null) continue;
            rows.add(row("UserID", e.userid, "UserName", e.username, "ContractID", e.contractId,
                    "ContractName", contracts.getOrDefault(e.contractId, ""), "LocalityID", l.get("LocalityID"),
                    "LocalityName", l.get("LocalityName"), "Latitude", l.get("Latitude"),
                    "Longitude", l.get("Longitude"), "Radius", l.get("Radius")));
        }
        return rows.isEmpty() ? "config" : Json.write(row("SelfAttlogin", rows));
    }

    private String selfAttLogin(Call c) {
        for (Employee e : employees)
            if (e.username.equalsIgnoreCase(c.p("UserName").trim()) && e.password.equals(c.p("Password")))
                return localities.containsKey(e.localityId) ? e.userid : "config";
        return "";
    }

    // ---- punches ----
    private Punch punch(Employee e, LocalDateTime at, boolean in, String lat, String lng) {
        Punch p = new Punch();
        p.userid = e.userid;
        p.date = at.toLocalDate();
        p.time = at.toLocalTime().withNano(0);
        p.in = in;
        if (knownPlace(lat, lng)) { p.lat = lat.trim(); p.lng = lng.trim(); }
        punches.add(p);
        return p;
    }

    /** A place is known when both parse as numbers and are not both zero. */
    static boolean knownPlace(String lat, String lng) {
        try {
            return Double.parseDouble(lat.trim()) != 0 || Double.parseDouble(lng.trim()) != 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private String checkIn(Call c) {
        List<Map<String, Object>> rows = c.rows("EmpGeoTrackCheckIn");
        if (rows.isEmpty()) return "";
        Map<String, Object> r = rows.get(0);
        Employee e = find(str(r, "EmployeeID"));
        if (e == null) e = find(str(r, "UserID"));
        if (e == null) return "";
        Punch p = punch(e, dateTime(str(r, "CurrentDateTime")), true, str(r, "Latitude"), str(r, "Longitude"));
        p.trackId = String.valueOf(nextTrack++);
        p.address = str(r, "Address");
        openTracks.put(p.trackId, p);
        return p.trackId;
    }

    private String checkOut(Call c) {
        List<Map<String, Object>> rows = c.rows("EmpGeoTrackCheckOut");
        if (rows.isEmpty()) return "";
        Map<String, Object> r = rows.get(0);
        Punch open = openTracks.remove(str(r, "TrackID").trim());
        if (open == null) return "";
        Punch p = punch(find(open.userid), dateTime(str(r, "CurrentDateTime")), false, str(r, "Latitude"), str(r, "Longitude"));
        p.trackId = open.trackId;
        p.address = str(r, "Address");
        return p.trackId;
    }

    /** Map punch: V2/V3 are the place when they are coordinates, else V4 names a locality whose centre is used. */
    private String dataSave(Call c) {
        Employee e = find(c.p("UserID"));
        LocalDate d = date(c.p("AttDate"));
        LocalTime t = time(c.p("AttTime"));
        String type = c.p("Type").trim().toUpperCase(Locale.ROOT);
        if (e == null || d == null || t == null || !(type.equals("IN") || type.equals("OUT"))) return "0";
        String lat = c.p("V2"), lng = c.p("V3");
        Map<String, String> l = localities.get(c.p("V4").trim());
        if (!knownPlace(lat, lng) && l != null) { lat = l.get("Latitude"); lng = l.get("Longitude"); }
        punch(e, LocalDateTime.of(d, t), type.equals("IN"), lat, lng);
        return "1";
    }

    private String monthReport(Call c) {
        Employee e = find(c.seg(1));
        List<Object> rows = new ArrayList<>();
        LocalDate first = monthStart(c.seg(2), c.seg(3));
        if (e != null && first != null) {
            for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
                Day day = day(e, d);
                if (!day.any) continue;
                rows.add(row("AttDate", String.format("%02d", d.getDayOfMonth()),
                        "DayNam", d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH),
                        "InTime1", hm(day.in), "OutTime2", hm(day.out), "TotalHrs", hours(day.minutes()),
                        "AttStat", "P", "AttLatitude", or0(day.inLat), "AttLongtitude", or0(day.inLng)));
            }
        }
        return Json.write(row("AttReport", rows));
    }

    private String inOutLocation(Call c) {
        Employee e = find(c.seg(1));
        LocalDate d = date(c.rest(2));
        if (e == null || d == null) return "{}";
        Day day = day(e, d);
        return Json.write(row("InOutLocation", List.of(row("InLat", day.inLat, "InLong", day.inLng,
                "OutLat", day.outLat, "OutLong", day.outLng, "InTime", hm(day.in), "OutTime", hm(day.out)))));
    }

    private String inOutTime(Call c) {
        Employee e = find(c.seg(1));
        LocalDate d = date(c.rest(2));
        if (e == null || d == null) return "0";
        Day day = day(e, d);
        return day.any ? Json.write(row("InTime", hm(day.in), "OutTime", hm(day.out))) : "0";
    }

    // ---- leave and permission requests ----
    private String register(Call c, boolean leave) {
        List<Map<String, Object>> rows = c.rows(leave ? "LeaveDetails" : "PermissionDetails");
        if (rows.isEmpty()) return "0";
        List<Request> made = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            Employee e = find(str(r, "EmployeeID"));
            if (e == null) e = find(str(r, "UserID"));
            if (e == null) return "0";
            if (leave) {
                LocalDate from = date(str(r, "FromDate")), to = date(str(r, "ToDate"));
                if (from == null || to == null || to.isBefore(from)) return "0";
            }
            Request q = new Request();
            q.leave = leave;
            q.userid = e.userid;
            r.forEach((k, v) -> q.fields.put(k, v == null ? "" : v.toString()));
            made.add(q);
        }
        LocalDateTime now = LocalDateTime.now();
        for (Request q : made) {
            q.id = String.valueOf(nextTransaction++);
            q.savedDate = now.format(YMD);
            q.savedTime = now.format(HM);
            requests.add(q);
        }
        return "1";
    }

    private String ownRequests(Call c, boolean leave) {
        Employee e = find(c.seg(1));
        List<Object> rows = new ArrayList<>();
        for (Request q : requests) {
            if (e == null || q.leave != leave || !q.userid.equals(e.userid)) continue;
            rows.add(leave
                    ? row("LeaveDate", q.f("LeaveDate"), "LeaveHeadID", q.f("LeaveTypeID"), "FromDate", q.f("FromDate"),
                          "ToDate", q.f("ToDate"), "NoOfDays", q.f("NoOfDays"), "ReJoinDate", q.f("ReJoinDate"),
                          "Remarks", q.f("Remarks"), "Status", q.status)
                    : row("AppliedDate", q.f("AppliedDate"), "FromTime", q.f("FromTime"), "ToTime", q.f("ToTime"),
                          "TotalHours", q.f("TotalHours"), "Remarks", q.f("Remarks"), "Status", q.status));
        }
        return rows.isEmpty() ? "{}" : Json.write(row(leave ? "LeaveReq" : "PermissionReq", rows));
    }

    /** Open requests of the employees whose approver is the user in the path. */
    private String approvalList(Call c, boolean leave) {
        Employee approver = find(c.seg(1));
        List<Object> rows = new ArrayList<>();
        for (Request q : requests) {
            Employee e = find(q.userid);
            if (approver == null || q.leave != leave || !"Open".equals(q.status) || !approver.userid.equals(e.approver)) continue;
            String contract = q.f("ContractID").isEmpty() ? e.contractId : q.f("ContractID");
            String locality = q.f("LocalityID").isEmpty() ? e.localityId : q.f("LocalityID");
            rows.add(leave
                    ? row("EmployeeName", e.name, "FromDate", q.f("FromDate"), "ToDate", q.f("ToDate"),
                          "TotalDays", q.f("NoOfDays"), "LeaveType", leaveTypes.getOrDefault(q.f("LeaveTypeID"), q.f("LeaveTypeID")),
                          "Remarks", q.f("Remarks"), "RejoiningDate", q.f("ReJoinDate"), "ApprovalDate", q.savedDate,
                          "ApprovalProcessIDPK", q.id, "HierarchyDetailsID", approver.userid, "TransactionID", q.id,
                          "TransactionNo", "LR" + q.id, "ContractID", contract, "LocalityID", locality,
                          "Status", "1", "AppliedDate", q.f("LeaveDate"))
                    : row("EmployeeName", e.name, "FromDate", q.f("FromTime"), "ToDate", q.f("ToTime"),
                          "TotalDays", q.f("TotalHours"), "Remarks", q.f("Remarks"), "ApprovalDate", q.savedDate,
                          "ApprovalTime", q.savedTime, "ApprovalProcessIDPK", q.id, "HierarchyDetailsID", approver.userid,
                          "TransactionID", q.id, "TransactionNo", "PR" + q.id, "ContractID", contract,
                          "LocalityID", locality, "Status", "2", "AppliedDate", q.f("AppliedDate")));
        }
        return rows.isEmpty() ? "{}" : Json.write(row(leave ? "LeaveApproval" : "PermissionApproval", rows));
    }

    /** `1` when the request is open and UserID (userid or EmployeeID) is its employee's approver. */
    private String decide(Call c, boolean leave, String status) {
        Employee approver = find(c.p("UserID"));
        for (Request q : requests) {
            if (q.leave != leave || !q.id.equals(c.p("TransactionID").trim())) continue;
            if (approver == null || !"Open".equals(q.status) || !approver.userid.equals(find(q.userid).approver)) return "0";
            q.status = status;
            q.decidedBy = approver.userid;
            q.decisionRemarks = c.p("Remarks");
            q.decidedAt = LocalDateTime.now().withNano(0).toString();
            return "1";
        }
        return "0";
    }

    // ---- dashboard ----
    private String todayStatus(Call c) {
        LocalDate d = date(c.rest(1));
        if (d == null) return "{}";
        int present = 0, leave = 0, late = 0, total = employees.size();
        for (Employee e : employees) {
            Day day = day(e, d);
            if (day.any) { present++; if (day.late()) late++; }
            else if (onLeave(e, d)) leave++;
        }
        int absent = present + leave == 0 ? 0 : total - present - leave;
        return Json.write(row("TodayStatus", List.of(row("NoOfPresent", "" + present, "NoOfAbsent", "" + absent,
                "NoOfLate", "" + late, "NoOfLeave", "" + leave, "TotalNoOfEmp", "" + total,
                "PresentPerc", perc(present, total), "AbsentPerc", perc(absent, total),
                "LeavePerc", perc(leave, total), "LatePerc", perc(late, total)))));
    }

    private List<Map<String, Object>> employeeRows(LocalDate d) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Employee e : employees) {
            Day day = day(e, d);
            rows.add(row("FirstName", e.name.split(" ")[0], "InTime1", hm(day.in), "OutTime2", hm(day.out),
                    "Stat", stat(e, d), "LateStat", day.late() ? "1" : "0", "InLat", or0(day.inLat),
                    "InLong", or0(day.inLng), "OutLat", or0(day.outLat), "OutLong", or0(day.outLng)));
        }
        return rows;
    }

    private String employeeList(Call c) {
        LocalDate d = date(c.rest(1));
        return d == null ? "{}" : Json.write(row("EmpAttendance", employeeRows(d)));
    }

    private List<Map<String, Object>> summaryRows(LocalDate first) {
        LocalDate today = LocalDate.now();
        LocalDate end = first.plusMonths(1).minusDays(1);
        if (today.isBefore(end)) end = today;            // current month: up to today; future: none
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Employee e : employees) {
            int present = 0, leave = 0, elapsed = 0, minutes = 0, over = 0;
            for (LocalDate d = first; !d.isAfter(end); d = d.plusDays(1)) {
                elapsed++;
                Day day = day(e, d);
                if (day.any) {
                    present++;
                    minutes += day.minutes();
                    over += Math.max(0, day.minutes() - SHIFT_MINUTES);
                } else if (onLeave(e, d)) {
                    leave++;
                }
            }
            rows.add(row("EmployeeCode", e.code, "EmployeeName", e.name, "TotalPresent", "" + present,
                    "TotalAbsent", "" + Math.max(0, elapsed - present - leave), "TotalHrs", hours(minutes),
                    "TotalOTHrs", hours(over), "AttenanceMonth", "" + first.getMonthValue(),
                    "AttenanceYear", "" + first.getYear()));
        }
        return rows;
    }

    private String monthlySummary(Call c) {
        LocalDate first = monthStart(c.p("AttenanceMonth_int"), c.p("AttenanceYear_int"));
        return first == null ? "{}" : Json.write(row("Data", summaryRows(first)));
    }

    // ---- the two mail calls: the report goes to the outbox ----
    private String mailDaily(Call c) throws IOException {
        LocalDate d = date(c.p("AttDate"));
        if (d == null) return "0";
        StringBuilder sb = new StringBuilder(header("Daily attendance report " + d.format(YMD), c.p("UserID")));
        sb.append("Name,InTime,OutTime,Status,Late\n");
        List<Map<String, Object>> rows = employeeRows(d);
        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> r = rows.get(i);
            sb.append(csv(employees.get(i).name, str(r, "InTime1"), str(r, "OutTime2"), str(r, "Stat"), str(r, "LateStat")));
        }
        return writeReport("daily-" + d.format(YMD), sb);
    }

    private String mailMonthly(Call c) throws IOException {
        LocalDate first = monthStart(c.p("AttMonth"), c.p("AttYear"));
        if (first == null) return "0";
        String month = first.format(DateTimeFormatter.ofPattern("yyyy-MM"));
        StringBuilder sb = new StringBuilder(header("Monthly attendance report " + month, c.p("UserID")));
        sb.append("EmployeeCode,EmployeeName,TotalPresent,TotalAbsent,TotalHrs,TotalOTHrs\n");
        for (Map<String, Object> r : summaryRows(first))
            sb.append(csv(str(r, "EmployeeCode"), str(r, "EmployeeName"), str(r, "TotalPresent"),
                    str(r, "TotalAbsent"), str(r, "TotalHrs"), str(r, "TotalOTHrs")));
        return writeReport("monthly-" + month, sb);
    }

    private String header(String title, String requester) {
        Employee e = find(requester);
        return "# " + title + ", requested by " + (e == null ? requester : e.name + " (" + e.userid + ")") + "\n";
    }

    /** Writes the report and answers its file name. */
    private String writeReport(String stem, StringBuilder text) throws IOException {
        outbox.mkdirs();
        File f = new File(outbox, stem + "-" + (nextReport++) + ".csv");
        Files.write(f.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        return f.getName();
    }

    static String csv(String... cells) {
        StringBuilder sb = new StringBuilder();
        for (String s : cells) {
            if (sb.length() > 0) sb.append(',');
            sb.append(s.matches(".*[,\"\n].*") ? "\"" + s.replace("\"", "\"\"") + "\"" : s);
        }
        return sb.append('\n').toString();
    }

    // ---- text helpers ----
    static final Pattern TIME = Pattern.compile("(\\d{1,2})[:.](\\d{2})(?:[:.](\\d{2}))?\\s*([AaPp][Mm])?");

    /** yyyy-MM-dd, yyyy-M-d, yyyy/MM/dd or dd-MM-yyyy; null when it is none of them. */
    static LocalDate date(String s) {
        String[] p = s == null ? new String[0] : s.trim().split("[-/ ]+");
        if (p.length < 3) return null;
        try {
            if (p[0].length() == 4) return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            if (p[2].length() == 4) return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** H:mm, HH:mm:ss, optionally with AM/PM; null when no time is found. */
    static LocalTime time(String s) {
        Matcher m = TIME.matcher(s == null ? "" : s);
        if (!m.find()) return null;
        int h = Integer.parseInt(m.group(1)), min = Integer.parseInt(m.group(2));
        int sec = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
        if (m.group(4) != null) h = h % 12 + (m.group(4).equalsIgnoreCase("pm") ? 12 : 0);
        return h < 24 && min < 60 && sec < 60 ? LocalTime.of(h, min, sec) : null;
    }

    /** "yyyy-MM-dd HH:mm:ss" as the check-in screen sends it; the current moment for what does not parse. */
    static LocalDateTime dateTime(String s) {
        LocalDate d = date(s.trim().split(" ")[0]);
        LocalTime t = time(s.contains(" ") ? s.substring(s.indexOf(' ')) : "");
        LocalDateTime now = LocalDateTime.now();
        return LocalDateTime.of(d == null ? now.toLocalDate() : d, t == null ? now.toLocalTime() : t);
    }

    static LocalDate monthStart(String month, String year) {
        try {
            return LocalDate.of(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()), 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String hm(LocalTime t) { return t == null ? "" : t.format(HM); }

    static String hours(int minutes) { return String.format("%02d:%02d", minutes / 60, minutes % 60); }

    static String perc(int n, int total) { return String.format(Locale.US, "%.2f", total == 0 ? 0.0 : n * 100.0 / total); }

    static String or0(String s) { return s.isEmpty() ? "0" : s; }

    static String str(Map<String, ?> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : v.toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) { return (Map<String, Object>) o; }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- JSON ----
    /** Reads objects (LinkedHashMap), arrays (List), strings, numbers (kept as their text), true/false/null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw new IllegalArgumentException("JSON: trailing text at " + j.i);
            return v;
        }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private char peek() {
            ws();
            if (i >= s.length()) throw new IllegalArgumentException("JSON: unexpected end");
            return s.charAt(i);
        }

        private void expect(char ch) {
            if (peek() != ch) throw new IllegalArgumentException("JSON: expected " + ch + " at " + i);
            i++;
        }

        private Object value() {
            char ch = peek();
            if (ch == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (peek() == '}') { i++; return m; }
                do { String k = string(); expect(':'); m.put(k, value()); } while (comma());
                expect('}');
                return m;
            }
            if (ch == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (peek() == ']') { i++; return l; }
                do l.add(value()); while (comma());
                expect(']');
                return l;
            }
            if (ch == '"') return string();
            for (String w : Arrays.asList("true", "false", "null"))
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalArgumentException("JSON: bad value at " + i);
            return s.substring(start, i);
        }

        private boolean comma() {
            if (peek() != ',') return false;
            i++;
            return true;
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw new IllegalArgumentException("JSON: open string");
                char ch = s.charAt(i++);
                if (ch == '"') return sb.toString();
                if (ch != '\\') { sb.append(ch); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(v, sb);
            return sb.toString();
        }

        private static void write(Object v, StringBuilder sb) {
            if (v == null) { sb.append("null"); return; }
            if (v instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    quote(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                for (int k = 0; k < ((List<?>) v).size(); k++) {
                    if (k > 0) sb.append(',');
                    write(((List<?>) v).get(k), sb);
                }
                sb.append(']');
            } else if (v instanceof Number || v instanceof Boolean) {
                sb.append(v);
            } else {
                quote(v.toString(), sb);
            }
        }

        private static void quote(String t, StringBuilder sb) {
            sb.append('"');
            for (char ch : t.toCharArray()) {
                if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
                else if (ch == '\n') sb.append("\\n");
                else if (ch == '\r') sb.append("\\r");
                else if (ch == '\t') sb.append("\\t");
                else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                else sb.append(ch);
            }
            sb.append('"');
        }
    }
}
