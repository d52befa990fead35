/*
 * Shows one employee's attendance for a month on a swipeable Caldroid calendar, and lets them
 * apply for leave. A change of month reported by the calendar listener clears the other pager
 * pages and records that month as the newest request. It then calls getMonthsAttendance, whose
 * response fills one AttendanceHolder per day and passes the list to the visible page's adapter
 * through updateCalendarView. The same response sets the worked and expected hour totals that the
 * working-hours dialog shows. The leave dialog stores its date and reason fields on the fragment,
 * and sendApplyForLeaveRequest reads them back when it posts. The host must be an
 * AttendanceActivity, because its progress view and its check-in and check-out buttons are used
 * directly through casts.
 */
package com.renrorio.www.zwtappnew.employer.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.employer.activities.AttendanceActivity;
import com.renrorio.www.zwtappnew.employer.activities.CompetetersUpdatesActivity;
import com.renrorio.www.zwtappnew.employer.adapters.CaldroidSampleCustomAdapter;
import com.renrorio.www.zwtappnew.employer.model.AttendanceHolder;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CaldroidListener;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthAttendanceFragment extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener
{

    SimpleDateFormat formatter;
    /**
     * Zero-based month from Calendar.MONTH, taken when the view is created. onChangeMonth adds one
     * to compare it with Caldroid's one-based month.
     */
    int currentMonth = 0;
    /**
     * Backs the leave date picker: the picker opens on the value held here and the chosen date is
     * written back, so a reopened picker starts from the last pick.
     */
    Calendar myCalendar;
    ZWTSharedPreferences sharedPreferences;
    /**
     * Fields of the most recently shown leave dialog. sendApplyForLeaveRequest reads them rather
     * than taking the values as arguments.
     */
    EditText etSelectDate,etReason;
    /**
     * Expected hours for the loaded month, built as eight hours per non-leave record, e.g. "160:00
     * Hrs". It is null until the first successful response.
     */
    String totalWorkingHours;
    /**
     * Month total from the server with " Hrs" appended; null until the first successful response.
     */
    String totalWorkedHours;
    CaldroidSampleCustomFragment caldroidFragment;
    /**
     * Replaced by the server's emp_signup_date when a response has one; otherwise the previous
     * value is parsed again.
     */
    String mStartDate = "1-1-1991";
    /**
     * Overwritten with Utility's date for today on every attendance response, before it is parsed.
     */
    String mCurrDate = "1-1-2030";
    /**
     * Client of the request in flight, kept so a lost connection can shut it down; each response
     * callback sets it back to null.
     */
    AsyncHttpClient activeHttpClient;
    /**
     * Month and year of the newest request. The -1 start never matches a real month, so the first
     * onChangeMonth always fetches, and responses for any other month are dropped.
     */
    private int lastSelectedMonth = -1;
    private int lastSelectedYear = -1;

    public MonthAttendanceFragment()
    {
        // Required empty public constructor
    }

    /**
     * Gives the dates seven days before and seven days after today a white background and white
     * text. The values are stored on the Caldroid fragment, so nothing happens until that fragment
     * exists; setCaldroidFragment calls this right after creating it.
     */
    private void setCustomResourceForDates()
    {
        Calendar lowerCal = Calendar.getInstance();
        lowerCal.add(Calendar.DAY_OF_MONTH, -7);
        Date lowerBoundDate = lowerCal.getTime();

        Calendar upperCal = Calendar.getInstance();
        upperCal.add(Calendar.DAY_OF_MONTH, 7);
        Date upperBoundDate = upperCal.getTime();

        if(this.caldroidFragment != null) {

            ColorDrawable colorDrawableWhite1 =new ColorDrawable(getResources().getColor(R.color.caldroid_white));
            ColorDrawable colorDrawableWhite2 = new ColorDrawable(Color.parseColor("#ffffff"));

            this.caldroidFragment.setBackgroundDrawableForDate(colorDrawableWhite1, lowerBoundDate);
            this.caldroidFragment.setBackgroundDrawableForDate(colorDrawableWhite2, upperBoundDate);

            this.caldroidFragment.setTextColorForDate(R.color.caldroid_white, lowerBoundDate);
            this.caldroidFragment.setTextColorForDate(R.color.caldroid_white, upperBoundDate);
        }
    }

    /**
     * Drives all data loading. Caldroid calls onChangeMonth with a one-based month, and only a
     * change of month or year leads to a request; the other callbacks do nothing.
     */
    final CaldroidListener listener = new CaldroidListener()
    {
        @Override
        public void onChangeMonth(int month, int year)
        {
            // Here is the Logic for updating the MonthView
            Log.d(MonthAttendanceFragment.class.getSimpleName(),"onChanegMonth: " + " month: " + month + ", year: " + year + " lastSelectedMonth: " + lastSelectedMonth + " lastSelectedYear: " + lastSelectedYear);
            // Joining month and year into one string lets one comparison catch a change in either.
            // The first call compares against "-1--1" and so always differs.
            String selectedString = month + "-" + year;
            String lastSelected = lastSelectedMonth + "-" + lastSelectedYear;

            if(! selectedString.equals(lastSelected)) {

                ArrayList<CaldroidGridAdapter> adapters = caldroidFragment.getDatePagerAdapters();
                int size = adapters.size();
                Log.d(MonthAttendanceFragment.class.getSimpleName(),"size: " + size);

                // The check-in and check-out buttons show only for the current month or after a
                // change of year. Because currentMonth is zero-based, month 4 from Caldroid
                // matches a currentMonth of 3.
                if (currentMonth + 1 == month || (lastSelectedYear != year)) {
                    AttendanceActivity.btnCheckOut.setVisibility(View.VISIBLE);
                    AttendanceActivity.btnCheckIn.setVisibility(View.VISIBLE);
                } else {
                    AttendanceActivity.btnCheckOut.setVisibility(View.GONE);
                    AttendanceActivity.btnCheckIn.setVisibility(View.GONE);
                }

                // If the position cannot be read, currPos stays -1, no index matches it, and every
                // adapter is cleared.
                int currPos = -1;

                try {
                    currPos = caldroidFragment.getCurrentVirtualPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d(MonthAttendanceFragment.class.getSimpleName(),"currPos: " + currPos);

                // Pages other than the visible one lose their data, so a neighbouring page never
                // shows marks from an earlier month while the visible page waits for its response.
                for (int i = 0; i < size; i++) {
                    Log.d(MonthAttendanceFragment.class.getSimpleName(),"loop i: " + i);
                    if (i != currPos) {
                        CaldroidSampleCustomAdapter customAdapter = (CaldroidSampleCustomAdapter) adapters.get(i);
                        customAdapter.mStartDate = null;
                        customAdapter.mCurrDate = null;
                        customAdapter.hoursData = null;

                        customAdapter.notifyDataSetChanged();
                    }
                }

                // Recorded before the request is sent, so its response, and any older one still in
                // flight, can be checked against the newest choice.
                lastSelectedYear = year;
                lastSelectedMonth = month;

                // Calling the Api
                getMonthsAttendance(month, year);
            }
        }

        @Override
        public void onSelectDate(Date date, View view)
        {

        }

        @Override
        public void onLongClickDate(Date date, View view)
        {

        }

        @Override
        public void onCaldroidViewCreated()
        {

        }
    };

    /**
     * Posts the toast to the UI thread so it can be called from any thread, such as a connectivity
     * callback; does nothing once the fragment is detached.
     */
    private void showCenterToast(final  String msg)
    {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Writes the data into the adapter of the page at the current virtual position and redraws it;
     * the list must be indexed by day minus one. The response handler calls this only after its
     * month check, so the data belongs to the last month the listener reported.
     */
    public void updateCalendarView(ArrayList<AttendanceHolder> hoursData, Date mStartDate, Date mCurrDate)
    {
        CaldroidSampleCustomAdapter customAdapter = (CaldroidSampleCustomAdapter)caldroidFragment.getDatePagerAdapters().get(caldroidFragment.getCurrentVirtualPosition());
        customAdapter.mStartDate = mStartDate;
        customAdapter.mCurrDate = mCurrDate;
        customAdapter.hoursData = hoursData;

        customAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches one month's attendance and fills the visible calendar page; month is one-based, as
     * Caldroid reports it. It returns early when Utility.showInternetNotAvailableDialog returns
     * false, and it shows the host's progress view, creating that view on first use.
     */
    public void getMonthsAttendance(int month, int year)
    {
        if (getActivity() != null) {
            if (! Utility.showInternetNotAvailableDialog(getActivity())) return;
        }

        if (((AttendanceActivity)getActivity()).zwtProgressView == null) {
            ((AttendanceActivity)getActivity()).zwtProgressView = new ZWTProgressDialogView(getActivity());
        }

        try {
            ((AttendanceActivity)getActivity()).zwtProgressView.showProgressView("Fetching Attendance Data", "Please wait...");

            // The range runs from day 1 to the month's last day, e.g. month 2 gives "1-2-<year>"
            // through "<last>-2-<year>". The result of getEndDateOfMonth also sets the size of
            // hoursData.
            String startDate = "1-" + month + "-" + year;

            String mm_M_y = Utility.getMMMyyDate(startDate, getActivity());

            int monthEndDate = Utility.getEndDateOfMonth(startDate);

            String endDate = monthEndDate + "-" + month + "-" + year;

            Log.d(MonthAttendanceFragment.class.getSimpleName(),"startDate: " + startDate + ",endDate: " + endDate + "month" + mm_M_y + "emId"
                    + sharedPreferences.getSignupServerId());

            // The query string is built by plain concatenation: employee id from preferences, both
            // ends of the range, and Utility's month label.
            String baseUrl = "https://backend.example/water_purifier/API/add_attendance.php?emp_id=" + sharedPreferences.getSignupServerId() + "&start_date=" + startDate + "&end_date=" + endDate + "&month=" + mm_M_y;

            activeHttpClient = new AsyncHttpClient();
            // Two retries, each with a 10000 ms timeout.
            activeHttpClient.setMaxRetriesAndTimeout(2,10000);
            Log.d("MONTH_ATTENDANCE_URL", "baseURL:" + baseUrl);

            // One placeholder per day, with empty strings and "00:00" hours, so days without a
            // record still render. Day d lands at index d - 1: day 1 at index 0, day 31 at index
            // 30 of 31.
            ArrayList<AttendanceHolder> hoursData = new ArrayList<>();

            for(int i=0; i<monthEndDate; i++) {
                Log.d("MONTH_ATTENDANCE_ITER", "i:" + i);
                AttendanceHolder holder = new AttendanceHolder();
                holder.setCheckInTime("");
                holder.setCheckOutTime("");
                holder.setEmpLeave("");
                holder.setLocation("");
                holder.setTotalHours("00:00");
                hoursData.add(holder);
            }

            // The callbacks check getActivity() first because the fragment may be detached before
            // the reply arrives.
            activeHttpClient.get(baseUrl, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes)
                {
                    // Cleared first so that a later loss of connection does not shut down a client
                    // that has already finished.
                    activeHttpClient = null;
                    if (getActivity() == null) {
                        return;
                    }

                    ((AttendanceActivity)getActivity()).zwtProgressView.closeProgressView();
                    // The progress view is closed before this check, so even a stale response
                    // hides it. Data for a month the user has already left is discarded.
                    if (month != lastSelectedMonth || year != lastSelectedYear) {
                        return;
                    }
                    try {
                        String res = new String(bytes);
                        Log.d("JSON-ATTENDANCE_API", "res:" + res);

                        // A reply that isn't JSON, or lacks "response", throws JSONException; the
                        // catch below closes the progress view and the visible page keeps what it
                        // showed.
                        JSONObject jObj = new JSONObject(res);

                        String success = jObj.getString("response");

                        // If the signup date is missing, the previous mStartDate is kept, starting
                        // from the field's default.
                        try {
                            mStartDate = jObj.getString("emp_signup_date");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Both bounds are parsed with dd-MM-yyyy. A failed parse leaves that bound
                        // null, and null is passed on to the adapter.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date mStart = null;
                        try {
                            mStart = simpleDateFormat.parse(mStartDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mCurrDate = Utility.getTodaysDate();

                        Date mEnd = null;
                        try {
                            mEnd = simpleDateFormat.parse(mCurrDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Any other response value leaves the calendar and both hour totals as
                        // they were.
                        if (success.equals("success")) {

                            String totalHrs = "00:00";
                            try {
                                totalHrs = jObj.getString("total_hours_month");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Copied to a final local so that the Runnable can capture it.
                            final String finalTotalHrs = totalHrs;
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        totalWorkedHours = finalTotalHrs + " Hrs";
                                    }
                                });
                            }

                            JSONArray resultArray = jObj.getJSONArray("result");

                            int leaveCount = 0;
                            // A record counts as leave when its leave_date has more than two
                            // characters, so empty or very short values are not counted.
                            for (int i = 0; i < resultArray.length(); i++)
                            {
                                String leaveDate = resultArray.getJSONObject(i).get("leave_date").toString();
                                if (leaveDate.length() > 2) {
                                    leaveCount++;
                                }
                            }

                            // E.g. 22 records with 2 leaves give (22 - 2) * 8 = 160, stored as
                            // "160:00 Hrs". This counts records returned, not calendar days.
                            totalWorkingHours = (resultArray.length() - leaveCount) * 8 + ":00 Hrs";

                            // The second pass copies each record into the placeholder for its day.
                            for (int i = 0; i < resultArray.length(); i++)
                            {
                                JSONObject obj = (JSONObject) resultArray.get(i);

                                String emp_date = obj.getString("emp_date");
                                String leave_date = obj.getString("leave_date");

                                Log.d(MonthAttendanceFragment.class.getSimpleName(),"emp_date: " + emp_date + ", leave_date: " + leave_date);

                                Date date_only = null;
                                int day;

                                try {

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-mm-yy");

                                    // The attendance date is tried first. A record that has only a
                                    // leave date is placed by that date instead.
                                    try {
                                        date_only = sdf.parse(emp_date);
                                    } catch (Exception e) {
                                        date_only = sdf.parse(leave_date);
                                    }

                                    // only the day of month is used, as index into hoursData
                                    day = date_only.getDate();
                                    Log.d(MonthAttendanceFragment.class.getSimpleName(),"for loop day: " + day + ", leave_date: " + leave_date);
                                } catch (Exception e) {
                                    // A record whose two dates both fail to parse is skipped, and
                                    // the rest of the month still loads.
                                    e.printStackTrace();
                                    continue;
                                }

                                // getString throws JSONException on a missing key, and that
                                // abandons the whole response in the outer catch, not just this
                                // record.
                                String checkInTime = obj.getString("checkin_time");
                                String checkOutTime = obj.getString("checkout_time");
                                // The value is discarded; the holder's leave marker is leave_date,
                                // set below.
                                obj.getString("emp_leave");
                                String location = obj.getString("location");
                                String totalHours = obj.getString("total_hrs");
                                String levType = obj.getString("lev_type");
                                String sessionType = obj.getString("session_type");

                                // Day d overwrites placeholder d - 1, so a later record for the
                                // same day replaces an earlier one.
                                AttendanceHolder attendanceHolder = hoursData.get(day - 1);
                                attendanceHolder.setLocation(location);
                                attendanceHolder.setCheckInTime(checkInTime);
                                attendanceHolder.setCheckOutTime(checkOutTime);
                                attendanceHolder.setEmpLeave(leave_date);
                                attendanceHolder.setTotalHours(totalHours);
                                attendanceHolder.setLeaveType(levType);
                                attendanceHolder.setLeaveSession(sessionType);

                                Log.d("dayHrs", "dayHrs" + finalTotalHrs);
                            }

                            // Runs once, after all records are applied, so the page redraws once
                            // per response.
                            updateCalendarView(hoursData, mStart, mEnd);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ((AttendanceActivity)getActivity()).zwtProgressView.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
                {
                    // Once the fragment is detached, the failure is ignored.
                    if (getActivity() == null) {
                        return;
                    }
                    Log.d(MonthAttendanceFragment.this.getActivity().getLocalClassName(), "onFailure");

                    activeHttpClient = null;

                    ((AttendanceActivity)getActivity()).zwtProgressView.closeProgressView();
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request closes the progress view shown
            // above.
            e.printStackTrace();
            ((AttendanceActivity)getActivity()).zwtProgressView.closeProgressView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Configures the Caldroid fragment and attaches it to the container, reusing any existing
     * instance; month is one-based. The arguments are set before the transaction, and the listener
     * is attached after the commit.
     */
    private void setCaldroidFragment(int month, int year, CaldroidListener listener, ArrayList<AttendanceHolder> hoursData, Date mStartDate)
    {
        if (this.caldroidFragment == null) {
            this.caldroidFragment = new CaldroidSampleCustomFragment();
        }

        Bundle args = new Bundle();
        args.putInt("month", month);
        args.putInt("year", year);
        // With swipe enabled, a swipe changes months and triggers onChangeMonth. With
        // sixWeeksInCalendar set to false, the grid is not padded to six rows.
        args.putBoolean("enableSwipe", true);
        args.putBoolean("sixWeeksInCalendar", false);

        caldroidFragment.setArguments(args);

        setCustomResourceForDates();
        // commit() runs asynchronously, so the calendar's views exist only after this method
        // returns.
        FragmentTransaction t = this.getActivity().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.caldroidcontatiner, caldroidFragment);
        t.commit();

        caldroidFragment.setCaldroidListener(listener);
    }

    /**
     * Builds the layout, creates the calendar at the current month, and wires the leave and
     * working-hours buttons. The first data load comes through the listener's onChangeMonth, not
     * from here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_month_attendance, container, false);

        sharedPreferences = ZWTSharedPreferences.getInstance(getActivity());

        myCalendar = Calendar.getInstance();
        currentMonth = myCalendar.get(Calendar.MONTH);

        Button btnApplyForLeave = (Button)view.findViewById(R.id.btnApplyForLeave);
        btnApplyForLeave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showApplyForLeavePopUp();
            }
        });

        formatter = new SimpleDateFormat("dd-MM-yyyy");

        final Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based and Caldroid expects 1 to 12, hence the +1.
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);

        setCaldroidFragment(month, year, listener, new ArrayList<AttendanceHolder>(), null);

        Button btn_workingHours = (Button)view.findViewById(R.id.btn_workingHours);

        // Shows the totals from the last successful response, which can belong to an earlier month
        // if a later request failed. Before any success both values are null, which TextView shows
        // as empty text.
        btn_workingHours.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.working_hour_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));

                // Both fonts are loaded from assets again on every click.
                Typeface mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");

                TextView for_this_month = (TextView)dialog.findViewById(R.id.for_this_month);
                TextView tv_totalHoursTitle = (TextView)dialog.findViewById(R.id.tv_totalHoursTitle);
                TextView tv_totalHours = (TextView)dialog.findViewById(R.id.tv_totalHours);
                TextView tv_totalWorkingHoursTitle = (TextView)dialog.findViewById(R.id.tv_totalWorkingHoursTitle);
                TextView tv_totalWorkingHours = (TextView)dialog.findViewById(R.id.tv_totalWorkingHours);

                tv_totalWorkingHours.setText(totalWorkingHours);
                tv_totalHours.setText(totalWorkedHours);

                for_this_month.setTypeface(typeface);
                tv_totalHours.setTypeface(mediumTypeface);
                tv_totalHoursTitle.setTypeface(mediumTypeface);
                tv_totalWorkingHours.setTypeface(mediumTypeface);
                tv_totalWorkingHoursTitle.setTypeface(mediumTypeface);

                dialog.show();
            }
        });

        return view;
    }

    /**
     * Builds the leave form: a read-only date field that opens a picker, a full or half day
     * choice, a session choice enabled only for half day, a reason field and a submit button.
     * Fields are checked on submit, and the dialog closes as soon as the request is sent, before
     * any reply.
     */
    private void showApplyForLeavePopUp()
    {
        if (getActivity() == null) {
            return;
        }

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.apply_for_leave_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

        TextView tvSelectDate = (TextView) dialog.findViewById(R.id.tvSelectDate);
        TextView tvLeaveType = (TextView) dialog.findViewById(R.id.tvLeaveType);
        TextView tvSessionType = (TextView) dialog.findViewById(R.id.tvSessionType);
        TextView tvReason = (TextView) dialog.findViewById(R.id.tvReason);

        RadioButton rbFullDay = (RadioButton) dialog.findViewById(R.id.rbFullDay);
        RadioButton rbHalfDay = (RadioButton) dialog.findViewById(R.id.rbHalfDay);
        RadioButton rbFirstSession = (RadioButton) dialog.findViewById(R.id.rbFirstSession);
        RadioButton rbSecondSession = (RadioButton) dialog.findViewById(R.id.rbSecondSession);

        etSelectDate = (EditText) dialog.findViewById(R.id.etSelectDate);
        etReason = (EditText) dialog.findViewById(R.id.etReason);

        Button btnSubmitLeave = (Button) dialog.findViewById(R.id.btnSubmitLeave);

        // TYPE_NULL keeps the soft keyboard closed, so the date can only come from the picker.
        etSelectDate.setInputType(InputType.TYPE_NULL);

        tvSelectDate.setTypeface(typeface);
        tvLeaveType.setTypeface(typeface);
        tvSessionType.setTypeface(typeface);
        tvReason.setTypeface(typeface);
        rbFullDay.setTypeface(typeface);
        rbHalfDay.setTypeface(typeface);
        rbFirstSession.setTypeface(typeface);
        rbSecondSession.setTypeface(typeface);
        etSelectDate.setTypeface(typeface);
        etReason.setTypeface(typeface);
        btnSubmitLeave.setTypeface(typeface);

        // The sessions start disabled; only choosing half day enables them.
        rbFirstSession.setEnabled(false);
        rbSecondSession.setEnabled(false);

        // Stores the chosen date in myCalendar, then writes it into the field through updateLabel.
        final DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            view.setMinDate(System.currentTimeMillis() - 1000);
            updateLabel();
        };

        etSelectDate.setOnClickListener(v -> {
            etSelectDate.setError(null);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
            // A minimum of one second before now disables past days while keeping today
            // selectable.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.show();
        });

        // The click handlers keep each pair exclusive by unchecking the other button. Choosing
        // full day disables both sessions again but does not clear them.
        rbFullDay.setOnClickListener(view -> {

            rbFullDay.setChecked(true);
            rbHalfDay.setChecked(false);

            rbFirstSession.setEnabled(false);
            rbSecondSession.setEnabled(false);
        });

        rbHalfDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rbHalfDay.setChecked(true);
                rbFullDay.setChecked(false);

                rbFirstSession.setEnabled(true);
                rbSecondSession.setEnabled(true);
            }
        });

        rbFirstSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rbFirstSession.setChecked(true);
                rbSecondSession.setChecked(false);

            }
        });

        rbSecondSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rbSecondSession.setChecked(true);
                rbFirstSession.setChecked(false);

            }
        });

        btnSubmitLeave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String leaveDate = etSelectDate.getText().toString();
                String reason = etReason.getText().toString();

                // The date is checked first, then the reason; only the first empty field gets an
                // error.
                if(leaveDate.isEmpty()) {
                    etSelectDate.setError("Empty Date");
                    etSelectDate.requestFocus();
                }
                else
                    if(reason.isEmpty()) {
                        etReason.setError("Please Enter Reason");
                        etReason.requestFocus();
                    }
                    else {
                        // Anything other than a checked full day counts as half day. The session
                        // is "2nd Session" unless the first is checked, so half day with no
                        // session picked sends "2nd Session". Full day sends an empty session.
                        String leaveType = "Half Day";
                        String sessionType = "";

                        if (rbFullDay.isChecked()) {
                            leaveType = "Full Day";
                        } else {
                            sessionType = "2nd Session";
                            if (rbFirstSession.isChecked()) {
                                sessionType = "1st Session";
                            }
                        }

                        sendApplyForLeaveRequest(leaveType, sessionType);

                        // Dismissed right after sending, so the outcome appears only as the alert
                        // from the response handler.
                        dialog.dismiss();
                    }
            }
        });

        dialog.show();
    }

    /**
     * Posts the leave as a JSON body, reading the date and reason from the dialog fields. It
     * repeats the empty checks of the submit handler, so it also stops on empty input when called
     * on its own.
     */
    private void sendApplyForLeaveRequest(String leaveType, String sessionType)
    {
        String empLeave = etSelectDate.getText().toString();
        String reason = etReason.getText().toString();

        if(empLeave.isEmpty()){
            etSelectDate.setError("Date can not be Empty");
            return;
        }
        else if (reason.isEmpty()){
            etReason.setError("Please Enter reason for your leave");
            return;
        }

        if (getActivity() != null) {
            if (! Utility.showInternetNotAvailableDialog(getActivity())) return;
        }

        try {
            if (((AttendanceActivity)getActivity()).zwtProgressView == null) {
                ((AttendanceActivity) getActivity()).zwtProgressView = new ZWTProgressDialogView(getActivity());
            }
            ((AttendanceActivity)getActivity()).zwtProgressView.showProgressView("Sending data...", "Please wait...");

            JSONObject object = new JSONObject();

            // Holds the field text as updateLabel wrote it, in dd-MM-yy form.
            object.put("leave_date", empLeave);
            object.put("lev_type", leaveType);
            object.put("session_type", sessionType);
            object.put("reason", reason);
            object.put("emp_id", sharedPreferences.getSignupServerId());

            String apUrl = "https://backend.example/water_purifier/API/emp_leav.php";

            Log.d(CompetetersUpdatesActivity.class.getSimpleName(),"Post URL: " + apUrl);
            Log.d(CompetetersUpdatesActivity.class.getSimpleName(),"object: " + object.toString());

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2,10000);

            // The body is encoded as UTF-8 and sent with content type application/json.
            StringEntity stringEntity = new StringEntity(object.toString(), "UTF-8");

            activeHttpClient.post(getActivity(), apUrl, stringEntity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes)
                {
                    activeHttpClient = null;
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        String res = new String(bytes);
                        JSONObject jsonObject = new JSONObject(res);

                        String status = jsonObject.getString("response");

                        Log.d("LoginResponse","response" + res);
                        // On "success" a "result" object is required. If it is missing,
                        // getJSONObject throws, the catch closes the progress view, and no alert
                        // appears.
                        if (status.equals("success"))
                        {
                            jsonObject.getJSONObject("result");

                            Utility.showAlertDialog(MonthAttendanceFragment.this.getActivity(), "Your leave applied successfully");

                            ((AttendanceActivity)getActivity()).zwtProgressView.closeProgressView();
                        }
                        else if (status.equals("failed"))
                        {
                            ((AttendanceActivity)getActivity()).zwtProgressView.closeProgressView();

                            Utility.showAlertDialog(MonthAttendanceFragment.this.getActivity(),"You have already applied for leave");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ((AttendanceActivity)getActivity()).zwtProgressView.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    activeHttpClient = null;
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        ((AttendanceActivity)getActivity()).zwtProgressView.closeProgressView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((AttendanceActivity)getActivity()).zwtProgressView.closeProgressView();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building the body or the request closes the progress view shown
            // above.
            e.printStackTrace();
            ((AttendanceActivity)getActivity()).zwtProgressView.closeProgressView();
        }
    }

    /**
     * Formats myCalendar as two-digit day, month and year with Locale.US, so the digits don't
     * depend on the device locale. Day 5 of month 3 becomes "05-03-" plus the two-digit year; the
     * text is then shown in white.
     */
    private void updateLabel()
    {
        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yy", Locale.US);
        etSelectDate.setText(myFormat.format(myCalendar.getTime()));
        etSelectDate.setTextColor(Color.WHITE);
    }

    /**
     * On loss of connection, shuts down the connection manager of the request still in flight, if
     * any. In either case a centred toast shows the new state.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected)
    {
        if (isConnected) {
            showCenterToast("Internet is available now");
        } else {
            if (activeHttpClient != null) {
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }

            showCenterToast("Check your internet please");
        }
    }
}
