/*
 * Part of the backend replacement (see Backend): employees' attendance and leave. Check-in and
 * check-out (add_attendance.php, POST) keep a row per employee and day with the times and places,
 * and the hours worked at check-out; leave applications (emp_leav.php) keep a row per day asked
 * for; the week and month views (attendance_week.php, add_attendance.php GET) list both between
 * two dates with the total hours. The time of day comes from clock, which a test may set.
 */
package backend;

import static backend.Backend.success;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public final class Attendance {
    /** The backend's clock: today's date and the times of check-in and check-out. */
    public static Clock clock = Clock.systemDefaultZone();

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private Attendance() {
    }

    static void register() {
        Backend.register("add_attendance.php", request -> {
            if (request.has("checkin")) {
                return checkIn(request);
            }
            if (request.has("checkout")) {
                return checkOut(request);
            }
            return list(request, "total_hours_month");
        });
        Backend.register("attendance_week.php", request -> list(request, "total_hours_week"));
        Backend.register("emp_leav.php", Attendance::applyForLeave);
    }

    private static JSONObject checkIn(Request request) throws Exception {
        String empId = request.get("emp_id");
        if (Backend.store.first("users", "id", empId) == null) {
            return failed("No such employee");
        }
        LocalDateTime now = LocalDateTime.now(clock);
        if (today(empId, now) != null) {
            return failed("You have already checked in today");
        }
        JSONObject row = new JSONObject().put("emp_id", empId).put("emp_date", now.format(DATE))
                .put("checkin_time", now.format(TIME)).put("location", request.get("location"))
                .put("checkout_time", "").put("checkout_location", "").put("total_hrs", "00:00");
        return success(Backend.store.insert("attendance", row));
    }

    private static JSONObject checkOut(Request request) throws Exception {
        LocalDateTime now = LocalDateTime.now(clock);
        JSONObject row = today(request.get("emp_id"), now);
        if (row == null) {
            return failed("Please check in first");
        }
        if (!row.getString("checkout_time").isEmpty()) {
            return failed("You have already checked out today");
        }
        long minutes = java.time.Duration.between(LocalTime.parse(row.getString("checkin_time"), TIME),
                now.toLocalTime()).toMinutes();
        row.put("checkout_time", now.format(TIME)).put("checkout_location", request.get("location"))
                .put("total_hrs", hours(minutes));
        return success(row);
    }

    private static JSONObject applyForLeave(Request request) throws Exception {
        String empId = request.get("emp_id");
        String leaveDate = request.get("leave_date");
        LocalDate day = date(leaveDate);
        if (Backend.store.first("users", "id", empId) == null || day == null) {
            return failed("Employee and leave date are needed");
        }
        for (JSONObject leave : Backend.store.find("leaves", "emp_id", empId)) {
            if (day.equals(date(leave.getString("leave_date")))) {
                return failed("You have already applied for leave");
            }
        }
        JSONObject row = new JSONObject().put("emp_id", empId).put("leave_date", leaveDate)
                .put("lev_type", request.get("lev_type")).put("session_type", request.get("session_type"))
                .put("reason", request.get("reason"));
        return success(Backend.store.insert("leaves", row));
    }

    /** The employee's attendance and leave days from start_date to end_date, with the hours worked in them. */
    private static JSONObject list(Request request, String totalName) throws Exception {
        String empId = request.get("emp_id");
        LocalDate start = date(request.get("start_date"));
        LocalDate end = date(request.get("end_date"));
        if (start == null || end == null) {
            return failed("Start and end dates are needed");
        }
        JSONArray result = new JSONArray();
        long minutes = 0;
        for (JSONObject row : Backend.store.find("attendance", "emp_id", empId)) {
            if (within(date(row.getString("emp_date")), start, end)) {
                result.put(new JSONObject().put("emp_date", row.getString("emp_date")).put("leave_date", "")
                        .put("checkin_time", row.getString("checkin_time")).put("checkout_time", row.getString("checkout_time"))
                        .put("emp_leave", "").put("location", row.getString("location"))
                        .put("total_hrs", row.getString("total_hrs")).put("lev_type", "").put("session_type", ""));
                String[] hm = row.getString("total_hrs").split(":");
                minutes += Long.parseLong(hm[0]) * 60 + Long.parseLong(hm[1]);
            }
        }
        for (JSONObject leave : Backend.store.find("leaves", "emp_id", empId)) {
            if (within(date(leave.getString("leave_date")), start, end)) {
                result.put(new JSONObject().put("emp_date", "").put("leave_date", leave.getString("leave_date"))
                        .put("checkin_time", "").put("checkout_time", "").put("emp_leave", leave.getString("reason"))
                        .put("location", "").put("total_hrs", "00:00").put("lev_type", leave.getString("lev_type"))
                        .put("session_type", leave.getString("session_type")));
            }
        }
        JSONObject answer = new JSONObject().put("response", "success").put(totalName, hours(minutes)).put("result", result);
        JSONObject user = Backend.store.first("users", "id", empId);
        if (user != null && user.has("signup_date")) {
            answer.put("emp_signup_date", user.getString("signup_date"));
        }
        return answer;
    }

    /** Today's attendance row of the employee, or null. */
    private static JSONObject today(String empId, LocalDateTime now) {
        return Backend.store.first("attendance", "emp_id", empId, "emp_date", now.format(DATE));
    }

    /** A day-month-year date as the app writes them ("5-3-2025", "05-03-2025", "05-03-25"), or null. */
    private static LocalDate date(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yy");
            format.setLenient(false);
            return format.parse(text).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean within(LocalDate day, LocalDate start, LocalDate end) {
        return day != null && !day.isBefore(start) && !day.isAfter(end);
    }

    private static String hours(long minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static JSONObject failed(String message) throws Exception {
        return new JSONObject().put("response", "failed").put("result", new JSONObject().put("message", message));
    }
}
