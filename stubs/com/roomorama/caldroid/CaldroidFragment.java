/*
 * Replacement for caldroid's CaldroidFragment (com.roomorama.caldroid, not served: it needs the
 * support library): a month calendar with previous / next buttons, the weekday names and a grid of
 * day cells from getNewDatesGridAdapter. Like pages, it keeps three adapters (the month shown and
 * the months beside it), reuses them in turn as the month changes, and tells its CaldroidListener
 * each month it shows. Arguments: "month" (1 to 12), "year", "sixWeeksInCalendar".
 */
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hirondelle.date4j.DateTime;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class CaldroidFragment extends Fragment {
    static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";
    static final String BACKGROUND_FOR_DATES = "backgroundForDates";
    static final String TEXT_COLOR_FOR_DATES = "textColorForDates";
    private static final int PAGES = 3;

    /** A drawable resource for disabled cells; -1 for the cell's own. */
    public static int disabledBackgroundDrawable = -1;

    protected Map<String, Object> extraData = new HashMap<>();
    private final Map<DateTime, Drawable> backgroundForDates = new HashMap<>();
    private final Map<DateTime, Integer> textColorForDates = new HashMap<>();
    private final ArrayList<CaldroidGridAdapter> datePagerAdapters = new ArrayList<>();
    private int currentPosition;
    private int month;
    private int year;
    private CaldroidListener caldroidListener;
    private TextView tvMonthTitle;
    private GridView gvDates;

    /** The adapter of one month's grid (month 1 to 12). */
    public abstract CaldroidGridAdapter getNewDatesGridAdapter(int month, int year);

    public Map<String, Object> getCaldroidData() {
        Map<String, Object> data = new HashMap<>();
        Bundle args = getArguments();
        data.put(SIX_WEEKS_IN_CALENDAR, args != null && args.getBoolean(SIX_WEEKS_IN_CALENDAR, true));
        data.put(BACKGROUND_FOR_DATES, backgroundForDates);
        data.put(TEXT_COLOR_FOR_DATES, textColorForDates);
        return data;
    }

    public void setBackgroundDrawableForDate(Drawable drawable, Date date) {
        backgroundForDates.put(toDateTime(date), drawable);
    }

    /** The colour is a colour resource. */
    public void setTextColorForDate(int colorRes, Date date) {
        textColorForDates.put(toDateTime(date), colorRes);
    }

    public void setCaldroidListener(CaldroidListener listener) {
        caldroidListener = listener;
    }

    public ArrayList<CaldroidGridAdapter> getDatePagerAdapters() {
        return datePagerAdapters;
    }

    /** The index in getDatePagerAdapters of the month shown. */
    public int getCurrentVirtualPosition() {
        return currentPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        Calendar today = Calendar.getInstance();
        Bundle args = getArguments();
        month = args != null ? args.getInt("month", today.get(Calendar.MONTH) + 1) : today.get(Calendar.MONTH) + 1;
        year = args != null ? args.getInt("year", today.get(Calendar.YEAR)) : today.get(Calendar.YEAR);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button btnPrevious = new Button(context);
        btnPrevious.setText("<");
        btnPrevious.setOnClickListener(v -> changeMonth(-1));
        tvMonthTitle = new TextView(context);
        tvMonthTitle.setGravity(Gravity.CENTER);
        tvMonthTitle.setTextColor(Color.BLACK);
        tvMonthTitle.setTextSize(18);
        Button btnNext = new Button(context);
        btnNext.setText(">");
        btnNext.setOnClickListener(v -> changeMonth(1));
        header.addView(btnPrevious);
        header.addView(tvMonthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(btnNext);
        root.addView(header);

        LinearLayout weekdays = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            TextView tvWeekday = new TextView(context);
            tvWeekday.setText(names[day]);
            tvWeekday.setGravity(Gravity.CENTER);
            tvWeekday.setTextColor(Color.DKGRAY);
            weekdays.addView(tvWeekday, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(weekdays);

        gvDates = new GridView(context);
        gvDates.setNumColumns(7);
        gvDates.setOnItemClickListener((parent, view, position, id) -> {
            if (caldroidListener != null) {
                caldroidListener.onSelectDate(toDate(datePagerAdapters.get(currentPosition).datetimeList.get(position)), view);
            }
        });
        gvDates.setOnItemLongClickListener((parent, view, position, id) -> {
            if (caldroidListener != null) {
                caldroidListener.onLongClickDate(toDate(datePagerAdapters.get(currentPosition).datetimeList.get(position)), view);
            }
            return true;
        });
        root.addView(gvDates, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        datePagerAdapters.clear();
        for (int i = 0; i < PAGES; i++) {
            int[] page = shiftMonth(i - 1);
            datePagerAdapters.add(getNewDatesGridAdapter(page[0], page[1]));
        }
        currentPosition = 1;
        showMonth();
        if (caldroidListener != null) {
            caldroidListener.onCaldroidViewCreated();
        }
        return root;
    }

    /** Moves one month on (1) or back (-1): the page beside becomes the shown one, the page beyond it gets the next month. */
    private void changeMonth(int by) {
        int[] shown = shiftMonth(by);
        month = shown[0];
        year = shown[1];
        currentPosition = (currentPosition + PAGES + by) % PAGES;
        int[] beyond = shiftMonth(by);
        datePagerAdapters.get((currentPosition + PAGES + by) % PAGES).setMonth(beyond[0], beyond[1]);
        showMonth();
    }

    private void showMonth() {
        CaldroidGridAdapter adapter = datePagerAdapters.get(currentPosition);
        adapter.setMonth(month, year);
        gvDates.setAdapter(adapter);
        tvMonthTitle.setText(new SimpleDateFormat("MMMM yyyy").format(toDate(DateTime.forDateOnly(year, month, 1))));
        if (caldroidListener != null) {
            caldroidListener.onChangeMonth(month, year);
        }
    }

    /** The month and year that many months from the one shown. */
    private int[] shiftMonth(int by) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        calendar.add(Calendar.MONTH, by);
        return new int[]{calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR)};
    }

    private static DateTime toDateTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return DateTime.forDateOnly(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    private static Date toDate(DateTime dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay());
        return calendar.getTime();
    }
}
