/*
 * Robolectric tests that drive the attendance screen through the app's main menu against an
 * in-process backend store. Tests seed attendance and leave rows straight into `Backend.store`,
 * then read back what the screen writes or shows. Each test starts from a fresh app and a
 * logged-in employee whose last GPS fix matches the address the shadowed geocoder returns, so
 * check-in and check-out resolve a readable place. Tests that fix the time replace the static
 * `Attendance.clock`, and the `@After` method restores it. Some tests hold the store's monitor so
 * that replies arrive only after the user has switched views, then check that those late replies
 * do not overwrite the view now shown.
 */
package com.renrorio.www.zwtappnew.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.www.zwtappnew.AppHost;
import com.renrorio.www.zwtappnew.MainActivity;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.employer.activities.AttendanceActivity;
import com.renrorio.www.zwtappnew.employer.adapters.CaldroidSampleCustomAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.Attendance;
import backend.Backend;

/** Job 17: an employee checks in and out, sees the week and the month, and applies for leave. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AttendanceTest.PlaceGeocoder.class)
public class AttendanceTest {
    /**
     * Formats a date as two-digit day, month and four-digit year, so 15 January 2024 becomes
     * "15-01-2024". It is used for `emp_date` and `signup_date`; leave dates use a two-digit-year
     * pattern built inline.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /**
     * The logged-in user's JSON. Its "id" ties seeded rows to this user, and tests change its
     * `signup_date` before opening the screen.
     */
    private JSONObject employee;

    /** The device's geocoder: it knows the address of the place the test puts the device at. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        static Address place;

        /**
         * Returns the place only when both coordinates are exactly equal (`double ==`), so any
         * other point gives an empty list. `maxResults` is ignored and the result holds at most
         * one address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            if (place != null && place.getLatitude() == latitude && place.getLongitude() == longitude) {
                found.add(place);
            }
            return found;
        }
    }

    /**
     * `newApp` must run before login so each test starts from fresh app state. Location and the
     * GPS provider are enabled so the screen can read the last known fix.
     */
    @Before
    public void employeeAtTheOffice() throws Exception {
        AppHost.newApp();
        employee = AppHost.loggedIn("Employer");
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Same coordinates as the geocoder place below; if they differed, the lookup would return
        // an empty list and no address would be stored.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        PlaceGeocoder.place = new Address(Locale.US);
        PlaceGeocoder.place.setLatitude(12.9716);
        PlaceGeocoder.place.setLongitude(77.5946);
        PlaceGeocoder.place.setAddressLine(0, "12, MG Road, Bengaluru");
    }

    /**
     * `Attendance.clock` is static, so a fixed clock left by one test would leak into later ones.
     */
    @After
    public void realClock() {
        Attendance.clock = Clock.systemDefaultZone();
    }

    /**
     * Check-in at 09:00 and check-out at 17:30 give 17:30 − 09:00 = 8h30m, stored as "08:30".
     */
    @Test
    public void checkInAndOutKeepPlaceAndHoursWorked() throws Exception {
        openAttendance();
        Attendance.clock = todayAt("09:00");
        AttendanceActivity.btnCheckIn.performClick();
        confirm();
        // Waits for the check-in row before moving the clock, so check-in is stamped at 09:00 and
        // check-out finds an open day.
        AppHost.waitFor(() -> !Backend.store.rows("attendance").isEmpty());
        Attendance.clock = todayAt("17:30");
        AttendanceActivity.btnCheckOut.performClick();
        confirm();
        // The wait polls this same object, so it passes only if the check-out is written into the
        // row returned here.
        JSONObject day = Backend.store.rows("attendance").get(0);
        AppHost.waitFor(() -> !day.optString("checkout_time").isEmpty());

        assertEquals("12, MG Road, Bengaluru", day.getString("location"));
        assertEquals("08:30", day.getString("total_hrs"));
    }

    /**
     * Check-out before any check-in is refused, and a second check-in on the same day is refused;
     * each refusal is shown as a toast.
     */
    @Test
    public void refusedCheckOutAndCheckInSayWhy() throws Exception {
        openAttendance();
        AttendanceActivity.btnCheckOut.performClick();
        confirm();
        AppHost.waitFor(() -> "Please check in first".equals(ShadowToast.getTextOfLatestToast()));
        AttendanceActivity.btnCheckIn.performClick();
        confirm();
        // The first check-in must be stored before the second tap; otherwise the second could race
        // it and not be refused.
        AppHost.waitFor(() -> !Backend.store.rows("attendance").isEmpty());
        AttendanceActivity.btnCheckIn.performClick();
        confirm();
        AppHost.waitFor(() -> "You have already checked in today".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingTheScreenStopsLocationUpdates() throws Exception {
        // Builds the activity from the intent the menu tap started, instead of using
        // `AppHost.menu`, so the test holds the controller and can drive pause, stop and destroy.
        MainActivity home = AppHost.start();
        AppHost.tap(home, "Attendance");
        ActivityController<AttendanceActivity> screen = Robolectric.buildActivity(AttendanceActivity.class,
                AppHost.nextStarted(home).intent).setup();
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        assertFalse(shadowOf(locationManager).getRequestLocationUpdateListeners().isEmpty());

        screen.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void weekShowsHoursAndLeaveOfEachDay() throws Exception {
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        // Leave and work must fall on different rows. If today is Wednesday, leave goes on Monday
        // (row 0) and work on row 2. If today is Monday, leave moves to Tuesday. `with(MONDAY)`
        // keeps the ISO week, so a Sunday maps back to the Monday before it.
        LocalDate leaveDay = monday.equals(today) ? monday.plusDays(1) : monday;
        workedToday("07:45");
        Backend.store.insert("leaves", new JSONObject().put("emp_id", employee.getString("id"))
                .put("leave_date", leaveDay.format(DateTimeFormatter.ofPattern("dd-MM-yy")))
                .put("lev_type", "Full Day").put("session_type", "").put("reason", "Fever"));
        AttendanceActivity screen = openAttendance();
        screen.findViewById(R.id.btnWeek).performClick();
        TextView tvTotalHours = screen.findViewById(R.id.tvTotalHours);
        // Waiting for the total ensures the week reply has arrived before the rows are read.
        AppHost.waitFor(() -> tvTotalHours.getText().toString().equals("07:45 Hrs"));

        ListView week = shownWeek(screen);
        assertEquals("07:45 hours", hoursOn(week, (int) (today.toEpochDay() - monday.toEpochDay())));
        assertEquals("Full Day", hoursOn(week, (int) (leaveDay.toEpochDay() - monday.toEpochDay())));
    }

    /**
     * With sign-up today, the previous week lies wholly before sign-up, so its total is "00:00
     * Hrs" and its Monday row shows nothing.
     */
    @Test
    public void weekHidesDaysBeforeSignUp() throws Exception {
        employee.put("signup_date", LocalDate.now().format(DAY));
        workedToday("07:45");
        AttendanceActivity screen = openAttendance();
        screen.findViewById(R.id.btnWeek).performClick();
        TextView tvTotalHours = screen.findViewById(R.id.tvTotalHours);
        AppHost.waitFor(() -> tvTotalHours.getText().toString().equals("07:45 Hrs"));

        screen.findViewById(R.id.ivPrev).performClick();
        AppHost.waitFor(() -> tvTotalHours.getText().toString().equals("00:00 Hrs"));
        assertEquals("", hoursOn(shownWeek(screen), 0));
    }

    /**
     * The month shows today's hours first. The week is then requested while replies are held, and
     * the user returns to the month before the week reply arrives. The test passes only if that
     * late reply leaves the month grid showing today's hours.
     */
    @Test
    public void weekReplyAfterGoingBackToTheMonthIsLeftAlone() throws Exception {
        workedToday("07:45");
        AttendanceActivity screen = openAttendance();
        String today = String.valueOf(LocalDate.now().getDayOfMonth());
        GridView first = find(screen.findViewById(R.id.caldroidcontatiner), GridView.class);
        AppHost.waitFor(() -> "07:45".equals(hoursOnDay(first, today)));
        // While the test holds the backend's store, the backend answers nothing.
        synchronized (Backend.store) {
            screen.findViewById(R.id.btnWeek).performClick();
            TextView tvWeekHeader = screen.findViewById(R.id.tvWeekHeader);
            // The week header fills without waiting for the held reply, which marks when the week
            // view is up.
            AppHost.waitFor(() -> tvWeekHeader.length() > 0);
            screen.findViewById(R.id.btnMonth).performClick();
        }
        // Looked up again because switching back to the month may replace the calendar's grid.
        GridView month = find(screen.findViewById(R.id.caldroidcontatiner), GridView.class);
        AppHost.waitFor(() -> "07:45".equals(hoursOnDay(month, today)));
    }

    /**
     * The opening load's progress dialog must close before going offline. The week button still
     * fills the header, but that same dialog must stay hidden and an offline notice must appear.
     */
    @Test
    public void weekOfflineLeavesNoSpinner() throws Exception {
        AttendanceActivity screen = openAttendance();
        Dialog progress = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> !progress.isShowing());
        offline();
        screen.findViewById(R.id.btnWeek).performClick();
        TextView tvWeekHeader = screen.findViewById(R.id.tvWeekHeader);
        AppHost.waitFor(() -> tvWeekHeader.length() > 0);

        assertFalse(progress.isShowing());
        assertEquals("Internet is not available", dismissOfflineNotice());
    }

    @Test
    public void monthShowsHoursOfEachDayAndWorkingHours() throws Exception {
        employee.put("signup_date", "15-01-2024");
        workedToday("07:45");
        AttendanceActivity screen = openAttendance();
        GridView month = find(screen.findViewById(R.id.caldroidcontatiner), GridView.class);
        String today = String.valueOf(LocalDate.now().getDayOfMonth());
        AppHost.waitFor(() -> "07:45".equals(hoursOnDay(month, today)));
        // The sign-up date must reach the adapter as the `Date` parsed at local midnight.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").parse("15-01-2024"), ((CaldroidSampleCustomAdapter) month.getAdapter()).mStartDate);

        // The working-hours dialog shows the hours worked next to the expected working total.
        screen.findViewById(R.id.btn_workingHours).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("07:45 Hrs", ((TextView) dialog.findViewById(R.id.tv_totalHours)).getText().toString());
        assertEquals("8:00 Hrs", ((TextView) dialog.findViewById(R.id.tv_totalWorkingHours)).getText().toString());
    }

    /**
     * The previous month lies wholly before sign-up. The grid object captured before the click is
     * checked again, and its day "1" must show no hours.
     */
    @Test
    public void monthHidesDaysBeforeSignUp() throws Exception {
        employee.put("signup_date", LocalDate.now().format(DAY));
        workedToday("07:45");
        AttendanceActivity screen = openAttendance();
        GridView month = find(screen.findViewById(R.id.caldroidcontatiner), GridView.class);
        String today = String.valueOf(LocalDate.now().getDayOfMonth());
        AppHost.waitFor(() -> "07:45".equals(hoursOnDay(month, today)));

        // The latest dialog at this point is the month's progress dialog; waiting for it to hide
        // means the previous month's load has finished.
        Dialog progress = ShadowDialog.getLatestDialog();
        previousMonth(screen).performClick();
        AppHost.waitFor(() -> !progress.isShowing());
        assertNull(hoursOnDay(month, "1"));
    }

    @Test
    public void monthAfterALongerMonthShowsItsDays() throws Exception {
        // The nearest month before this one that is shorter than the month before it and whose
        // grid starts with that month's last days (the 1st is not a Sunday).
        YearMonth shown = YearMonth.now();
        // Example: in April 2025, March has 31 days, not fewer than February's 28, so the loop
        // goes on. February has 28 days, fewer than January's 31, and 1 February is a Saturday, so
        // it stops with back = 2.
        int back = 0;
        do {
            shown = shown.minusMonths(1);
            back++;
        } while (shown.lengthOfMonth() >= shown.minusMonths(1).lengthOfMonth()
                || shown.atDay(1).getDayOfWeek() == DayOfWeek.SUNDAY);
        // The hours sit on the 1st, the cell that follows the longer previous month's trailing
        // days.
        worked(shown.atDay(1), "07:45");
        AttendanceActivity screen = openAttendance();
        GridView month = find(screen.findViewById(R.id.caldroidcontatiner), GridView.class);
        // One click back per month stepped over by the loop.
        for (int i = 0; i < back; i++) {
            previousMonth(screen).performClick();
        }
        // `hoursOnDay` takes the first cell labelled "1" that has hours, so a trailing cell from
        // the month before cannot match unless it carries hours.
        AppHost.waitFor(() -> "07:45".equals(hoursOnDay(month, "1")));
    }

    @Test
    public void monthReplyComingAfterAMonthChangeStaysOffTheShownMonth() throws Exception {
        // Hours on the 1st of this month; they must not appear once the user has moved to the
        // month before.
        worked(LocalDate.now().withDayOfMonth(1), "07:45");
        AttendanceActivity screen;
        Dialog progress;
        // While the test holds the backend's store, the backend answers nothing: this month's
        // reply comes after the user, now offline, has moved to the month before.
        synchronized (Backend.store) {
            screen = openAttendance();
            progress = ShadowDialog.getLatestDialog();
            offline();
            previousMonth(screen).performClick();
            // Closes the notice shown when the month change is tried offline, so the test goes on
            // with no dialog open.
            dismissOfflineNotice();
        }
        // After release, this month's reply arrives; the shared grid must still show no hours on
        // day "1".
        AppHost.waitFor(() -> !progress.isShowing());
        GridView month = find(screen.findViewById(R.id.caldroidcontatiner), GridView.class);
        assertNull(hoursOnDay(month, "1"));
    }

    @Test
    public void appliesForHalfDayLeave() throws Exception {
        AttendanceActivity screen = openAttendance();
        screen.findViewById(R.id.btnApplyForLeave).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.etSelectDate).performClick();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `DatePickerDialog` months are zero-based, so January is passed as 0.
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's callback write the date into the form before the other fields are
        // filled.
        AppHost.idle();
        form.findViewById(R.id.rbHalfDay).performClick();
        form.findViewById(R.id.rbFirstSession).performClick();
        ((EditText) form.findViewById(R.id.etReason)).setText("Bank visit");
        form.findViewById(R.id.btnSubmitLeave).performClick();
        AppHost.waitFor(() -> !Backend.store.rows("leaves").isEmpty());

        JSONObject leave = Backend.store.rows("leaves").get(0);
        // Leave dates are stored with a two-digit year, such as "16-01-24".
        assertEquals(tomorrow.format(DateTimeFormatter.ofPattern("dd-MM-yy")), leave.getString("leave_date"));
        assertEquals("Half Day", leave.getString("lev_type"));
        assertEquals("1st Session", leave.getString("session_type"));
        assertEquals("Bank visit", leave.getString("reason"));
    }

    /**
     * Each leave is submitted while replies are held and is followed by a view switch. Both
     * submissions must still be stored, and each view must settle.
     */
    @Test
    public void leaveRepliesAfterChangingViewsAreLeftAlone() throws Exception {
        AttendanceActivity screen = openAttendance();
        Dialog progress = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> !progress.isShowing());
        // While the test holds the backend's store, the backend answers nothing.
        synchronized (Backend.store) {
            submitLeave(screen, 1);
            screen.findViewById(R.id.btnWeek).performClick();
        }
        TextView tvTotalHours = screen.findViewById(R.id.tvTotalHours);
        AppHost.waitFor(() -> tvTotalHours.getText().toString().equals("00:00 Hrs"));
        synchronized (Backend.store) {
            submitLeave(screen, 2);
            screen.findViewById(R.id.btnMonth).performClick();
        }
        AppHost.waitFor(() -> !progress.isShowing());
        // Exactly two rows, so neither submission is lost or stored twice.
        assertEquals(2, Backend.store.rows("leaves").size());
    }

    /**
     * Starts the main activity and opens Attendance from its menu; the returned activity is the
     * screen under test.
     */
    private AttendanceActivity openAttendance() throws Exception {
        MainActivity home = AppHost.start();
        return AppHost.menu(home, "Attendance");
    }

    private void workedToday(String hours) throws Exception {
        worked(LocalDate.now(), hours);
    }

    /**
     * Seeds a finished day with fixed times. `hours` is stored as given rather than worked out
     * from the times, so tests control the total shown.
     */
    private void worked(LocalDate day, String hours) throws Exception {
        Backend.store.insert("attendance", new JSONObject().put("emp_id", employee.getString("id"))
                .put("emp_date", day.format(DAY)).put("checkin_time", "09:00:00")
                .put("location", "12, MG Road, Bengaluru").put("checkout_time", "16:45:00")
                .put("checkout_location", "12, MG Road, Bengaluru").put("total_hrs", hours));
    }

    /**
     * A clock fixed at today's date and the given "HH:mm" time in the system zone; "09:00" means
     * 09:00 local today.
     */
    private static Clock todayAt(String time) {
        ZoneId zone = ZoneId.systemDefault();
        return Clock.fixed(LocalDate.now().atTime(java.time.LocalTime.parse(time)).atZone(zone).toInstant(), zone);
    }

    /** Answers the check-in / check-out question with yes. */
    private static void confirm() {
        // Relies on the confirmation being the latest dialog; a dialog opened after it would be
        // taken instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
    }

    /** Applies for a day's leave that many days on from the view shown, with a reason. */
    private static void submitLeave(AttendanceActivity screen, int daysOn) {
        // Types the date straight into the field, skipping the picker; the leave type stays at the
        // form's default.
        screen.findViewById(R.id.btnApplyForLeave).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.etSelectDate)).setText(LocalDate.now().plusDays(daysOn).format(DateTimeFormatter.ofPattern("dd-MM-yy")));
        ((EditText) form.findViewById(R.id.etReason)).setText("Bank visit");
        form.findViewById(R.id.btnSubmitLeave).performClick();
    }

    /** The device loses its network. */
    private static void offline() {
        // With no active network info, the connectivity service reports the device as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Answers the notice that the device is offline with OK; returns its message. */
    private static String dismissOfflineNotice() {
        // Progress dialogs and hidden dialogs are skipped; the first showing dialog left is taken
        // as the notice. Returns null if there is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                String message = ((TextView) dialog.findViewById(R.id.tvDialogMsg)).getText().toString();
                dialog.findViewById(R.id.btnOk).performClick();
                return message;
            }
        }
        return null;
    }

    /** The month calendar's button to the month before (the first button of its header). */
    private static Button previousMonth(AttendanceActivity screen) {
        // The depth-first search returns the first Button in tree order inside the calendar
        // container.
        return find(screen.findViewById(R.id.caldroidcontatiner), Button.class);
    }

    private static ListView shownWeek(AttendanceActivity screen) {
        // The container holds several week lists; the visible one is the week shown. With none
        // visible, the test fails with an `AssertionError`.
        ViewGroup weeks = screen.findViewById(R.id.cyclicAdapter);
        for (int i = 0; i < weeks.getChildCount(); i++) {
            if (weeks.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ListView) weeks.getChildAt(i);
            }
        }
        throw new AssertionError("no week shown");
    }

    private static String hoursOn(ListView week, int day) {
        // Builds a fresh row from the adapter with no recycled view, so it reads the adapter's
        // data rather than what is laid out. Index 0 is Monday.
        View row = week.getAdapter().getView(day, null, week);
        return ((TextView) row.findViewById(R.id.tvHours)).getText().toString();
    }

    /** The hours that the month grid shows in the cell of that day of the month shown. */
    private static String hoursOnDay(GridView month, String day) {
        // `tv1` holds the day label and `tv2` the hours. Cells without hours are skipped, so a
        // neighbouring month's cell with the same label does not match. Returns null when no cell
        // with that label has hours.
        for (int i = 0; i < month.getAdapter().getCount(); i++) {
            View cell = month.getAdapter().getView(i, null, month);
            String hours = ((TextView) cell.findViewById(R.id.tv2)).getText().toString();
            if (((TextView) cell.findViewById(R.id.tv1)).getText().toString().equals(day) && !hours.isEmpty()) {
                return hours;
            }
        }
        return null;
    }

    /**
     * Pre-order depth-first search: the view itself is checked before its children, and the first
     * match wins. Returns null when no view matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
