/*
 * Renders each cell of a Caldroid month grid with the day number and a second line for that day's
 * attendance: hours worked, a leave type, or nothing. Backgrounds follow the grid's min/max,
 * disabled, selected and today state. The second line is hidden for days before mStartDate, for
 * days outside the shown month, and when hoursData is null. Callers fill the public fields
 * hoursData, mStartDate and mCurrDate, and getView reads them each time a cell is bound. Tapping a
 * cell shows a dialog with that day's leave or worked hours.
 */
package com.renrorio.www.zwtappnew.employer.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.employer.model.AttendanceHolder;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class CaldroidSampleCustomAdapter extends CaldroidGridAdapter {

    /**
     * Null hides the hours line on every cell. An empty list shows 00:00 on each in-month day, and
     * tapping then gives an empty message. Individual entries may be null and show 00:00.
     */
    public ArrayList<AttendanceHolder> hoursData = new ArrayList<AttendanceHolder>();
    /**
     * Days of the shown page before this date hide their hours line; null skips that check.
     */
    public Date mStartDate = null;
    Context mContext = null;

    public Date mCurrDate = null;

    public CaldroidSampleCustomAdapter(Context context, int month, int year,
                                       Map<String, Object> caldroidData,
                                       Map<String, Object> extraData) {

        super(context, month, year, caldroidData, extraData);
        mContext = context;

        Log.d(CaldroidSampleCustomAdapter.class.getSimpleName(), "CaldroidSampleCustomAdapter");
    }

    /**
     * Returns the custom calendar cell for the given position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View cellView = convertView;

        // For reuse
        if (convertView == null) {
            // Inflated without a parent, so the inflater applies no layout params from the cell's
            // root.
            cellView = inflater.inflate(R.layout.custom_calender_cell, null);
        }
        // Padding is saved now and restored after the setBackgroundResource calls below, because
        // setting a background drawable can replace the view's padding with the drawable's own.
        int topPadding = cellView.getPaddingTop();
        int leftPadding = cellView.getPaddingLeft();
        int bottomPadding = cellView.getPaddingBottom();
        int rightPadding = cellView.getPaddingRight();

        TextView tv1 = (TextView) cellView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) cellView.findViewById(R.id.tv2);

        // Reset on every bind, because a recycled view keeps the previous cell's colour.
        tv1.setTextColor(Color.BLACK);

        // Get dateTime of this cell
        DateTime dateTime = this.datetimeList.get(position);
        Resources resources = context.getResources();

        boolean shouldResetDiabledView = false;

        // Customize for disabled dates and date outside min/max dates
        if ((minDateTime != null && dateTime.lt(minDateTime))
                || (maxDateTime != null && dateTime.gt(maxDateTime))
                || (disableDates != null && disableDates.indexOf(dateTime) != -1)) {

            // Out-of-range or disabled day. A value of -1 means no custom drawable was set on
            // CaldroidFragment, so disable_cell is used. Today then overrides that with the gray
            // red-bordered background.
            if (CaldroidFragment.disabledBackgroundDrawable == -1) {
                cellView.setBackgroundResource(R.drawable.disable_cell);
            } else {
                cellView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }

            if (dateTime.equals(getToday())) {
                cellView.setBackgroundResource(R.drawable.red_border_gray_bg);
            }


        } else {
            shouldResetDiabledView = true;


        }

        // Customize for selected dates
        if (selectedDates != null && selectedDates.indexOf(dateTime) != -1 ) {
            cellView.setBackgroundColor(resources
                    .getColor(R.color.caldroid_white));


            tv1.setTextColor(Color.BLACK);
        }

        // An enabled day gets the red border when it is today, and the plain cell background
        // otherwise.
        if (shouldResetDiabledView) {
            // Customize for today
            if (dateTime.equals(getToday())) {
                cellView.setBackgroundResource(R.drawable.red_border);
            } else {
                cellView.setBackgroundResource(R.drawable.cell_bg);
            }

        }


        String strHours = "";
        // Day of month, from 1 to 31, used both as the label and as the hoursData index.
        int selDate = dateTime.getDay();
        tv1.setText("" + selDate);

        boolean hideTv2 = false;
        AttendanceHolder holder = null;
        // Compares the page's year and month (base adapter fields) plus the cell's day with
        // mStartDate. For a start of 1991-03-15 on the March 1991 page, days 1 to 14 hide their
        // hours and day 15 shows them.
        if(mStartDate != null){
            Calendar startCal = Calendar.getInstance();

            // These fallbacks are used only if reading the Calendar throws.
            int startMonth = 1, startYear = 1991, startDate = 01;
            try {
                startCal.setTime(mStartDate);
                startDate = startCal.get(Calendar.DATE);
                // Calendar.MONTH is zero-based, so 1 is added to match the grid's 1-based month.
                startMonth = startCal.get(Calendar.MONTH) + 1;
                startYear = startCal.get(Calendar.YEAR);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (year < startYear) {
                hideTv2 = true;
                Log.d("hideTv2", "hideTv2" + hideTv2);
            } else if (year == startYear) {
                if (month < startMonth) {
                    hideTv2 = true;
                    Log.d("hideTv2", "hideTv2" + hideTv2);

                } else if (month == startMonth) {
                    if (selDate < startDate) {
                        hideTv2 = true;
                        Log.d("hideTv2", "hideTv2" + hideTv2);
                    }
                }
            }

        }

        if(mCurrDate != null){
            Calendar currCal = Calendar.getInstance();

            int currMonth = 12, currYear = 2200, currDate = 31;
            try {
                currCal.setTime(mCurrDate);
                currYear = currCal.get(Calendar.YEAR);
                currMonth = currCal.get(Calendar.MONTH) + 1;
                currDate = currCal.get(Calendar.DATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The parsed current values are not used.
        }
        cellView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        // Calls the base adapter to apply the per-date customisations configured on the fragment,
        // after the backgrounds above.
        setCustomResources(dateTime, cellView, tv1);

        // Null data both hides the line and leaves holder null, so a tap on the cell shows an
        // empty message.
        if(hoursData == null){
            strHours = "00:00";
            hideTv2 = true;
        } else if(hoursData.size() == 0){
            strHours = "00:00";
        } else if (dateTime.getMonth() == month) {
            // This assumes hoursData has one entry per day of the shown month, with day 1 at index
            // 0. A shorter list throws IndexOutOfBoundsException. Days from the previous or next
            // month take no holder.
            holder = hoursData.get(selDate-1);
            if(holder != null){
                strHours = holder.getTotalHours();
            } else {
                strHours = "00:00";
            }
        }

        // Green is the default; it switches to red below for 00:00 or a leave day.
        tv2.setTextColor(Color.parseColor("#008800"));

        // Set color of the dates in previous / next month
        if (dateTime.getMonth() != month) {
            tv1.setTextColor(resources.getColor(R.color.caldroid_lighter_gray));
            hideTv2 = true;
        }

        if (!hideTv2) {
            tv2.setText("" + strHours);

            if(strHours.equals("00:00")) {
                tv2.setTextColor(Color.parseColor("#880000"));
            }
        } else {
            tv2.setText("");
        }

        // Captured for the listener. Each bind sets a new listener, which replaces the one on a
        // recycled view.
        final AttendanceHolder finalHolder = holder;
        cellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "";
                if(finalHolder != null) {
                    // A non-empty getEmpLeave marks a leave day, which is reported by its leave
                    // type instead of hours.
                    if (!finalHolder.getEmpLeave().isEmpty())
                        message = "You had " + finalHolder.getLeaveType() + " leave";
                    else
                        message = "You worked for " + finalHolder.getTotalHours() + " hours";
                }

                Utility.showAlertDialog(context, message);

            }
        });
        // On a leave day the leave type replaces the hours text, in red. When the line is hidden,
        // the colour still changes but the text stays empty.
        if(holder!= null) {
            if (!holder.getEmpLeave().isEmpty()) {
                tv2.setTextColor(Color.parseColor("#880000"));
                String leaveTypeStr = holder.getLeaveType();
                if (!hideTv2) {
                    tv2.setText(leaveTypeStr);
                }
            }
        }
        return cellView;
    }

}
