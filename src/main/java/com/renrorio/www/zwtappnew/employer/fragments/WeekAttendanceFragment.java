/*
 * Shows an employee's attendance one Monday-to-Sunday week at a time, and lets them apply for
 * leave. Three DateHolder lists hold the previous, current and next week. A three-slot cyclic view
 * shows each week in its own ListView. Paging either way shifts the lists, builds the newly
 * exposed week from the shared calendar cursor, rebinds the slot adapters and requests that week's
 * hours, which are spread over seven per-day holders. A leave dialog collects a date, full or half
 * day, a session and a reason, and posts them as JSON.
 */
package com.renrorio.www.zwtappnew.employer.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.employer.activities.AttendanceActivity;
import com.renrorio.www.zwtappnew.employer.activities.CompetetersUpdatesActivity;
import com.renrorio.www.zwtappnew.employer.adapters.CyclicAdapter;
import com.renrorio.www.zwtappnew.employer.adapters.WeekListViewAdapter;
import com.renrorio.www.zwtappnew.employer.model.AttendanceHolder;
import com.renrorio.www.zwtappnew.employer.model.CyclicView;
import com.renrorio.www.zwtappnew.employer.model.DateHolder;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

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

/**
 * Setup runs in onCreateView, which builds the cyclic view; the week lists are filled only after
 * all three list views exist, through the delayed runnable r.
 */
public class WeekAttendanceFragment extends Fragment {

    /**
     * Shows the week total from the response's total_hours_week field, followed by " Hrs".
     */
    TextView tvTotalHours;
    View fr_view;
    ZWTSharedPreferences sharedPreferences;
    /**
     * Client of the request in flight; a new one is created per request, and each response
     * callback sets this back to null.
     */
    AsyncHttpClient activeHttpClient = null;

    /**
     * Each list holds seven consecutive days, Monday first. currList is the week on screen;
     * prevList and nextList are the weeks either side. A paging step copies lists between these
     * fields and rebuilds only the one newly exposed week.
     */
    ArrayList<DateHolder> prevList = new ArrayList<>();
    ArrayList<DateHolder> currList = new ArrayList<>();
    ArrayList<DateHolder> nextList = new ArrayList<>();
    /**
     * Slot index last shown, compared in setUpIndices to tell a forward step from a backward one.
     * The wrap cases set it to -1 or 3, so a step from slot 2 to 0 counts as forward and one from
     * 0 to 2 as backward.
     */
    int oldSelectedIndex = 1;

    /**
     * One adapter and list per slot, created lazily in createView; they stay null until that slot
     * is first built, which is why setUpIndices checks each before use.
     */
    WeekListViewAdapter m0Adapter = null, m1Adapter = null, m2Adapter = null;
    ListView m0Lv = null, m1Lv = null, m2Lv = null;
    /**
     * Counts ListViews created so far; reaching 3 triggers the delayed initialization.
     */
    int loadedViewCount = 0;

    CyclicView cyclicView = null;
    ImageView ivPrev, ivNext;
    /**
     * Signup date and today's date as dd-MM-yyyy strings, overwritten by each successful week
     * response.
     */
    String mStartDate = "1-1-1991", mCurrDate = "";
    TextView tvWeekHeader;
    EditText etSelectDate, etReason;
    /**
     * myCalendar holds today at creation and later the date last picked for leave. calendar is the
     * week cursor, which sits on the Monday of currList between paging steps.
     */
    Calendar myCalendar, calendar;
    /**
     * Today's day, zero-based month and year, captured once in onCreateView; they decide whether
     * the check-in and check-out buttons show.
     */
    int currentDay = 0, currentMonth = 0, currentYear = 0;

