/*
 * Binds one list row per DateHolder in mDateList, showing the year, the date, a three-letter day
 * name and that day's attendance from mHolder at the same position. Hours show in green, or in red
 * for 00:00 or a leave type. A SeekBar shows the worked time on non-leave days. Days before
 * mStartDate show no hours text and an empty bar. When mHolder is empty only the date fields are
 * filled; otherwise it needs at least as many entries as mDateList.
 */
package com.renrorio.www.zwtappnew.employer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.employer.model.AttendanceHolder;
import com.renrorio.www.zwtappnew.employer.model.DateHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeekListViewAdapter extends BaseAdapter {

    Context mContext = null;

    /**
     * Sets the row count, and mHolder is read in parallel by the same position.
     */
    public ArrayList<DateHolder> mDateList = new ArrayList<DateHolder>();
    public ArrayList<AttendanceHolder> mHolder = new ArrayList<AttendanceHolder>();
    public Date mStartDate = null;
    public Date mCurrDate = null;


    public WeekListViewAdapter(Context context){
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDateList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View cellView = convertView;
        if (convertView == null) {

            cellView = inflater.inflate(R.layout.custom_week_cell, null);
        }

        TextView tvYear = (TextView) cellView.findViewById(R.id.tvYear);
        TextView tvDate = (TextView) cellView.findViewById(R.id.tvDate);
        TextView tvDay = (TextView) cellView.findViewById(R.id.tvDay);
        TextView tvHours = (TextView) cellView.findViewById(R.id.tvHours);
        SeekBar sbHours = (SeekBar) cellView.findViewById(R.id.sbHours);

        DateHolder holder = mDateList.get(position);
        DateHolder firstDate = mDateList.get(0);

        //Set text to controls
        tvYear.setText(holder.getYear());
        tvDate.setText(holder.getDate());
        // Day names need at least three characters, or substring throws.
        tvDay.setText(holder.getDay().substring(0, 3));

        AttendanceHolder tempHolder = null;
        String strHours = "";
        boolean hideTvHours = false;
        // Without attendance data only the date fields are bound, and tvHours and sbHours keep
        // whatever a recycled view held.
        if(mHolder.size() != 0) {
            tempHolder = mHolder.get(position);
            strHours = tempHolder.getTotalHours() + " hours";

            int currDate = Integer.parseInt(holder.getDate());
            int firstDay = Integer.parseInt(firstDate.getDate());
            int diff = Utility.getDifferenceInDates(firstDate, holder);
            // Compared below with startMonth, which is 1-based.
            int currMonth = Utility.getMonthIndex(holder.getMonth());
            int currYear = Integer.parseInt(holder.getYear());

            int sel_month = currMonth;
            int sel_year = currYear;
            int sel_date = currDate;

            // The exact string "00:00" marks a day with no work. A leave day turns red below in
            // either case.
            if(tempHolder.getTotalHours().equals("00:00")){
                tvHours.setTextColor(Color.parseColor("#880000"));
            } else {
                tvHours.setTextColor(Color.parseColor("#008800"));
            }

            if(!tempHolder.getEmpLeave().isEmpty()){
                strHours = tempHolder.getLeaveType();
                tvHours.setTextColor(Color.parseColor("#880000"));
            }



            // Hide hours for dates before the start date
            if (mStartDate != null) {
                Calendar startCal = Calendar.getInstance();

                int startMonth = 1, startYear = 1991, startDate = 01;
                try {
                    startCal.setTime(mStartDate);
                    startDate = startCal.get(Calendar.DATE);
                    // Calendar.MONTH is zero-based, so 1 is added.
                    startMonth = startCal.get(Calendar.MONTH) + 1;
                    startYear = startCal.get(Calendar.YEAR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Compares year, then month, then day. For a start of 2020-05-10, rows for
                // 2020-04-30 and 2020-05-09 hide their hours and 2020-05-10 shows them.
                if (sel_year < startYear) {
                    hideTvHours = true;
                } else if (sel_year == startYear) {
                    if (sel_month < startMonth) {
                        hideTvHours = true;

                    } else if (sel_month == startMonth) {
                        if (sel_date < startDate)
                            hideTvHours = true;
                    }
                }
            }

            // The current date is only parsed and logged.
            if(mCurrDate != null){
                Calendar currCal = Calendar.getInstance();

                int todayMonth = 1, todayYear = 2200, todayDate = 1;
                try {
                    currCal.setTime(mCurrDate);
                    todayYear = currCal.get(Calendar.YEAR);
                    todayMonth = currCal.get(Calendar.MONTH) + 1;
                    todayDate = currCal.get(Calendar.DATE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(CaldroidSampleCustomAdapter.class.getSimpleName(), "mCurrDate : " + mCurrDate +
                        ", curr year: " + todayYear + ", curr month: " + todayMonth + ", curr date:" + todayDate);
            }

            if(hideTvHours){
                tvHours.setText("");
            }  else {
                tvHours.setText(strHours);
            }

            Log.d(WeekListViewAdapter.class.getSimpleName(), "Details: " + strHours);

            // Only non-leave days set the seek bar.
            if(tempHolder.getEmpLeave().isEmpty()) {
                int seekLen = 0;
                // Utility turns the hours string into minutes, which become the progress value;
                // the bar's max from the layout sets the scale.
                int hours = Utility.convertFloatHoursToMinutes(tempHolder.getTotalHours());
                if (hideTvHours == true) {
                    seekLen = 0;
                } else {
                    seekLen = hours;
                }

                sbHours.setProgress(seekLen);
                // Hides the thumb. mutate() gives this bar its own drawable, so other bars sharing
                // the resource keep their thumbs.
                sbHours.getThumb().mutate().setAlpha(0);
            }
        }
        return cellView;
    }
}
