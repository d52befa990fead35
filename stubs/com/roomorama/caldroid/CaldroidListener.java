/* Replacement for caldroid's CaldroidListener (com.roomorama.caldroid, not served: it needs the support library): what a CaldroidFragment tells the app. */
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {

    public abstract void onSelectDate(Date date, View view);

    public void onLongClickDate(Date date, View view) {
    }

    /** A month (1 to 12) of a year is shown. */
    public void onChangeMonth(int month, int year) {
    }

    public void onCaldroidViewCreated() {
    }
}
