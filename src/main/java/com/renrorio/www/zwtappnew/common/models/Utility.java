/*
 * Converts and compares dates held as strings or DateHolder parts, checks email and mobile input,
 * shows modal alert dialogs and copies files. The date helpers parse with SimpleDateFormat and
 * catch every exception, so failure shows up as a fallback value ("", 0 or -1) rather than a
 * throw. The three dialog methods go through the static dialog slots and isOpen: a dialog is built
 * only when its slot holds none still showing on a live screen, and its OK button dismisses it and
 * empties the slot. The offline dialog and the "Coming Soon" dialog share one slot, so at most one
 * of them shows at a time.
 */
package com.renrorio.www.zwtappnew.common.models;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.constant.ZWTConstants;
import com.renrorio.www.zwtappnew.employer.model.DateHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Static helpers for date parsing, input checks, single-instance alert dialogs and file copying.
 * The dialog fields are static, so at most one open dialog of each kind is tracked across the
 * whole process; a dialog of a closed screen no longer counts.
 */
public class Utility {

    /**
     * Set by showAlertDialog and emptied by its OK button; a dialog left here after its screen
     * closed is ignored by isOpen.
     */
    private static Dialog alertDialog=null;
    /**
     * Shared by showInternetNotAvailableDialog and showPaytmPaymentNotAvailableDialog, so while
     * either dialog is up the other is not shown.
     */
    private static Dialog internetAlertDialog = null;
    public static Bitmap tempBmp;


