/*
 * Builds an AlertDialog holding a DatePicker above a 24-hour TimePicker, both set to the current
 * moment. Confirming copies the picked values into fields and then calls positiveListener, so that
 * callback can read them through the getters; before any confirmation the getters return 0.
 * Cancelling calls negativeListener without touching the fields. The static helpers format and
 * compare times in the same "yyyy-MM-dd HH:mm" pattern.
 */
package com.qualevel.gsfaceview.widgets.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time picker in one dialog. On confirm the picked values are kept for the getters
 * (month 1 to 12, 24-hour clock) and the listener is told.
 */
public class TimePickerDialog {

    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final TimePickerDialogInterface listener;
    private int year, month, day, hour, minute;

    public interface TimePickerDialogInterface {
        void positiveListener();

        void negativeListener();
    }

    public TimePickerDialog(Context context, TimePickerDialogInterface listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each call builds new pickers, so the fields keep only the most recently confirmed choice.
     */
    public void showDateAndTimePickerDialog() {
        // Both pickers open at the present moment.
        Calendar now = Calendar.getInstance();
        final DatePicker datePicker = new DatePicker(context);
        datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("确定", (dialog, which) -> {
                    year = datePicker.getYear();
                    // DatePicker months run 0 to 11, so adding one stores March as 3.
                    month = datePicker.getMonth() + 1;
                    day = datePicker.getDayOfMonth();
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                    listener.positiveListener();
                })
                .setNegativeButton("取消", (dialog, which) -> listener.negativeListener())
                .show();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    /**
     * @return the time as "yyyy-MM-dd HH:mm"
     */
    public static String getDateToString(long milliseconds) {
        // Formats in the device's default time zone, the same one the pickers were filled from.
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date(milliseconds));
    }

    /**
     * @return true when picked ("yyyy-MM-dd HH:mm") is not earlier than now
     */
    public static boolean compareTwoTime2(String now, String picked) {
        // A fresh SimpleDateFormat per call avoids sharing one instance, which that class does not
        // support across threads.
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.getDefault());
        try {
            // Minutes are the finest unit compared, so a pick in the same minute as now returns
            // true.
            return !format.parse(picked).before(format.parse(now));
        } catch (ParseException e) {
            e.printStackTrace();
            // Text in either argument that does not match the pattern makes the result false.
            return false;
        }
    }
}
