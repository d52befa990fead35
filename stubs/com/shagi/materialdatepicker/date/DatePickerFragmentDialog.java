/* Replacement for the material date picker's DatePickerFragmentDialog (served, but it needs the support library): a framework DatePickerDialog in a DialogFragment, handing the picked date to its listener. */
package com.shagi.materialdatepicker.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DatePickerFragmentDialog extends DialogFragment {
    private OnDateSetListener mCallBack;
    private int mYear, mMonthOfYear, mDayOfMonth;

    public interface OnDateSetListener {
        void onDateSet(DatePickerFragmentDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    public static DatePickerFragmentDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerFragmentDialog dialog = new DatePickerFragmentDialog();
        dialog.mCallBack = callBack;
        dialog.mYear = year;
        dialog.mMonthOfYear = monthOfYear;
        dialog.mDayOfMonth = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {
            if (mCallBack != null) {
                mCallBack.onDateSet(DatePickerFragmentDialog.this, year, monthOfYear, dayOfMonth);
            }
        }, mYear, mMonthOfYear, mDayOfMonth);
    }
}