    /**
     * Turns a dd-MM-yyyy string into MMM-yy, e.g. "05-03-2021" becomes the March abbreviation
     * followed by "-21"; a null context or an unparsable date gives "".
     */
    public static String getMMMyyDate(String sDate,Context context){
        if(context == null){
            return "";
        }
        String enDate = "";
        String language = "en_US";
        Locale locale = new Locale(language);
        // The formatters below use the default locale, so setting it here fixes the month
        // language; the change lasts for the whole process and the app resources, not just this
        // call.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getApplicationContext().getResources().updateConfiguration(config,null);
        try {
            Date startDate = new SimpleDateFormat("dd-MM-yyyy").parse(sDate);

            Calendar c = Calendar.getInstance();
            c.setTime(startDate);
            Log.d(Utility.class.getSimpleName(), "day: "+c.get(Calendar.DAY_OF_MONTH) +"month: "+c.get(Calendar.MONTH)+", year: "+c.get(Calendar.YEAR));

            enDate = new SimpleDateFormat("MMM-yy").format(c.getTime());
            Log.d(Utility.class.getSimpleName(), "StartDate: "+sDate+", endDate: "+enDate);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return enDate;
    }

    /**
     * Signed day count from dhPrev to dhNext, or -1 for null input or a parse failure. dhPrev's
     * month must be a month name and dhNext's a number, since they are parsed with different
     * patterns: prev 01/Mar/2021 and next 05/3/2021 give "01-Mar-21" and "05-3-21", so 4; a next
     * date before prev gives a negative count.
     */
    public static int getDifferenceInDates2(DateHolder dhPrev, DateHolder dhNext){
        int diffDays = -1;

        if(dhPrev != null && dhNext != null) {
            try {
                // Lengths are taken before trimming, so only a year of exactly four characters is
                // cut to its last two digits (2021 to 21) to fit the yy patterns.
                int lPrevYLen = dhPrev.getYear().length();
                int lNextYLen = dhNext.getYear().length();
                String sPrevYear = dhPrev.getYear().trim();
                String sNextYear = dhNext.getYear().trim();

                if (lNextYLen == 4) {
                    sNextYear = sNextYear.substring(2);
                }
                if (lPrevYLen == 4) {
                    sPrevYear = sPrevYear.substring(2);
                }
                String sPrevDate = dhPrev.getDate() + "-" + dhPrev.getMonth() + "-" + sPrevYear;
                String sNextDate = dhNext.getDate() + "-" + dhNext.getMonth() + "-" + sNextYear;

                Log.d(Utility.class.getSimpleName(), "sPrevDate: " + sPrevDate + ", sNextDate: " + sNextDate);
                SimpleDateFormat sdfFrom = new SimpleDateFormat("dd-MMM-yy");
                SimpleDateFormat sdfTo = new SimpleDateFormat("dd-MM-yy");
                Date dPrevDate = sdfFrom.parse(sPrevDate);
                Date dNextDate = sdfTo.parse(sNextDate);

                long diffInTime = dNextDate.getTime() - dPrevDate.getTime();
                // Integer division truncates toward zero, so 36 hours counts as 1 day.
                diffDays = (int) (diffInTime / (1000 * 60 * 60 * 24));

                Log.d(Utility.class.getSimpleName(), "diff: " + diffDays);
            } catch (Exception ex) {
                ex.printStackTrace();
                diffDays = -1;
            }
        }
        return diffDays;
    }

    /**
     * Parses an abbreviated month name in the default locale and returns 1 to 12, e.g. "Mar" gives
     * Calendar.MONTH 2, plus one, so 3; 0 when it does not parse.
     */
    public static int getMonthIndexFromMMM(String month){
        int index = 0;
        Calendar cal = Calendar.getInstance();
        try {
            Date dDate = new SimpleDateFormat("MMM").parse(month);
            cal.setTime(dDate);
            index =  cal.get(Calendar.MONTH);
        }catch (Exception ex){
            ex.printStackTrace();
            return 0;
        }
        index += 1;
        return index;
    }

    /**
     * Day count between two dates joined as dd/MMM/yyyy, order ignored thanks to Math.abs:
     * 01/Mar/2021 and 05/Mar/2021 give 4 either way. Null input or a parse failure gives 0, the
     * same as a same-day pair.
     */
    public static int getDifferenceInDates(DateHolder dhPrev, DateHolder dhNext){
        int diffDays = 0;

        if(dhPrev != null && dhNext != null) {
            try {
                String sPrevDate = dhPrev.getDate() + "/" + dhPrev.getMonth() + "/" + dhPrev.getYear();
                String sNextDate = dhNext.getDate() + "/" + dhNext.getMonth() + "/" + dhNext.getYear();

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
                Date dPrevDate = sdf.parse(sPrevDate);
                Date dNextDate = sdf.parse(sNextDate);

                long diffInTime = Math.abs(dNextDate.getTime() - dPrevDate.getTime());
                int diffInDays = (int) (diffInTime / (1000 * 60 * 60 * 24));
                diffDays = diffInDays;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return diffDays;
    }

    /**
     * Reads "hours:minutes" as whole numbers, e.g. "2:30" gives 150; null, a missing part after
     * the colon or a non-number gives 0, and anything after a second colon is ignored.
     */
    public static int convertFloatHoursToMinutes(String fTime){
        int minutes = 0;
        try {
            String[] timeSplitter = fTime.split(":");
            int numbers[] = {Integer.parseInt(timeSplitter[0]), Integer.parseInt(timeSplitter[1])};
            minutes = numbers[0] * 60 + numbers[1];
        }catch(Exception ex){
            return 0;
        }
        return minutes;
    }

    /**
     * Same as getMonthIndexFromMMM but with the full-name pattern, e.g. "March" gives 3.
     */
    public static int getMonthIndex(String month){
        int index = 0;
        try {
            Date dDate = new SimpleDateFormat("MMMM").parse(month);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dDate);
            index =  cal.get(Calendar.MONTH);
        }catch (Exception ex){
            ex.printStackTrace();
            return 0;
        }
        index += 1;
        return index;
    }

    public static String getTodaysDate(){
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // Day and month are not zero-padded, e.g. 5-3-2021, and Calendar.MONTH counts from 0,
        // hence the +1; the dd-MM-yyyy parsing in getMMMyyDate and getEndDateOfMonth still reads
        // such unpadded numbers.
        String sTodayDate = "" + calendar.get(Calendar.DAY_OF_MONTH) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
        Log.d(Utility.class.getSimpleName(), "todays date: " + sTodayDate);
        return sTodayDate;
    }

    /**
     * Days in the month of a dd-MM-yyyy date, e.g. "10-02-2024" gives 29; 0 if it does not parse.
     */
    public static int getEndDateOfMonth(String sDate){
        int endDate = 0;
        try {
            Date startDate = new SimpleDateFormat("dd-MM-yyyy").parse(sDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            endDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            Log.d(Utility.class.getSimpleName(), "StartDate: "+sDate+", endDate: "+endDate);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return endDate;
    }

    public static boolean isValidEmailAddress(String email) {
        String regex = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(regex);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }
    public static boolean isValidMobile(String phone)
    {
        return android.util.Patterns.PHONE.matcher(phone)
                .matches();
    }

    /**
     * Returns the message to show, or null when acceptable: the number must match the platform
     * phone pattern and also be exactly 10 characters, so "9876543210" passes while a +-prefixed
     * number fails the length check.
     */
    public static String validatePhoneNumber(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "Enter Mobile number";
        } else if (!Utility.isValidMobile(mobile)) {
            return "Enter Valid Mobile number";
        } else if (mobile.length() != 10) {
            return "Enter Valid Mobile number";
        }
        return null;
    }
    public void createZwtImageBaseDirectory(){
        File myDir = new File(ZWTConstants.BASE_FILE_PATH);

        if (!myDir.exists()) {
            myDir.mkdirs();
        }
    }

    /**
     * True means the caller may go on (no context, or connected); false means offline, whether
     * this call opened the dialog or one already shows in the shared slot.
     */
    public static boolean showInternetNotAvailableDialog(Context context){
        if(context == null){
            return true;
        }
        if(ConnectivityReceiver.isConnected(context)){
            return true;
        }

        if(isOpen(internetAlertDialog)){
            return false;
        }

        internetAlertDialog = new Dialog(context);
        internetAlertDialog.setContentView(R.layout.alert_dialog);
        internetAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only the OK button closes it, which also empties the slot.
        internetAlertDialog.setCancelable(false);

        TextView tvDialogMsg = internetAlertDialog.findViewById(R.id.tvDialogMsg);
        tvDialogMsg.setText("Internet is not available");

        Button btnOk = internetAlertDialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reference is cleared here; a dialog that closed with its screen is replaced
                // by the next one (isOpen).
                internetAlertDialog.dismiss();
                internetAlertDialog = null;
            }
        });
        internetAlertDialog.show();
        return false;
    }

