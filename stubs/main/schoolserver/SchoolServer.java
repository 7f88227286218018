/*
 * Stand-in for the school's PHP backend, which can't be had here; written for this project.
 * It answers every call the app makes (logins, homework, notifications, fees, the inbox, logout,
 * picture upload, trip position, ...) from the data in stubs/seed.json, kept in memory, and
 * serves the five WebView pages and the image URLs the app builds.
 */
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SchoolServer {

    private final ServerSocket socket;
    private final Thread thread;
    private final JSONObject data;
    private final String base;
    private final Map<String, byte[]> files = new HashMap<>();

    private SchoolServer(int port, JSONObject seed) throws IOException {
        data = seed;
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        base = "http://localhost:" + socket.getLocalPort() + "/";
        thread = new Thread(this::serve, "school-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Loads stubs/seed.json (relative to the working directory) and starts listening on port. */
    public static SchoolServer start(int port) {
        try {
            String seed = new String(Files.readAllBytes(Paths.get("stubs", "seed.json")), StandardCharsets.UTF_8);
            return new SchoolServer(port, new JSONObject(seed));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        try {
            socket.close();
            thread.join(2000);
        } catch (IOException | InterruptedException ignored) {
            // already closed
        }
    }

    /** The live data: what the calls read and change. */
    public JSONObject data() {
        return data;
    }

    public static void main(String[] args) throws InterruptedException {
        SchoolServer server = start(8080);
        System.out.println("School server on http://localhost:8080/");
        server.thread.join();
    }

    // ---- HTTP (Http.java) ----

    /** One connection at a time, one request per connection. */
    private void serve() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                s.setSoTimeout(10000);
                handle(new DataInputStream(new BufferedInputStream(s.getInputStream())), s.getOutputStream());
            } catch (IOException e) {
                // closed, or a broken connection
            }
        }
    }

    private synchronized void handle(DataInputStream in, OutputStream out) throws IOException {
        Http r = Http.read(in, out);
        if (r == null) return;
        try {
            if (r.path.startsWith("uploads/")) {
                byte[] img = files.containsKey(r.path) ? files.get(r.path) : Http.PLACEHOLDER;
                boolean jpeg = img.length > 1 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
                Http.send(out, 200, jpeg ? "image/jpeg" : "image/png", img);
                return;
            }
            Object reply = r.path.equals("get-school-details.php") && r.contentType.startsWith("multipart/form-data")
                    ? upload(r.multipart()) : route(r.path, r.params());
            if (reply == null) {
                Http.send(out, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                Http.send(out, 200, reply instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                        reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            Http.send(out, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, JSONObject p) throws Exception {
        switch (path) {
            case "school-status.php": return schoolStatus(p);
            case "get-student-info.php": return studentInfo(p);
            case "parent-login.php": return login(p);
            case "parent-change-pwd.php": return changePassword(p);
            case "getstudent.php": return getStudent(p);
            case "get-school-details.php": return schoolDetails(p);
            case "get-school-menu.php": return menu(p);
            case "track-trip.php": return trackTrip(p);
            case "get-parent-absents.php": return absents(p);
            case "get-calendar-notifications.php": return calendar(p);
            case "get-teachers.php": return teachers(p);
            case "compose-notifications-parent.php": return compose(p);
            case "get-parent-sent-notifications.php": return messages(p, "sent", "to_address", "time", "subject", "message_body");
            case "get-parent-notifications.php":
                return messages(p, "inbox", "notification_id", "from_address", "time", "subject", "message_body");
            case "update-notification-status.php": return markRead(p);
            case "get-exam-timetable.php": return examTimetable(p);
            case "get-exam-results.php": return examResults(p);
            case "get-timetable.php": return timetable(p);
            case "get-uploads.php": return uploads(p);
            case "get-showcase.php": return showcase(p);
            case "get-academic-years.php": return academicYears(p);
            case "get-fee-details.php": return feeDetails(p);
            case "payment-response-service.php": return payment(p);
            case "homework.php": return homework(p);
            case "assignments_listview.php": return assignments(p);
            case "parent-logout.php": return logout(p);
            case "get-cbse-graph.php": return graphPage(p, "CBSE");
            case "get-others-graph.php": return graphPage(p, "Others");
            case "get-state-graph.php": return graphPage(p, "State");
            case "calendar-android.php": return calendarPage(p);
            case "android-parent-home.php": return homePage(p);
            default: return null;
        }
    }

    // ---- lookups ----

    private static String s(JSONObject p, String key) {
        return p.optString(key, "").trim();
    }

    private static JSONObject status(String status) throws Exception {
        return new JSONObject().put("status", status);
    }

    private JSONObject school(String schoolId) throws Exception {
        JSONObject school = data.getJSONObject("school");
        return school.getString("school_id").equals(schoolId) ? school : null;
    }

    private JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) return list.getJSONObject(i);
        }
        return null;
    }

    /** The student named by school_id and student_id, or null. */
    private JSONObject student(JSONObject p) throws Exception {
        if (school(s(p, "school_id")) == null || s(p, "student_id").isEmpty()) return null;
        return find(data.getJSONArray("students"), "student_id", s(p, "student_id"));
    }

    /** The class named by school_id and class_id, or null. */
    private JSONObject cls(JSONObject p) throws Exception {
        if (school(s(p, "school_id")) == null || s(p, "class_id").isEmpty()) return null;
        return find(data.getJSONArray("classes"), "class_id", s(p, "class_id"));
    }

    private JSONObject classOf(JSONObject student) throws Exception {
        return find(data.getJSONArray("classes"), "class_id", student.getString("class_id"));
    }

    /** The student whose reg_id and password match (the login the WebView pages post). */
    private JSONObject byLogin(JSONObject p) throws Exception {
        if (school(s(p, "school_id")) == null || s(p, "reg_id").isEmpty()) return null;
        JSONObject st = find(data.getJSONArray("students"), "reg_id", s(p, "reg_id"));
        return st != null && st.getString("password").equals(s(p, "password")) ? st : null;
    }

    /** Copies of the objects in list holding only the given keys. */
    private static JSONArray pick(JSONArray list, String... keys) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = new JSONObject();
            for (String k : keys) o.put(k, list.getJSONObject(i).get(k));
            out.put(o);
        }
        return out;
    }

    /** The same for an object of groups (label to list), keeping the group order. */
    private static JSONObject pickGroups(JSONObject groups, String... keys) throws Exception {
        JSONObject out = new JSONObject();
        for (Iterator<String> it = groups.keys(); it.hasNext(); ) {
            String k = it.next();
            out.put(k, pick(groups.getJSONArray(k), keys));
        }
        return out;
    }

    private String imageUrl(String schoolId, String file) {
        return base + "uploads/schools/" + schoolId + "/" + file;
    }

    private static String day(int offsetDays, String pattern) {
        return LocalDate.now().plusDays(offsetDays).format(DateTimeFormatter.ofPattern(pattern));
    }

    /** yyyy-MM-dd of the given day of the current month. */
    private static String thisMonth(int dayOfMonth) {
        LocalDate now = LocalDate.now();
        return now.withDayOfMonth(Math.min(dayOfMonth, now.lengthOfMonth())).toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    // ---- calls ----

    private JSONObject schoolStatus(JSONObject p) throws Exception {
        // The splash sends "" only before anyone has logged in (its table is still empty); the
        // app serves one school.
        JSONObject school = s(p, "school_id").isEmpty() ? data.getJSONObject("school") : school(s(p, "school_id"));
        if (school == null) return status("0");
        return status(school.optBoolean("suspended") ? "3" : "success");
    }

    private JSONObject studentInfo(JSONObject p) throws Exception {
        JSONObject st = student(p);
        if (st == null) return status("Invalid student");
        if (!s(p, "gcm_id").isEmpty()) st.put("gcm_id", s(p, "gcm_id"));
        JSONObject c = classOf(st);
        String image = st.getString("image");
        return status("success").put("school_id", s(p, "school_id")).put("student_id", st.getString("student_id"))
                .put("class_id", st.getString("class_id")).put("first_name", st.getString("first_name"))
                .put("last_name", st.getString("last_name")).put("dob", st.getString("dob"))
                .put("residence_phone", st.getString("residence_phone")).put("class_name", c.getString("class_name"))
                .put("parent_email", st.getString("parent_email"))
                .put("image", image.isEmpty() ? "" : imageUrl(s(p, "school_id"), image));
    }

    private JSONObject login(JSONObject p) throws Exception {
        JSONArray details = new JSONArray();
        if (school(s(p, "school_id")) != null) {
            JSONArray students = data.getJSONArray("students");
            for (int i = 0; i < students.length(); i++) {
                JSONObject st = students.getJSONObject(i);
                if (!st.getString("reg_id").equals(s(p, "reg_id")) || !st.getString("password").equals(s(p, "password"))) continue;
                if (!s(p, "gcm_id").isEmpty()) st.put("gcm_id", s(p, "gcm_id"));
                details.put(new JSONObject().put("first_name", st.getString("first_name"))
                        .put("school_id", s(p, "school_id")).put("class_id", st.getString("class_id"))
                        .put("user_type", st.getString("user_type")).put("class_type", classOf(st).getString("class_type"))
                        .put("student_id", st.getString("student_id")).put("image", st.getString("image")));
            }
        }
        return details.length() == 0 ? status("Invalid reg_id or password") : status("success").put("student_details", details);
    }

    private JSONObject changePassword(JSONObject p) throws Exception {
        JSONObject st = student(p);
        if (st == null) return status("Invalid student");
        if (s(p, "password").isEmpty()) return status("Password should not be empty");
        if (!s(p, "password").equals(s(p, "cpassword"))) return status("Passwords do not match");
        st.put("password", s(p, "password"));
        return status("success").put("school_id", s(p, "school_id")).put("password", s(p, "password"))
                .put("cpassword", s(p, "cpassword"));
    }

    private JSONObject getStudent(JSONObject p) throws Exception {
        if (school(s(p, "school_id")) == null || s(p, "student_id").isEmpty()) return status("Invalid request");
        JSONObject st = student(p);
        if (st == null) {
            return status("9").put("message", "This student is no longer registered with the school. Please login again.");
        }
        return status("success").put("student_details", new JSONObject().put("first_name", st.getString("first_name"))
                .put("image_url", base + "uploads/schools/").put("image", st.getString("image")));
    }

    private JSONObject schoolDetails(JSONObject p) throws Exception {
        JSONObject school = school(s(p, "school_id"));
        if (school == null) return status("0");
        return status("1").put("image_url", imageUrl(school.getString("school_id"), ""))
                .put("schoolDetails", new JSONObject().put("banner_images", school.getString("banner_images"))
                        .put("app_version", school.getString("app_version")));
    }

    /** FileAsync's multipart post (student_id, filename, file): stores the student's picture. */
    private JSONObject upload(Map<String, String> form) throws Exception {
        JSONObject st = find(data.getJSONArray("students"), "student_id", text(form.get("student_id")));
        if (st == null) return new JSONObject().put("success", "Invalid student");
        if (form.get("file") == null || form.get("file").isEmpty()) return new JSONObject().put("success", "No file received");
        String given = text(form.get("filename")).isEmpty() ? text(form.get("file.filename")) : text(form.get("filename"));
        String stored = st.getString("student_id") + "_" + given.replaceAll(".*[/\\\\]", "");
        String schoolId = data.getJSONObject("school").getString("school_id");
        files.put("uploads/schools/" + schoolId + "/" + stored, form.get("file").getBytes(StandardCharsets.ISO_8859_1));
        st.put("image", stored);
        return new JSONObject().put("success", "1").put("profile_pic", imageUrl(schoolId, stored));
    }

    /** A text field of the multipart form (its bytes are held as ISO-8859-1). */
    private static String text(String raw) {
        return raw == null ? "" : new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
    }

    private JSONObject menu(JSONObject p) throws Exception {
        JSONObject school = school(s(p, "school_id"));
        if (school == null) return status("Invalid school");
        JSONArray ids = school.getJSONArray("modules");
        JSONArray modules = new JSONArray();
        for (int i = 0; i < ids.length(); i++) modules.put(new JSONObject().put("module_id", ids.getInt(i)));
        return status("success").put("modules", modules);
    }

    /** "1" with the bus position (the next point of its route at each call), "2" before the trip. */
    private JSONObject trackTrip(JSONObject p) throws Exception {
        JSONObject st = student(new JSONObject().put("school_id", s(p, "schoolId")).put("student_id", s(p, "studentId")));
        if (st == null) return status("0");
        JSONObject bus = st.getJSONObject("bus");
        if (!bus.getBoolean("started")) return status("2");
        JSONArray route = bus.getJSONArray("route");
        int pos = bus.optInt("pos", 0);
        bus.put("pos", pos + 1);
        JSONArray point = route.getJSONArray(pos % route.length());
        return status("1").put("latitude", point.getDouble(0)).put("longitude", point.getDouble(1));
    }

    private JSONObject absents(JSONObject p) throws Exception {
        JSONObject st = student(p);
        if (st == null) return status("Invalid student");
        JSONArray ago = st.getJSONArray("absent_days_ago");
        JSONArray list = new JSONArray();
        for (int i = 0; i < ago.length(); i++) list.put(new JSONObject().put("date", day(-ago.getInt(i), "dd-MM-yyyy")));
        return status("success").put("count", String.valueOf(list.length())).put("absents", list);
    }

    private JSONArray monthEvents() throws Exception {
        JSONArray seed = data.getJSONObject("school").getJSONArray("calendar");
        JSONArray events = new JSONArray();
        for (int i = 0; i < seed.length(); i++) {
            JSONObject e = seed.getJSONObject(i);
            events.put(new JSONObject().put("type", e.getString("type")).put("start", thisMonth(e.getInt("day")))
                    .put("title", e.getString("title")));
        }
        return events;
    }

    private JSONObject calendar(JSONObject p) throws Exception {
        if (student(p) == null) return status("Invalid student");
        return status("success").put("calendarEvents", monthEvents());
    }

    private JSONObject teachers(JSONObject p) throws Exception {
        JSONObject school = school(s(p, "school_id"));
        if (school == null) return status("Invalid school");
        JSONArray list = school.getJSONArray("teachers");
        return status("success").put("count", String.valueOf(list.length()))
                .put("teachers", pick(list, "first_name", "last_name", "teacher_id"));
    }

    /** sendto "1-1" is the admin, "2-<teacher_id>" a teacher; the message joins the sender's sent list. */
    private JSONObject compose(JSONObject p) throws Exception {
        JSONObject st = student(new JSONObject().put("school_id", s(p, "school_id")).put("student_id", s(p, "sender_id")));
        if (st == null) return status("Invalid sender");
        if (s(p, "sendto").isEmpty() || s(p, "subject").isEmpty() || s(p, "message_body").isEmpty()) {
            return status("Recipient, subject and message are required");
        }
        StringBuilder to = new StringBuilder();
        for (String code : s(p, "sendto").split(",")) {
            String name;
            if (code.equals("1-1")) {
                name = "Admin";
            } else {
                JSONObject t = code.startsWith("2-")
                        ? find(data.getJSONObject("school").getJSONArray("teachers"), "teacher_id", code.substring(2)) : null;
                if (t == null) return status("Invalid recipient");
                name = t.getString("first_name") + " " + t.getString("last_name");
            }
            to.append(to.length() == 0 ? "" : ", ").append(name);
        }
        st.getJSONArray("sent").put(new JSONObject().put("to_address", to.toString()).put("time", now())
                .put("subject", s(p, "subject")).put("message_body", s(p, "message_body")));
        return status("success");
    }

    /** The sent list (SENT tab) or the inbox (INBOX tab) of the student, with the given keys. */
    private JSONObject messages(JSONObject p, String list, String... keys) throws Exception {
        JSONObject st = student(p);
        if (st == null) return status("Invalid student");
        JSONArray items = st.getJSONArray(list);
        return status("success").put("count", String.valueOf(items.length())).put("notifications", pick(items, keys));
    }

    private JSONObject markRead(JSONObject p) throws Exception {
        if (school(s(p, "school_id")) != null && !s(p, "notification_id").isEmpty()) {
            JSONArray students = data.getJSONArray("students");
            for (int i = 0; i < students.length(); i++) {
                JSONObject n = find(students.getJSONObject(i).getJSONArray("inbox"), "notification_id", s(p, "notification_id"));
                if (n != null) {
                    n.put("read", true);
                    return status("success");
                }
            }
        }
        return status("Invalid notification");
    }

    private JSONObject examTimetable(JSONObject p) throws Exception {
        JSONObject c = cls(p);
        if (c == null) return status("Invalid class");
        JSONObject table = c.getJSONObject("exam_timetable");
        return status("success").put("count", String.valueOf(table.length()))
                .put("time_table", pickGroups(table, "subject_name", "exam_date", "notes"));
    }

    /** count is always an int; the reply is written by toString(): one line, data without escapes. */
    private JSONObject examResults(JSONObject p) throws Exception {
        JSONObject st = student(p);
        if (st == null) return status("Invalid student").put("count", 0);
        JSONObject marks = st.getJSONObject("exam_marks");
        return status("success").put("count", marks.length())
                .put("exam_marks", pickGroups(marks, "subject_name", "marks", "percentage", "avgScore", "topScore"));
    }

    private JSONObject timetable(JSONObject p) throws Exception {
        JSONObject c = cls(p);
        if (c == null) return status("Invalid class");
        return status("success").put("class_timetable",
                pickGroups(c.getJSONObject("timetable"), "subject_name", "teacher_name", "start_time", "end_time"));
    }

    private JSONObject uploads(JSONObject p) throws Exception {
        if (cls(p) == null) return status("Invalid class");
        JSONObject school = data.getJSONObject("school");
        return status("success").put("images_path", base + "uploads/schools/" + school.getString("school_id"))
                .put("posts", pick(school.getJSONArray("uploads"), "uploads", "title"));
    }

    private JSONObject showcase(JSONObject p) throws Exception {
        if (cls(p) == null) return status("Invalid class");
        return status("success").put("posts",
                pick(data.getJSONObject("school").getJSONArray("showcase"), "category", "title", "images", "video_link"));
    }

    private JSONObject academicYears(JSONObject p) throws Exception {
        JSONObject school = school(s(p, "school_id"));
        if (school == null) return status("Invalid school");
        return status("success").put("academicYears", pick(school.getJSONArray("academic_years"), "id", "academic_year"));
    }

    private JSONObject feeDetails(JSONObject p) throws Exception {
        JSONObject st = student(p);
        JSONObject year = st == null ? null
                : find(data.getJSONObject("school").getJSONArray("academic_years"), "id", s(p, "academic_year"));
        if (year == null) return status("Invalid student or academic year");
        JSONArray fees = st.getJSONObject("fees").optJSONArray(year.getString("id"));
        JSONArray list = new JSONArray();
        for (int i = 0; fees != null && i < fees.length(); i++) {
            JSONObject f = fees.getJSONObject(i);
            list.put(new JSONObject().put("fee_dts_id", f.getString("fee_dts_id")).put("fee_head", f.getString("fee_head"))
                    .put("term_name", f.getString("term_name")).put("term_date", day(f.getInt("due_in_days"), "yyyy-MM-dd"))
                    .put("total_fee", String.valueOf(f.getInt("total_fee"))).put("balance", f.getInt("balance")));
        }
        return status("success").put("gateway_details", year.get("gateway")).put("feeDetails", list);
    }

    /** Records the payment: the fee's balance becomes 0. */
    private JSONObject payment(JSONObject p) throws Exception {
        JSONObject st = student(p);
        if (st != null && !s(p, "fee_dts_id").isEmpty()) {
            JSONObject fees = st.getJSONObject("fees");
            for (Iterator<String> it = fees.keys(); it.hasNext(); ) {
                JSONObject f = find(fees.getJSONArray(it.next()), "fee_dts_id", s(p, "fee_dts_id"));
                if (f != null) {
                    f.put("balance", 0);
                    st.getJSONArray("payments").put(new JSONObject(p.toString()).put("time", now()));
                    return new JSONObject().put("status", 1);
                }
            }
        }
        return new JSONObject().put("status", 0);
    }

    private JSONObject homework(JSONObject p) throws Exception {
        JSONObject c = cls(p);
        if (c == null) return status("Invalid class");
        return status("success").put("subjects", pickGroups(c.getJSONObject("homework"), "subject_name", "notes", "class_notes"));
    }

    private JSONObject assignments(JSONObject p) throws Exception {
        JSONObject st = byLogin(p);
        if (st == null) return status("Invalid login");
        return status("success").put("imageUri", base + "uploads/assignments/").put("assignments",
                pick(classOf(st).getJSONArray("assignments"), "date", "subject_name", "assignment_title", "assignment"));
    }

    private JSONObject logout(JSONObject p) throws Exception {
        JSONObject st = student(p);
        if (st == null) return status("Invalid student");
        st.put("gcm_id", "");
        return status("success");
    }

    // ---- WebView pages ----

    private static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body style=\"font-family:sans-serif\"><h3>" + esc(title) + "</h3>"
                + body + "</body></html>";
    }

    private String graphPage(JSONObject p, String board) throws Exception {
        JSONObject st = byLogin(p);
        if (st == null) return page("Progress", "<p>Invalid login</p>");
        StringBuilder b = new StringBuilder();
        JSONObject marks = st.getJSONObject("exam_marks");
        for (Iterator<String> it = marks.keys(); it.hasNext(); ) {
            String exam = it.next();
            b.append("<h4>").append(esc(exam)).append("</h4><table>");
            JSONArray rows = marks.getJSONArray(exam);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject r = rows.getJSONObject(i);
                b.append("<tr><td>").append(esc(r.getString("subject_name"))).append("</td><td>").append(esc(r.getString("marks")))
                        .append("</td><td><div style=\"background:#3f51b5;height:12px;width:").append(r.getInt("percentage"))
                        .append("px\"></div></td></tr>");
            }
            b.append("</table>");
        }
        return page(board + " progress of " + st.getString("first_name"), b.length() == 0 ? "<p>No reports</p>" : b.toString());
    }

    private String calendarPage(JSONObject p) throws Exception {
        if (byLogin(p) == null) return page("Calendar", "<p>Invalid login</p>");
        String[] kinds = {"", "Holiday", "Attendance", "Event", "Exam"};
        StringBuilder b = new StringBuilder("<ul>");
        JSONArray events = monthEvents();
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            b.append("<li>").append(esc(e.getString("start"))).append(" ").append(kinds[e.getInt("type")]).append(" - ")
                    .append(esc(e.getString("title"))).append("</li>");
        }
        return page("Calendar", b.append("</ul>").toString());
    }

    private String homePage(JSONObject p) throws Exception {
        JSONObject st = byLogin(p);
        if (st == null) return page("Showcase", "<p>Invalid login</p>");
        JSONObject school = data.getJSONObject("school");
        JSONArray posts = school.getJSONArray("showcase");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            b.append("<h4>").append(esc(post.getString("title"))).append("</h4>");
            if (post.getString("category").equals("3")) {
                b.append("<a href=\"https://www.youtube.com/watch?v=").append(esc(post.getString("video_link"))).append("\">Video</a>");
            } else {
                for (String img : post.getString("images").split(",")) {
                    b.append("<img width=\"120\" src=\"").append(esc(imageUrl(school.getString("school_id"), img)))
                            .append("\" onclick=\"Android.downloadImage(this.src)\">");
                }
            }
        }
        return page(school.getString("school_name"), b.toString());
    }
}
