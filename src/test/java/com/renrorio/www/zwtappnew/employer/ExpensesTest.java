/*
 * Robolectric tests of the employer's salary calculator and expense screens, all reached from the
 * home menu. Setup makes a fresh app, logs in an employer, grants coarse location and stores a
 * salary row for the current month, so the calculator always has a month to list. Tests seed
 * expenses, collections, salaries and transactions straight into Backend.store. They move between
 * screens with clicks, AppHost.openNext and AppHost.returnResult, then check either the stored
 * rows or what the views show. A Geocoder shadow answers every lookup with a list the test sets
 * and notes which thread asked.
 */
package com.renrorio.www.zwtappnew.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrorio.www.zwtappnew.AppHost;
import com.renrorio.www.zwtappnew.MainActivity;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.employer.activities.AddExpenseActivity;
import com.renrorio.www.zwtappnew.employer.activities.ExpenseListActivity;
import com.renrorio.www.zwtappnew.employer.activities.SalaryCalculatorActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.Backend;

/** Expenses (add, update, view, list by year) and the salary calculator, from the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ExpensesTest.DeviceGeocoder.class)
public class ExpensesTest {

    /** The device's geocoder: it turns any position into the address that the test gives it. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so a list set by one test stays in place for later tests until it is replaced;
         * the empty default means a lookup finds no address.
         */
        static List<Address> addresses = Collections.emptyList();
        /**
         * Records the thread of the latest lookup; the add-expense test asserts it is false, so
         * the lookup must run off the main thread.
         */
        static boolean onMainThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // On a background thread without a looper, myLooper() returns null, which differs from
            // the main looper and gives false.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            return addresses;
        }
    }

    private JSONObject user;
    private String thisMonth;

    @Before
    public void newApp() throws Exception {
        AppHost.newApp();
        user = AppHost.loggedIn("Employer");
        // Granted up front so the add-expense screen can ask for location without a permission
        // prompt; the test that closes the screen expects location listeners to be registered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Month key in MMM-yy form, such as "Mar-25", in the default locale; it must match the
        // month_year of the seeded rows for the calculator to find them.
        thisMonth = new SimpleDateFormat("MMM-yy").format(new Date());
        // A salary of 20000 over 24 working days for this month. The salary tests read these
        // values back, and the paise test edits this row in place.
        Backend.store.insert("salaries", new JSONObject().put("emp_id", user.getString("id"))
                .put("month_year", thisMonth).put("salary", "20000").put("no_of_working_days", "24"));
    }

    @Test
    public void addUpdateAndViewAnExpense() throws Exception {
        SalaryCalculatorActivity salary = salaryCalculator();
        // The add screen is reached through the calculator's expense button and then the list's
        // add button, as a user would reach it.
        ExpenseListActivity list = click(salary, R.id.btnExpense);
        AddExpenseActivity add = click(list, R.id.llAddExpense);

        // A last known GPS position lets the location tap find a position to geocode; the
        // coordinates only need to be valid.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        LocationManager locationManager = (LocationManager) add.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "12 MG Road, Bengaluru");
        address.setLocality("Bengaluru");
        // Every lookup returns this one address, whose first line is what the screen shows and
        // stores as location.
        DeviceGeocoder.addresses = Collections.singletonList(address);
        add.findViewById(R.id.ivLocation).performClick();
        TextView location = add.findViewById(R.id.tvLocation);
        // The geocoder runs off the main thread, so the test polls until the location text fills
        // in.
        AppHost.waitFor(() -> location.getText().length() > 0);
        assertFalse(DeviceGeocoder.onMainThread);

        // Choosing the food tile stores exp_title "food".
        add.findViewById(R.id.rlFood).performClick();
        add.findViewById(R.id.rbThirdPartyExpense).performClick();
        ((EditText) add.findViewById(R.id.etAddExpenseAmountTitle)).setText("250");
        add.findViewById(R.id.etDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 2 is March; the saved date is "05/03/25" in dd/MM/yy.
        date.updateDate(2025, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        add.findViewById(R.id.etTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // A 24-hour 13:30 is saved in 12-hour form as "01:30 PM".
        time.updateTime(13, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // One selfie and one snap photo, which give the two expense_images rows checked below.
        takePhoto(add, R.id.btnEmployeeSelfi);
        takePhoto(add, R.id.btnSnapPhotoTitle);
        add.findViewById(R.id.btnSave).performClick();
        // Saving finishes the add screen; once it is finishing, the rows below are in the store.
        AppHost.waitFor(add::isFinishing);

        JSONObject row = Backend.store.rows("expenses").get(0);
        assertEquals("250", row.getString("amount"));
        assertEquals("food", row.getString("exp_title"));
        assertEquals("Third Party Expense", row.getString("type_of_exp"));
        assertEquals("12 MG Road, Bengaluru", row.getString("location"));
        assertEquals("05/03/25", row.getString("created_date"));
        assertEquals("01:30 PM", row.getString("created_time"));
        // A new expense is stored as Pending; only a non-pending one opens read-only later in this
        // test.
        assertEquals("Pending", row.getString("status"));
        assertEquals(2, Backend.store.rows("expense_images").size());
        // Returning the add screen's result makes the list load again, and the new expense shows
        // as one row.
        AppHost.returnResult(list, add);
        ListView expenses = list.findViewById(R.id.lvExpense);
        AppHost.waitFor(() -> expenses.getAdapter().getCount() == 1);

        // Tapping the row opens the add screen filled with the saved expense, so the amount shows
        // 250 before it is changed.
        add = clickItem(list, expenses);
        EditText amount = add.findViewById(R.id.etAddExpenseAmountTitle);
        AppHost.waitFor(() -> amount.getText().toString().equals("250"));
        amount.setText("300");
        add.findViewById(R.id.btnSave).performClick();
        AppHost.waitFor(add::isFinishing);
        // This reads the same object fetched before the update, so the check passes only if the
        // update changes the stored row in place.
        assertEquals("300", row.getString("amount"));
        assertEquals("Third Party Expense", row.getString("type_of_exp"));
        AppHost.returnResult(list, add);
        // After the result goes back, the list reloads and its first row shows the new amount.
        AppHost.waitFor(() -> ((TextView) row(expenses).findViewById(R.id.tvExpenseAmont)).getText().toString().equals("300"));

        // The status is changed in the store, as the office would approve it, so the next opening
        // shows the expense read-only: save hidden, amount disabled.
        row.put("status", "Approved");
        // A fresh list is opened from the calculator so the approved status is loaded anew.
        ExpenseListActivity again = click(salary, R.id.btnExpense);
        ListView approved = again.findViewById(R.id.lvExpense);
        AppHost.waitFor(() -> approved.getAdapter().getCount() == 1);
        AddExpenseActivity view = clickItem(again, approved);
        AppHost.waitFor(() -> ((TextView) view.findViewById(R.id.tvLocation)).getText().toString().equals("12 MG Road, Bengaluru"));
        assertEquals(View.GONE, view.findViewById(R.id.btnSave).getVisibility());
        assertFalse(view.findViewById(R.id.etAddExpenseAmountTitle).isEnabled());
    }

    @Test
    public void anExpenseWithoutAmountIsRefused() throws Exception {
        AddExpenseActivity add = click(expenseList(), R.id.llAddExpense);
        add.findViewById(R.id.rlFood).performClick();
        ((EditText) add.findViewById(R.id.etDate)).setText("05/03/25");
        ((EditText) add.findViewById(R.id.etTime)).setText("01:30 PM");
        add.findViewById(R.id.btnSave).performClick();
        AppHost.idle();
        assertEquals("Please Enter Amount", ((EditText) add.findViewById(R.id.etAddExpenseAmountTitle)).getError().toString());
        assertTrue(Backend.store.rows("expenses").isEmpty());
    }

    @Test
    public void anExpenseWithoutLocationIsRefused() throws Exception {
        AddExpenseActivity add = click(expenseList(), R.id.llAddExpense);
        add.findViewById(R.id.rlFood).performClick();
        ((EditText) add.findViewById(R.id.etAddExpenseAmountTitle)).setText("250");
        ((EditText) add.findViewById(R.id.etDate)).setText("05/03/25");
        ((EditText) add.findViewById(R.id.etTime)).setText("01:30 PM");
        add.findViewById(R.id.btnSave).performClick();
        AppHost.idle();
        assertEquals("Please select your current location", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.store.rows("expenses").isEmpty());
    }

    @Test
    public void storageRefusedForGoodIsNotAskedForAgain() throws Exception {
        AddExpenseActivity add = click(expenseList(), R.id.llAddExpense);
        String storage = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Denied with no rationale to show: this is how a denial with "don't ask again" looks to
        // the screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        shadowOf(add.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        // The last request is captured before the result is delivered, so the same object
        // afterwards means no new request was made.
        ShadowActivity.PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
        // Request code 1 is passed as the screen's storage request; a denied result is given for
        // that one permission.
        add.onRequestPermissionsResult(1, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(add).getLastRequestedPermission());
    }

    @Test
    public void closingTheAddScreenStopsItsLocationUpdates() throws Exception {
        ExpenseListActivity list = expenseList();
        list.findViewById(R.id.llAddExpense).performClick();
        // The add screen is built from the intent the list started, through a controller, so the
        // test can drive pause, stop and destroy itself.
        ActivityController<AddExpenseActivity> add = Robolectric.buildActivity(AddExpenseActivity.class,
                AppHost.nextStarted(list).intent).setup();
        LocationManager locationManager = (LocationManager) add.get().getSystemService(Context.LOCATION_SERVICE);
        // Setup alone registers location listeners; destroying the screen must leave none.
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        add.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void expensesAreListedByYearAndAPendingOneDeleted() throws Exception {
        // Three expenses across two years: one in 2024 and two in 2025. The spinner lists two
        // years, starts on 2025 and shows two rows.
        expense("10/01/24", "bus", "120", "Approved");
        expense("02/02/25", "train", "80", "Pending");
        expense("03/02/25", "food", "45", "Approved");
        ExpenseListActivity list = expenseList();
        Spinner years = list.findViewById(R.id.spYear);
        ListView expenses = list.findViewById(R.id.lvExpense);
        AppHost.waitFor(() -> years.getCount() == 2 && expenses.getAdapter().getCount() == 2);
        assertEquals("2025", years.getSelectedItem());

        // Deletes the first listed 2025 expense after confirming in the dialog. Three seeded rows
        // minus one leaves two in the store, and one in the 2025 list.
        row(expenses).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        AppHost.waitFor(() -> expenses.getAdapter().getCount() == 1);
        assertEquals(2, Backend.store.rows("expenses").size());

        // once, as a tap in the drop-down: Robolectric's setSelection(int) also calls the listener itself (a second request)
        years.setSelection(1, false);
        // Position 1 is 2024, whose only expense is the bus for 120.
        AppHost.waitFor(() -> expenses.getAdapter().getCount() == 1
                && ((TextView) row(expenses).findViewById(R.id.tvExpenseAmont)).getText().toString().equals("120"));
    }

    @Test
    public void aRowThatShowedAnOtherExpenseShowsTheNextOnesIcon() throws Exception {
        // The "other" expense is listed first and the food one second, so the first row's view is
        // the one that displayed an "other" entry.
        expense("02/02/25", "other", "80", "Pending");
        expense("03/02/25", "food", "45", "Approved");
        ListView expenses = expenseList().findViewById(R.id.lvExpense);
        AppHost.waitFor(() -> expenses.getAdapter().getCount() == 2);
        View row = row(expenses);
        // The view built for position 0 is passed back as the recycled view for position 1. The
        // check is that the adapter resets the visibility a reused view carries over.
        expenses.getAdapter().getView(1, row, expenses);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivExpenseImage).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvExpenseName).getVisibility());
    }

    @Test
    public void aFailedFetchOfTheSavedExpenseKeepsTheList() throws Exception {
        expense("02/02/25", "train", "80", "Pending");
        ExpenseListActivity list = expenseList();
        ListView expenses = list.findViewById(R.id.lvExpense);
        AppHost.waitFor(() -> expenses.getAdapter().getCount() == 1);
        AddExpenseActivity edit = clickItem(list, expenses);
        EditText amount = edit.findViewById(R.id.etAddExpenseAmountTitle);
        AppHost.waitFor(() -> amount.getText().toString().equals("80"));
        amount.setText("90");
        // The edit is saved first, so the list has a saved expense to ask for when it comes back.
        edit.findViewById(R.id.btnSave).performClick();
        AppHost.waitFor(edit::isFinishing);
        // the office removes it before the list asks for it again
        Backend.store.delete("expenses", Backend.store.rows("expenses").get(0));
        AppHost.returnResult(list, edit);
        // The failed fetch shows a "Request Failed" toast, and the list must stay open.
        AppHost.waitFor(() -> "Request Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.isFinishing());
    }

    @Test
    public void salaryAddsApprovedExpensesAndTakesOffCollectionsKept() throws Exception {
        // Today's date in dd/MM/yy puts these expenses in the current month.
        String day = new SimpleDateFormat("dd/MM/yy").format(new Date());
        // Only approved expenses of the chosen month count: 1500. The pending 700 and the 2020 bus
        // fare are left out.
        expense(day, "food", "1500", "Approved");
        expense(day, "car", "700", "Pending");
        expense("01/01/20", "bus", "900", "Approved");
        String id = user.getString("id");
        // Collections of 5000 and 3000 make 8000 received. The 6000 transaction below is what was
        // passed on, leaving 2000 kept.
        Backend.store.insert("money_received", new JSONObject().put("emp_id", id).put("month_year", thisMonth)
                .put("cust_name", "Ravi").put("ammnt_received", "5000"));
        Backend.store.insert("money_received", new JSONObject().put("emp_id", id).put("month_year", thisMonth)
                .put("cust_name", "Meena").put("ammnt_received", "3000"));
        // A second salary month, Feb-20, gives the month spinner two entries.
        Backend.store.insert("salaries", new JSONObject().put("emp_id", id).put("month_year", "Feb-20")
                .put("salary", "18000").put("no_of_working_days", "20"));
        Backend.store.insert("transactions", new JSONObject().put("emp_id", id).put("month_year", thisMonth).put("amount", "6000"));

        SalaryCalculatorActivity salary = salaryCalculator();
        TextView total = salary.findViewById(R.id.tvTotalsalaryAmount);
        AppHost.waitFor(() -> total.getText().length() > 0);
        assertEquals("Asha Rao", AppHost.text(salary, R.id.etEmployeeName));
        assertEquals("EMP7", AppHost.text(salary, R.id.etEmployeeCode));
        assertEquals("24", AppHost.text(salary, R.id.tvTotalNumberOfDays));
        assertEquals("20000", AppHost.text(salary, R.id.tvFixedSalary));
        assertEquals("1500", AppHost.text(salary, R.id.tvApprovedExpenses));
        assertEquals("2000", AppHost.text(salary, R.id.tvCollection));
        // Total = fixed salary + approved expenses - collections kept: 20000 + 1500 - 2000 =
        // 19500.
        assertEquals("19500", total.getText().toString());

        Spinner months = salary.findViewById(R.id.spDateYear);
        AppHost.waitFor(() -> months.getCount() == 2);
        // Position 1 is Feb-20: its salary is 18000, and no approved expense falls in that month,
        // so expenses show 0.
        months.setSelection(1, false);
        AppHost.waitFor(() -> AppHost.text(salary, R.id.tvFixedSalary).equals("18000"));
        assertEquals("0", AppHost.text(salary, R.id.tvApprovedExpenses));
    }

    @Test
    public void salaryWithPaiseIsWorkedOut() throws Exception {
        // Edits the salary row from setup in place to add paise.
        Backend.store.rows("salaries").get(0).put("salary", "20000.50");
        SalaryCalculatorActivity salary = salaryCalculator();
        TextView total = salary.findViewById(R.id.tvTotalsalaryAmount);
        AppHost.waitFor(() -> total.getText().length() > 0);
        assertEquals("20000.50", AppHost.text(salary, R.id.tvFixedSalary));
        // The fixed salary keeps the paise as stored, while the total shows 20000 with the
        // fraction dropped.
        assertEquals("20000", total.getText().toString());
    }

    @Test
    public void salaryCalculatorStaysWhenExpensesCloseBeforeAnyMonthIsListed() throws Exception {
        // With no salary rows, the calculator has no month to list.
        Backend.store.rows("salaries").clear();
        SalaryCalculatorActivity salary = salaryCalculator();
        ExpenseListActivity expenses = click(salary, R.id.btnExpense);
        // The expense list is closed and its result returned before any month is listed; the
        // calculator must cope, keeping an empty spinner and staying open.
        expenses.finish();
        AppHost.returnResult(salary, expenses);
        AppHost.idle();
        assertEquals(0, ((Spinner) salary.findViewById(R.id.spDateYear)).getCount());
        assertFalse(salary.isFinishing());
    }

    private SalaryCalculatorActivity salaryCalculator() throws Exception {
        MainActivity home = AppHost.start();
        return AppHost.menu(home, "Salary Calculator");
    }

    private ExpenseListActivity expenseList() throws Exception {
        return click(salaryCalculator(), R.id.btnExpense);
    }

    /**
     * Clicks a view and returns the activity that the click started, built by AppHost.openNext.
     */
    private static <T extends Activity> T click(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        return AppHost.openNext(screen);
    }

    /** The camera stand-in: the screen asks for a photo and gets a small picture back. */
    private static void takePhoto(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // The screen must ask the camera with ACTION_IMAGE_CAPTURE. An 8x8 bitmap comes back in
        // the "data" extra, the form a capture without an output file returns.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    private static View row(ListView list) {
        // Builds a fresh view for position 0, with no view to reuse. It is not the list's
        // on-screen child, so clicks on it reach only listeners the adapter set on the row itself.
        return list.getAdapter().getView(0, null, list);
    }

    private static <T extends Activity> T clickItem(Activity screen, ListView list) throws Exception {
        // A click on this detached row fires only the row's own listener, not a list item-click
        // listener, so this opens the next screen only through the adapter.
        row(list).performClick();
        return AppHost.openNext(screen);
    }

    /**
     * Seeds a full expense row for the logged-in user as an own expense in Pune at 10:00 AM, with
     * empty image fields.
     */
    private void expense(String date, String title, String amount, String status) throws Exception {
        Backend.store.insert("expenses", new JSONObject().put("emp_id", user.getString("id")).put("emp_code", "EMP7")
                .put("type_of_exp", "Own Expense").put("exp_title", title).put("amount", amount).put("location", "Pune")
                .put("created_date", date).put("created_time", "10:00 AM").put("selfie", "").put("snap_image", "")
                .put("status", status));
    }
}