    /**
     * True only for a null context; otherwise false, and if this slot's dialog is still up, msg is
     * not shown at all.
     */
    public static boolean showAlertDialog(Context context,String msg){
        if(context == null){
            return true;
        }

        if(isOpen(alertDialog)){
            return false;
        }

        alertDialog = new Dialog(context);
        alertDialog.setContentView(R.layout.alert_dialog);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);

        TextView tvDialogMsg = alertDialog.findViewById(R.id.tvDialogMsg);
        tvDialogMsg.setText(msg);

        Button btnOk = alertDialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        });
        alertDialog.show();
        Log.d(Utility.class.getSimpleName(), "showAlertDialog done");
        return false;
    }

    /** Whether the dialog is still up: shown, and the screen that it was made on not destroyed. */
    private static boolean isOpen(Dialog dialog){
        if(dialog == null || !dialog.isShowing()) return false;
        // The dialog wraps the context it was built with, so one unwrap gives back the context
        // passed to the show method; a non-Activity context is never treated as destroyed.
        Context screen = ((ContextWrapper) dialog.getContext()).getBaseContext();
        return !(screen instanceof Activity && ((Activity) screen).isDestroyed());
    }

    public static boolean isEqualIgnoreCase(String s1,String s2){

        // Both arguments must be non-null, or toLowerCase throws.
        if(s1.toLowerCase().equals(s2.toLowerCase()))
        {
            return true;

        }
        return false;
    }

    /**
     * Replaces dst with the bytes of src in 1 KB chunks; exceptions are caught and printed, not
     * passed to the caller.
     */
    public void copy(File src, File dst) {
        try {
            if(dst.exists()){
                dst.delete();
            }
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            Log.d(Utility.class.getSimpleName(), "file copied");
            in.close();
            out.close();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same slot as the offline dialog: if that dialog is up nothing happens, otherwise the fixed
     * "Coming Soon" message is shown.
     */
    public static void showPaytmPaymentNotAvailableDialog(Context context){
        if(context != null) {
            if (!isOpen(internetAlertDialog)) {
                internetAlertDialog = new Dialog(context);
                internetAlertDialog.setContentView(R.layout.alert_dialog);
                internetAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                internetAlertDialog.setCancelable(false);

                TextView tvDialogMsg = internetAlertDialog.findViewById(R.id.tvDialogMsg);
                tvDialogMsg.setText("Coming Soon");

                Button btnOk = internetAlertDialog.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(view -> {
                    internetAlertDialog.dismiss();
                    internetAlertDialog = null;
                });
                internetAlertDialog.show();
            }
        }
    }
}
