/*
 * Replacement for caldroid's CaldroidGridAdapter (com.roomorama.caldroid, not served: it needs the
 * support library): the days of one month's grid, from the Sunday on or before the 1st to the
 * Saturday on or after the last day (six full weeks when the calendar asks for them). Subclasses
 * draw the cells; setCustomResources gives a cell the background and text colour set for its date.
 */
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;

public abstract class CaldroidGridAdapter extends BaseAdapter {
    protected Context context;
    protected int month;
    protected int year;
    protected ArrayList<DateTime> datetimeList;
    /** Limits, disabled and selected dates: nothing in the app sets them, so they stay empty. */
    protected DateTime minDateTime;
    protected DateTime maxDateTime;
    protected ArrayList<DateTime> disableDates;
    protected ArrayList<DateTime> selectedDates;
    protected Map<String, Object> caldroidData;
    protected Map<String, Object> extraData;

    public CaldroidGridAdapter(Context context, int month, int year, Map<String, Object> caldroidData,
                               Map<String, Object> extraData) {
        this.context = context;
        this.caldroidData = caldroidData;
        this.extraData = extraData;
        setMonth(month, year);
    }

    /** Points the grid at a month (1 to 12) of a year. */
    void setMonth(int month, int year) {
        this.month = month;
        this.year = year;
        DateTime first = DateTime.forDateOnly(year, month, 1);
        int leading = first.getWeekDay() - 1;
        int cells = Boolean.TRUE.equals(caldroidData.get(CaldroidFragment.SIX_WEEKS_IN_CALENDAR))
                ? 42 : (leading + first.getNumDaysInMonth() + 6) / 7 * 7;
        datetimeList = new ArrayList<>();
        for (int i = 0; i < cells; i++) {
            datetimeList.add(first.plusDays(i - leading));
        }
    }

    protected DateTime getToday() {
        return DateTime.today(TimeZone.getDefault());
    }

    @SuppressWarnings("unchecked")
    protected void setCustomResources(DateTime dateTime, View backgroundView, TextView textView) {
        Drawable background = ((Map<DateTime, Drawable>) caldroidData.get(CaldroidFragment.BACKGROUND_FOR_DATES)).get(dateTime);
        if (background != null) {
            backgroundView.setBackground(background);
        }
        Integer textColor = ((Map<DateTime, Integer>) caldroidData.get(CaldroidFragment.TEXT_COLOR_FOR_DATES)).get(dateTime);
        if (textColor != null) {
            textView.setTextColor(context.getResources().getColor(textColor));
        }
    }

    @Override
    public int getCount() {
        return datetimeList.size();
    }

    @Override
    public Object getItem(int position) {
        return datetimeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