    /**
     * Posts to the UI thread so it can be called from network callbacks; does nothing once the
     * fragment has no activity.
     */
    private void showCenterToast(final String msg) {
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
     * Logs each list as comma-prefixed "date day" pairs, for tracing week shifts.
     */
    private void printList() {

        String str = "";
        for (int i = 0; i < prevList.size(); i++) {

            DateHolder holder = prevList.get(i);
            str += ", " + holder.getDate() + " " + holder.getDay();
        }
        Log.d(WeekAttendanceFragment.class.getSimpleName(), "prev:" + str);

        str = "";
        for (int i = 0; i < currList.size(); i++) {

            DateHolder holder = currList.get(i);
            str += ", " + holder.getDate() + " " + holder.getDay();
        }
        Log.d(WeekAttendanceFragment.class.getSimpleName(), "curr:" + str);

        str = "";
        for (int i = 0; i < nextList.size(); i++) {

            DateHolder holder = nextList.get(i);
            str += ", " + holder.getDate() + " " + holder.getDay();
        }
        Log.d(WeekAttendanceFragment.class.getSimpleName(), "next:" + str);
    }

    /**
     * Hands one week's holders and the signup and current dates to the given slot's adapter and
     * redraws it. Values outside 0 to 2 are ignored, and the chosen adapter is assumed to exist.
     */
    private void showHoursInListView(int position, ArrayList<AttendanceHolder> mHolder, Date mStartDate, Date mCurrDate) {
        switch (position) {
            case 0:
                m0Adapter.mHolder = mHolder;
                m0Adapter.mStartDate = mStartDate;
                m0Adapter.mCurrDate = mCurrDate;
                m0Adapter.notifyDataSetChanged();
                break;

            case 1:
                m1Adapter.mHolder = mHolder;
                m1Adapter.mStartDate = mStartDate;
                m1Adapter.mCurrDate = mCurrDate;
                m1Adapter.notifyDataSetChanged();
                break;

            case 2:
                m2Adapter.mHolder = mHolder;
                m2Adapter.mStartDate = mStartDate;
                m2Adapter.mCurrDate = mCurrDate;
                m2Adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * Requests the attendance for the week in currList and fills the adapter of slot
     * curSelectedIndex. currList must hold seven days, since entries 0 and 6 give the start and
     * end dates. The slot index is captured at call time, so the reply fills that slot even if the
     * user pages again before it arrives.
     */
    private void fetchHoursFromServer(final int curSelectedIndex) {

        // The cast requires the host to be AttendanceActivity; the progress view is created on
        // first use and kept on the activity.
        if (((AttendanceActivity) getActivity()).zwtProgressView == null) {
            ((AttendanceActivity) getActivity()).zwtProgressView = new ZWTProgressDialogView(getActivity());
        }
        ((AttendanceActivity) getActivity()).zwtProgressView.showProgressView("Fetching Attendance Data", "Please wait...");

        final DateHolder dFirst = currList.get(0);
        Log.d("dFirst","dFirst"+dFirst);

        DateHolder lastDate = currList.get(6);

        // getMonthIndex turns the holder's month into a number. Single digits are padded below so
        // both dates read dd-MM-yyyy; for example, day 5 of month 3 becomes 05-03 followed by the
        // year.
        int startMnth = Utility.getMonthIndex(dFirst.getMonth());
        int endMnth = Utility.getMonthIndex(lastDate.getMonth());

        Log.d("dFirst","dFirst"+dFirst.getMonth());
        Log.d("month","month"+startMnth);

        String startDate = "";
        String endDate = "";

        String startDay = dFirst.getDate();
        String startMnthStr = String.valueOf(startMnth);
        if(startMnthStr.length() == 1){
            startMnthStr = "0" + startMnthStr;
        }
        if(startDay.length() == 1){
            startDay = "0" + startDay;
        }
        startDate = startDay+"-"+startMnthStr+"-"+dFirst.getYear();


        String endDay = lastDate.getDate();
        String endMnthStr = String.valueOf(endMnth);
        if(endMnthStr.length() == 1){
            endMnthStr = "0" + endMnthStr;
        }
        if(endDay.length() == 1){
            endDay = "0" + endDay;
        }
        endDate = endDay+"-"+endMnthStr+"-"+lastDate.getYear();



        // When the connectivity check reports no connection, the progress view is closed and no
        // request is made.
        if (getActivity() != null && !Utility.showInternetNotAvailableDialog(getActivity())) {
            ((AttendanceActivity) getActivity()).zwtProgressView.closeProgressView();
            return;
        }

        if (((AttendanceActivity) getActivity()).zwtProgressView == null) {
            ((AttendanceActivity) getActivity()).zwtProgressView = new ZWTProgressDialogView(getActivity());
        }
        try {
            ((AttendanceActivity) getActivity()).zwtProgressView.showProgressView("Fetching Attendance Data", "Please wait...");

            Log.d(MonthAttendanceFragment.class.getSimpleName(), "startDate: " + startDate + ",endDate: " + endDate);
            String baseURL = "https://api.example/water_purifier/API/attendance_week.php?emp_id=" +
                    sharedPreferences.getSignupServerId() + "&start_date=" + startDate + "&end_date=" + endDate;

            activeHttpClient = new AsyncHttpClient();
            // Allows up to two retries, each with a 10000 ms timeout.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);

            Log.d("WEEK_ATTENDANCE_URL", "baseURL:" + baseURL);

            // Seven placeholders, one per weekday, so days without a record still show empty times
            // and 00:00 hours. Matching result entries overwrite them by day offset.
            final ArrayList<AttendanceHolder> attendanceArray = new ArrayList<>();

            for (int i = 0; i < 7; i++) {
                Log.d("WEEK_ATTENDANCE_ITER", "i:" + i);

                AttendanceHolder holder = new AttendanceHolder();
                holder.setCheckInTime("");
                holder.setCheckOutTime("");
                holder.setEmpLeave("");
                holder.setLocation("");
                holder.setTotalHours("00:00");
                attendanceArray.add(holder);
            }

            activeHttpClient.get(baseURL, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    // Clears the finished client; the activity check then returns early if the
                    // fragment was detached while the request ran.
                    activeHttpClient = null;
                    if (getActivity() == null) {
                        return;
                    }
                    ((AttendanceActivity) getActivity()).zwtProgressView.closeProgressView();
                    try {
                        String res = new String(response);
                        Log.d("JSON-WEEK-ATTNDCE_API", "res:" + res);

                        JSONObject jObj = new JSONObject(res);

                        String status = jObj.getString("response");
                        // Any other status leaves the slot's adapter with the empty holder list
                        // set in setUpIndices.
                        if (status.equals("success")) {

                            // The signup date falls back to the fixed default when the field is
                            // missing; if it fails to parse as dd-MM-yyyy, the adapter receives
                            // null for it.
                            mStartDate = "01-01-1991";
                            try {
                                mStartDate = jObj.getString("emp_signup_date");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String format = "dd-MM-yyyy";
                            SimpleDateFormat sdf = new SimpleDateFormat(format);
                            Date mStartDateObj = null;
                            try {
                                mStartDateObj = sdf.parse(mStartDate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Today's date from Utility, parsed with the same pattern, or null on
                            // a parse failure.
                            mCurrDate = Utility.getTodaysDate();
                            Date mCurrDateObj = null;
                            try {
                                mCurrDateObj = sdf.parse(mCurrDate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String total_hours_month = "00:00";
                            try {
                                total_hours_month = jObj.getString("total_hours_week");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Copied into a final local so the UI-thread runnable can read it; the
                            // value comes from total_hours_week.
                            final String finalTotal_hours_month = total_hours_month;
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvTotalHours.setText(finalTotal_hours_month + " Hrs");
                                    }
                                });
                            }

                            // getJSONArray throws when result is missing, which lands in the
                            // JSONException handler and leaves the slot unfilled.
                            JSONArray resultArray = jObj.getJSONArray("result");

                            for (int iter = 0; iter < resultArray.length(); iter++) {

                                JSONObject c = (JSONObject) resultArray.get(iter);

                                String eDate = c.getString("emp_date");
                                String lDate = c.getString("leave_date");
                                Log.d(MonthAttendanceFragment.class.getSimpleName(), "emp_date: " + eDate + ", leave_date: " + lDate);
                                String tempDate = "";
                                String year = "";
                                String month = "";
                                String day = "";
                                String check_in_time = c.getString("checkin_time");
                                String check_out_time = c.getString("checkout_time");
                                // The value is discarded, but getString still throws when
                                // emp_leave is missing, which aborts the whole parse; the leave
                                // value stored later is lDate.
                                c.getString("emp_leave");
                                String location = c.getString("location");
                                String total_hrs = c.getString("total_hrs");
                                String lev_type = c.getString("lev_type");
                                String session_type = c.getString("session_type");

                                // Copy of the week's first day; each record's offset is measured
                                // from it.
                                DateHolder myDate = new DateHolder(dFirst.getDay(), dFirst.getDate(),
                                        dFirst.getMonth(), dFirst.getYear());

                                // A blank emp_date makes leave_date the day of the entry. With the
                                // yy pattern, SimpleDateFormat reads exactly two digits within the
                                // current century and reads longer years literally, so both
                                // dd-MM-yy and dd-MM-yyyy strings parse. An unparseable date skips
                                // the entry.
                                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yy");
                                tempDate = (eDate == null || eDate.trim().isEmpty()) ? lDate : eDate;
                                Log.d(WeekAttendanceFragment.class.getSimpleName(), "tempDate: " + tempDate);
                                Calendar myCal = Calendar.getInstance();
                                try {
                                    myCal.setTime(sdf1.parse(tempDate));
                                    year = "" + myCal.get(Calendar.YEAR);
                                    // Calendar months are zero-based, so one is added to get the
                                    // month number.
                                    month = "" + (myCal.get(Calendar.MONTH) + 1);
                                    day = "" + myCal.get(Calendar.DAY_OF_MONTH);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                Log.d(WeekAttendanceFragment.class.getSimpleName(), "year: " + year + ", month: " + month + ", sdate: " + day);
                                DateHolder currDate = new DateHolder("", day, month, year);

                                // The result is used as the day offset within the week, from 0 for
                                // the first day to 6 for the last. Entries outside that range are
                                // dropped rather than indexed.
                                int dayDiff2 = Utility.getDifferenceInDates2(myDate, currDate);

                                if (dayDiff2 > 6 || dayDiff2 < 0) {
                                    continue;
                                }
                                // Fills the placeholder in place; a later entry for the same day
                                // overwrites an earlier one.
                                AttendanceHolder hr = attendanceArray.get(dayDiff2);

                                hr.setLocation(location);
                                hr.setCheckInTime(check_in_time);
                                hr.setCheckOutTime(check_out_time);
                                hr.setEmpLeave(lDate);
                                hr.setTotalHours(total_hrs);
                                hr.setLeaveType(lev_type);
                                hr.setLeaveSession(session_type);

                                Log.d("dayHrs", "dayHrs" + total_hours_month);

                            }
                            // Pushes all seven holders, placeholders included, to the slot that
                            // was selected when the request began.
                            showHoursInListView(curSelectedIndex, attendanceArray, mStartDateObj, mCurrDateObj);

                        }

                    } catch (JSONException e) {
                        // Malformed JSON or a missing key lands here and only closes the progress
                        // view.
                        e.printStackTrace();
                        ((AttendanceActivity) getActivity()).zwtProgressView.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    if (getActivity() == null) {
                        return;
                    }
                    Log.d(getActivity().getLocalClassName(), "onFailure");
                    activeHttpClient = null;
                    ((AttendanceActivity) getActivity()).zwtProgressView.closeProgressView();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            ((AttendanceActivity) getActivity()).zwtProgressView.closeProgressView();
        }
    }

    /**
     * Shifts the week lists one step in the direction of travel, rebinds all three adapters,
     * reloads hours for the selected slot, and shows the check buttons only when today lies in
     * currList. With equal indices, as on the first call with 1, nothing shifts and the existing
     * lists are just bound.
     */
    private void setUpIndices(int selectedIndex) {
        if (selectedIndex > oldSelectedIndex) {
            // move current to previous
            prevList = new ArrayList<>(currList);
            // move next to current
            currList = new ArrayList<>(nextList);
            // find next
            fetchNextWeek(14);
            // With M as the Monday of the old current week, fetchNextWeek(14) moves the cursor to
            // M+14, the start of the new next week, and ends at M+21. Stepping back 14 returns it
            // to M+7, the Monday of the new currList.
            calendar.add(Calendar.DATE, -14);
        } else if (selectedIndex < oldSelectedIndex) {
            // move current to next
            nextList = new ArrayList<>(currList);
            // move prev to current
            currList = new ArrayList<>(prevList);
            // find prev
            fetchPreviousWeek(-14);
        }

        printList();

        if (m0Adapter != null) {
            Log.d(WeekAttendanceFragment.class.getSimpleName(), "prev list size: " + prevList.size());
            // Each slot's holder list is emptied so the hours of its former week don't linger;
            // only the selected slot is refilled by the fetch. The selected slot gets currList,
            // the slot after it (wrapping) nextList, and the one before it prevList. For example,
            // selection 0 maps slots 0, 1 and 2 to current, next and previous.
            m0Adapter.mHolder = new ArrayList<>();
            if (selectedIndex == 0) {
                m0Adapter.mDateList = currList;
            } else if (selectedIndex == 1) {
                m0Adapter.mDateList = prevList;
            } else if (selectedIndex == 2) {
                m0Adapter.mDateList = nextList;
            }
            m0Adapter.notifyDataSetChanged();
        }
        if (m1Adapter != null) {
            Log.d(WeekAttendanceFragment.class.getSimpleName(), "curr list size: " + currList.size());
            m1Adapter.mHolder = new ArrayList<>();
            if (selectedIndex == 0) {
                m1Adapter.mDateList = nextList;
            } else if (selectedIndex == 1) {
                m1Adapter.mDateList = currList;
            } else if (selectedIndex == 2) {
                m1Adapter.mDateList = prevList;
            }
            m1Adapter.notifyDataSetChanged();
        }
        if (m2Adapter != null) {
            Log.d(WeekAttendanceFragment.class.getSimpleName(), "next list size: " + nextList.size());
            m2Adapter.mHolder = new ArrayList<>();
            if (selectedIndex == 0) {
                m2Adapter.mDateList = prevList;
            } else if (selectedIndex == 1) {
                m2Adapter.mDateList = nextList;
            } else if (selectedIndex == 2) {
                m2Adapter.mDateList = currList;
            }
            m2Adapter.notifyDataSetChanged();
        }

        // The header and the fetch both read currList, so they run after the shift.
        setTvWeekHeaderView();
        fetchHoursFromServer(selectedIndex);

        // Looks for today in the displayed week by comparing the two-digit day, the short month
        // name and the year. If nothing matches, the loop ends with selIdx equal to the list size.
        int selIdx = 0;
        for (selIdx = 0; selIdx < currList.size(); selIdx++) {
            String day = String.valueOf(currentDay);
            if (day.length() == 1) {
                day = "0" + day;
            }
            if (currList.get(selIdx).getDate().equalsIgnoreCase(day) &&
                    currList.get(selIdx).getMonth().equalsIgnoreCase(getMonthName(currentMonth)) &&
                    currList.get(selIdx).getYear().equalsIgnoreCase("" + currentYear)) {
                break;
            }
        }
        // The check-in and check-out buttons are static fields of the activity, shown only for the
        // week that contains today.
        if (selIdx < currList.size()) {
            // current date found here
            AttendanceActivity.btnCheckIn.setVisibility(View.VISIBLE);
            AttendanceActivity.btnCheckOut.setVisibility(View.VISIBLE);
        } else {
            AttendanceActivity.btnCheckIn.setVisibility(View.GONE);
            AttendanceActivity.btnCheckOut.setVisibility(View.GONE);
        }
    }

    /**
     * index is a zero-based Calendar.MONTH value; anything outside 0 to 11 throws
     * ArrayIndexOutOfBoundsException.
     */
    String getMonthName(int index) {
        String months[] = {
                "Jan",
                "Feb",
                "Mar",
                "Apr",
                "May",
                "Jun",
                "Jul",
                "Aug",
                "Sep",
                "Oct",
                "Nov",
                "Dec"
        };

        return months[index];
    }

    /**
     * Rebuilds currList as a Monday-first week, starting from this week's Monday shifted by days.
     * It leaves calendar seven days past the first day built, and initializeListViews relies on
     * that end position for the next two builders.
     */
    public void getCurrentWeek(long days) {
        Log.d(WeekAttendanceFragment.class.getSimpleName(), "get current");

        calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        currList.clear();

        // days is cast to int before being added.
        calendar.add(Calendar.DATE, (int) days);
        for (int i = 0; i < 7; i++) {
            Date date = calendar.getTime();
            // Day name, two-digit day, short month name and four-digit year are formatted in the
            // default locale.
            String dayName = new SimpleDateFormat("EEEE").format(date);
            String day = new SimpleDateFormat("dd").format(date);
            String month = new SimpleDateFormat("MMM").format(date);
            new SimpleDateFormat("MM").format(date);
            String year = new SimpleDateFormat("yyyy").format(date);

            DateHolder dateHolder = new DateHolder(dayName, day, month, year);
            currList.add(dateHolder);

            // Advancing one day per entry leaves the cursor seven days past the first day built.
            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Moves the cursor by days and builds seven days from there into nextList. The list is cleared
     * in place, so an adapter already holding this list object sees the new week. The cursor ends
     * seven days after the week's start, which setUpIndices then corrects.
     */
    public void fetchNextWeek(long days) {
        Log.d(WeekAttendanceFragment.class.getSimpleName(), "get next");

        calendar.add(Calendar.DATE, (int) days);
        nextList.clear();

        for (int i = 0; i < 7; i++) {
            Date date = calendar.getTime();
            String dayName = new SimpleDateFormat("EEEE").format(date);
            String day = new SimpleDateFormat("dd").format(date);
            String month = new SimpleDateFormat("MMM").format(date);
            new SimpleDateFormat("MM").format(date);
            String year = new SimpleDateFormat("yyyy").format(date);

            DateHolder dateHolder = new DateHolder(dayName, day, month, year);
            nextList.add(dateHolder);

            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Same as fetchNextWeek but fills prevList. With the cursor on the current Monday, the
     * callers' -14 or -21 leaves it, after building, on a Monday seven days past the built week's
     * start.
     */
    public void fetchPreviousWeek(long days) {
        Log.d(WeekAttendanceFragment.class.getSimpleName(), "get previous");

        calendar.add(Calendar.DATE, (int) days);
        prevList.clear();

        for (int i = 0; i < 7; i++) {
            Date date = calendar.getTime();
            String dayName = new SimpleDateFormat("EEEE").format(date);
            String day = new SimpleDateFormat("dd").format(date);
            String month = new SimpleDateFormat("MMM").format(date);
            new SimpleDateFormat("MM").format(date);
            String year = new SimpleDateFormat("yyyy").format(date);

            DateHolder dateHolder = new DateHolder(dayName, day, month, year);
            prevList.add(dateHolder);

            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Builds the three weeks around today and binds them. With M as this week's Monday:
     * getCurrentWeek(0) builds M to M+6 and ends at M+7; fetchNextWeek(0) builds M+7 to M+13 and
     * ends at M+14; fetchPreviousWeek(-21) moves to M-7, builds M-7 to M-1 and ends at M, the
     * currList Monday that setUpIndices expects.
     */
    private void initializeListViews() {
        getCurrentWeek(0);
        fetchNextWeek(0);
        fetchPreviousWeek(-21);

        // Starts on the middle slot; setUpIndices(1) with oldSelectedIndex still 1 binds without
        // shifting and loads this week's hours.
        cyclicView.setCurrentPosition(1);
        setUpIndices(1);
        printList();

        ivPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one slot, wrapping 0 to 2. Moving 0 to 2 sets oldSelectedIndex to 3,
                // so that 2 < 3 reads as backward in setUpIndices.
                int pos = cyclicView.getCurrentPosition();
                pos--;
                if (pos == -1) {
                    pos = 2;
                }
                if (pos == 2 && oldSelectedIndex == 0) {
                    oldSelectedIndex = 3;
                }
                if (pos == 0 && oldSelectedIndex == 2) {
                    oldSelectedIndex = -1;
                }
                cyclicView.setCurrentPosition(pos);
                setUpIndices(pos);
            }
        });

        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward one slot, wrapping 2 to 0. Moving 2 to 0 sets oldSelectedIndex to
                // -1, so that 0 > -1 reads as forward.
                int pos = cyclicView.getCurrentPosition();
                pos++;
                if (pos == 3) {
                    pos = 0;
                }
                if (pos == 2 && oldSelectedIndex == 0) {
                    oldSelectedIndex = 3;
                }
                if (pos == 0 && oldSelectedIndex == 2) {
                    oldSelectedIndex = -1;
                }
                cyclicView.setCurrentPosition(pos);
                setUpIndices(pos);
            }
        });
    }

    /**
     * Writes "dd Mon yy - dd Mon yy" from the first and last days of currList; for example, day 03
     * of a month named Jun with a four-digit year gives 03 Jun followed by the year's last two
     * digits. It does nothing until currList has seven days, and it needs month names of at least
     * three characters and years of at least two.
     */
    private void setTvWeekHeaderView() {
        if (currList.size() < 7) {
            return;
        }

        DateHolder holder_1 = currList.get(0);
        DateHolder holder_2 = currList.get(6);

        int length1 = holder_1.getYear().length();
        String date1 = holder_1.getDate() + " " + holder_1.getMonth().substring(0, 3) + " " +
                holder_1.getYear().substring(length1 - 2);
        int length2 = holder_2.getYear().length();
        String date2 = holder_2.getDate() + " " + holder_2.getMonth().substring(0, 3) + " " +
                holder_2.getYear().substring(length2 - 2);

        String final_res = date1 + " - " + date2;

        tvWeekHeader.setText(final_res);
    }

    @Override
    public void onDestroy() {
        Log.d(WeekAttendanceFragment.class.getSimpleName(), " onDestroy View");
        // Clears the cyclic view's child views and its listeners before the superclass teardown.
        cyclicView.removeAllViews();
        cyclicView.removeAllListeners();
        super.onDestroy();
    }

    /**
     * Wires the cyclic view: the position listener pages the weeks, and the adapter supplies the
     * three ListViews.
     */
    private void createCyclicView() {

        cyclicView = fr_view.findViewById(R.id.cyclicAdapter);

        cyclicView.addOnPositionChangeListener(new CyclicView.OnPositionChangeListener() {
            @Override
            public void onPositionChange(int position) {
                Log.d(WeekAttendanceFragment.class.getSimpleName(), "onPositionChange  " + position);
                // A move from 0 to 2 is a backward wrap, so old becomes 3 and 2 < 3 holds; a move
                // from 2 to 0 is forward, so old becomes -1. Afterwards old records the new
                // position for the next comparison.
                if (position == 2 && oldSelectedIndex == 0) {
                    oldSelectedIndex = 3;
                }
                if (position == 0 && oldSelectedIndex == 2) {
                    oldSelectedIndex = -1;
                }

                setUpIndices(position);
                oldSelectedIndex = position;
            }
        });

        cyclicView.setAdapter(new CyclicAdapter() {
            @Override
            public View createView(int position) {
                // Creates each slot's ListView and adapter once and returns the cached one on
                // later calls. Once the third has been created, r is posted 10 ms later, so all
                // three adapters exist when initializeListViews binds the weeks.
                Log.d(WeekAttendanceFragment.class.getSimpleName(), "Create View " + position);
                View view = null;
                if (position == 0) {
                    if (m0Lv == null) {
                        loadedViewCount++;
                        m0Lv = new ListView(getActivity());

                        m0Adapter = new WeekListViewAdapter(getActivity());
                        m0Lv.setAdapter(m0Adapter);
                    }
                    view = m0Lv;
                } else if (position == 1) {
                    if (m1Lv == null) {
                        loadedViewCount++;
                        m1Lv = new ListView(getActivity());

                        m1Adapter = new WeekListViewAdapter(getActivity());
                        m1Lv.setAdapter(m1Adapter);
                    }
                    view = m1Lv;
                } else if (position == 2) {
                    if (m2Lv == null) {
                        loadedViewCount++;
                        m2Lv = new ListView(getActivity());

                        m2Adapter = new WeekListViewAdapter(getActivity());
                        m2Lv.setAdapter(m2Adapter);
                    }
                    view = m2Lv;
                }
                if (loadedViewCount == 3) {
                    new Handler().postDelayed(r, 10);
                }
                return view;
            }

            @Override
            public void removeView(int position, View view) {
                // Detaches the view from its current parent; the cast requires that parent to be a
                // ViewGroup.
                Log.d(WeekAttendanceFragment.class.getSimpleName(), "remove View " + position);
                ((ViewGroup) view.getParent()).removeView(view);
            }

            @Override
            public int getItemsCount() {
                // Three rotating slots, holding the previous, current and next week.
                return 3;
            }
        });
    }

    /**
     * Deferred initialization: returns if the fragment is detached, and otherwise runs
     * initializeListViews on the UI thread.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {
            //initialise views here
            if (getActivity() == null) {
                return;
            }
            Log.d(WeekAttendanceFragment.class.getSimpleName(), "initialising views");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initializeListViews();
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Today's date is captured before createCyclicView, so the values exist when the week
        // lists are first bound. The week data itself loads only after the cyclic view has created
        // its three lists.
        fr_view = inflater.inflate(R.layout.fragment_week_attendance, container, false);

        sharedPreferences = ZWTSharedPreferences.getInstance(getActivity());

        tvTotalHours = fr_view.findViewById(R.id.tvTotalHours);
        ivPrev = fr_view.findViewById(R.id.ivPrev);
        ivNext = fr_view.findViewById(R.id.ivNext);

        myCalendar = Calendar.getInstance();
        currentYear = myCalendar.get(Calendar.YEAR);
        currentMonth = myCalendar.get(Calendar.MONTH);
        currentDay = myCalendar.get(Calendar.DAY_OF_MONTH);

        tvWeekHeader = fr_view.findViewById(R.id.tvWeekHeader);

        createCyclicView();

        Button btnApplyForLeave = fr_view.findViewById(R.id.btnApplyForLeave);
        btnApplyForLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showApplyForLeavePopUp();
            }
        });
        return fr_view;
    }

    /**
     * Builds the leave dialog. The session options stay disabled until half day is chosen, and
     * every radio listener checks and unchecks its pair by hand.
     */
    private void showApplyForLeavePopUp() {
        if (getActivity() == null) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.apply_for_leave_dialog);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        TextView tvSelectDate = dialog.findViewById(R.id.tvSelectDate);
        TextView tvLeaveType = dialog.findViewById(R.id.tvLeaveType);
        TextView tvSessionType = dialog.findViewById(R.id.tvSessionType);
        TextView tvReason = dialog.findViewById(R.id.tvReason);

        final RadioButton rbFullDay = dialog.findViewById(R.id.rbFullDay);
        final RadioButton rbHalfDay = dialog.findViewById(R.id.rbHalfDay);
        final RadioButton rbFirstSession = dialog.findViewById(R.id.rbFirstSession);
        final RadioButton rbSecondSession = dialog.findViewById(R.id.rbSecondSession);

        // Kept in fields so updateLabel and sendApplyForLeaveRequest read the inputs of the most
        // recently opened dialog.
        etSelectDate = dialog.findViewById(R.id.etSelectDate);
        etReason = dialog.findViewById(R.id.etReason);
        Button btnSubmitLeave = dialog.findViewById(R.id.btnSubmitLeave);

        tvSelectDate.setTypeface(type);
        tvLeaveType.setTypeface(type);
        tvSessionType.setTypeface(type);
        tvReason.setTypeface(type);
        rbFullDay.setTypeface(type);
        rbHalfDay.setTypeface(type);
        rbFirstSession.setTypeface(type);
        rbSecondSession.setTypeface(type);
        etSelectDate.setTypeface(type);
        etReason.setTypeface(type);
        btnSubmitLeave.setTypeface(type);

        rbFirstSession.setEnabled(false);
        rbSecondSession.setEnabled(false);

        // The picked date is stored in myCalendar, so the picker reopens on the last chosen day,
        // and is then written into the date field.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        etSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSelectDate.setError(null);
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        rbFullDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbFullDay.setChecked(true);
                rbHalfDay.setChecked(false);
                rbFirstSession.setEnabled(false);
                rbSecondSession.setEnabled(false);
            }
        });

        rbHalfDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbHalfDay.setChecked(true);
                rbFullDay.setChecked(false);
                rbFirstSession.setEnabled(true);
                rbSecondSession.setEnabled(true);
            }
        });

        rbFirstSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbFirstSession.setChecked(true);
                rbSecondSession.setChecked(false);
            }
        });

        rbSecondSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbSecondSession.setChecked(true);
                rbFirstSession.setChecked(false);
            }
        });

        btnSubmitLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String appliedDate = etSelectDate.getText().toString();
                String reason = etReason.getText().toString();

                if (appliedDate.isEmpty()) {
                    etSelectDate.setError("Empty Date");
                    etSelectDate.requestFocus();
                    return;
                } else if (reason.isEmpty()) {
                    etReason.setError("Please Enter Reason");
                    etReason.requestFocus();
                    return;
                }

                // Sends Full Day only when rbFullDay is checked; otherwise it sends Half Day with
                // 2nd Session unless the first session is checked. So a half day with no session
                // picked goes out as 2nd Session, and with neither leave option checked the
                // request still says Half Day.
                String leaveType = "Half Day";
                String sessionType = "";

                if(rbFullDay.isChecked()) {
                    leaveType = "Full Day";
                }
                else {
                    sessionType = "2nd Session";
                    if(rbFirstSession.isChecked()) {
                        sessionType = "1st Session";
                    }
                }
                // The dialog closes right after sending; the outcome appears later in an alert
                // dialog.
                sendApplyForLeaveRequest(leaveType,sessionType);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Posts the leave request as JSON to emp_leav.php. It reads the date and reason from the
     * dialog fields again and repeats the empty checks. The connectivity check can stop it before
     * any progress view is shown.
     */
    private void sendApplyForLeaveRequest(String levType, String sessionType) {

        String leaveDate = etSelectDate.getText().toString();
        String leavereason = etReason.getText().toString();
        if (leaveDate.isEmpty()) {
            etSelectDate.setError("Date can not be Empty");
            return;
        } else if (leavereason.isEmpty()) {
            etReason.setError("Please Enter reason for your leave");
            return;
        }

        if (getActivity() != null && !Utility.showInternetNotAvailableDialog(getActivity())) {
            return;
        }
        try {
            if (((AttendanceActivity) getActivity()).zwtProgressView == null) {
                ((AttendanceActivity) getActivity()).zwtProgressView = new ZWTProgressDialogView(getActivity());
            }
            ((AttendanceActivity) getActivity()).zwtProgressView.showProgressView("Sending data...", "Please wait...");

            JSONObject postJson = new JSONObject();
            // leave_date is the dd-MM-yy text written by updateLabel.
            postJson.put("leave_date", leaveDate);
            postJson.put("lev_type", levType);
            postJson.put("session_type", sessionType);
            postJson.put("reason", leavereason);
            postJson.put("emp_id", sharedPreferences.getSignupServerId());

            Log.d(CompetetersUpdatesActivity.class.getSimpleName(), "Post URL: " + "https://api.example/water_purifier/API/emp_leav.php");
            Log.d(CompetetersUpdatesActivity.class.getSimpleName(), "object: " + postJson.toString());

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            // The body is sent as UTF-8 with an application/json content type.
            StringEntity entity = new StringEntity(postJson.toString(), "UTF-8");
            activeHttpClient.post(getActivity(), "https://api.example/water_purifier/API/emp_leav.php", entity, "application/json",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                            activeHttpClient = null;
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                String res = new String(response);
                                JSONObject jObj = new JSONObject(res);
                                String status = jObj.getString("response");
                                Log.d("LoginResponse", "response" + res);
                                // success and failed each close the progress view and show an
                                // alert. The result object's value is discarded, but a missing
                                // result key throws into the catch below.
                                if (status.equals("success")) {

                                    jObj.getJSONObject("result");
                                    ((AttendanceActivity) getActivity()).zwtProgressView.closeProgressView();
                                    Utility.showAlertDialog(getActivity(), "Your leave applied successfully");

                                } else if (status.equals("failed")) {
                                    ((AttendanceActivity) getActivity()).zwtProgressView.closeProgressView();
                                    Utility.showAlertDialog(getActivity(), "You have already applied for leave");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                ((AttendanceActivity) getActivity()).zwtProgressView.closeProgressView();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            // Clears the client, returns if detached, and otherwise only closes
                            // the progress view.
                            activeHttpClient = null;
                            if (getActivity() == null) {
                                return;
                            }

                            try {
                                ((AttendanceActivity) getActivity()).zwtProgressView.closeProgressView();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                ((AttendanceActivity) getActivity()).zwtProgressView.closeProgressView();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            ((AttendanceActivity) getActivity()).zwtProgressView.closeProgressView();
        }
    }

    /**
     * Formats myCalendar as dd-MM-yy in the US locale, a form the week parser's dd-MM-yy pattern
     * also reads, and shows it in white.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        etSelectDate.setText(sdf.format(myCalendar.getTime()));
        etSelectDate.setTextColor(Color.WHITE);
    }
}
