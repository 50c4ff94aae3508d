/*
 * Builds five NumberPickers for year, month, day, hour and minute, and keeps them within the start
 * and end times parsed in the constructor. show parses the initial time, and on the UI thread
 * build creates the pickers and the dialog. Every value change reads all five values back through
 * current and passes them to update, which resets each field's range and clamps its value. On 确定
 * the handler receives the five values formatted back as text. showSpecificTime affects only a
 * later build.
 */
package com.garvonex.khsxy.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog picking a "yyyy-MM-dd HH:mm" time between start and end. It may be created and shown
 * from any thread: the dialog is built on the activity's UI thread.
 */
public class CustomDatePicker {
    private final Activity activity;
    /**
     * Called on the UI thread, from the 确定 button's click.
     */
    private final ResultHandler handler;
    private final int[] start;
    private final int[] end;
    /**
     * When this is false, hour and minute are hidden but still hold the clamped initial values,
     * and the result string still includes them.
     */
    private boolean showTime;
    private boolean loop;
    /**
     * Indices 0 to 4 are year, month, day, hour and minute, matching the arrays from split.
     */
    private final NumberPicker[] pickers = new NumberPicker[5];

    public interface ResultHandler {
        void handle(String time);
    }

    public CustomDatePicker(Activity activity, ResultHandler handler, String start, String end) {
        this.activity = activity;
        this.handler = handler;
        // start and end are parsed once. A malformed string throws IllegalArgumentException from
        // this constructor.
        this.start = split(start);
        this.end = split(end);
    }

    public void showSpecificTime(boolean show) {
        showTime = show;
    }

    public void setIsLoop(boolean loop) {
        this.loop = loop;
    }

    public void show(final String time) {
        // time is parsed inside the runnable, so a malformed time throws on the UI thread, not in
        // the caller.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                build(split(time));
            }
        });
    }

    private void build(int[] values) {
        LinearLayout row = new LinearLayout(activity);
        for (int i = 0; i < 5; i++) {
            NumberPicker p = new NumberPicker(activity);
            p.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    update(current());
                }
            });
            if (i >= 3 && !showTime) {
                p.setVisibility(View.GONE);
            }
            pickers[i] = p;
            // Width 0 with weight 1 gives the visible pickers equal columns.
            row.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Ranges and values are set before the dialog appears, so the first display is already
        // clamped.
        update(values);
        new AlertDialog.Builder(activity)
                .setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int[] v = current();
                        // Year is padded to four digits and the other fields to two, giving the
                        // same pattern that split parses.
                        handler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
                                v[0], v[1], v[2], v[3], v[4]));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Sets each field's range so that the picked time stays within [start, end], then its value. */
    private void update(int[] want) {
        // atStart stays true while every earlier field equals the start's field, and only then is
        // this field bounded below by start. atEnd works the same way for end. Once an earlier
        // field leaves a bound, this field gets its full natural range.
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 5; i++) {
            int lo = atStart ? start[i] : (i == 1 || i == 2 ? 1 : 0);
            // The day limit uses want[0] and want[1], which are already clamped. Example: start
            // month 3 day 15 and end month 3 day 20 in the same year, with month 3 day 25 wanted.
            // The month range is 3 to 3, the day range is 15 to 20, and the day becomes 20.
            int hi = atEnd ? end[i] : i == 1 ? 12 : i == 2 ? daysIn(want[0], want[1]) : i == 3 ? 23 : 59;
            int v = Math.max(lo, Math.min(hi, want[i]));
            want[i] = v;
            pickers[i].setMinValue(lo);
            pickers[i].setMaxValue(hi);
            pickers[i].setValue(v);
            // Wrapping follows loop and is reapplied on every update, so a later setIsLoop takes
            // effect at the next value change.
            pickers[i].setWrapSelectorWheel(loop);
            atStart &= v == start[i];
            atEnd &= v == end[i];
        }
    }

    /**
     * Reads all five pickers, so the picker that just changed already reports its new value.
     */
    private int[] current() {
        int[] v = new int[5];
        for (int i = 0; i < 5; i++) {
            v[i] = pickers[i].getValue();
        }
        return v;
    }

    private static int daysIn(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // Calendar months count from 0, hence month - 1. clear() drops the current time so only
        // year and month decide the result, for example 28 or 29 for month 2.
        cal.set(year, month - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Year, month (1-12), day, hour and minute of a "yyyy-MM-dd HH:mm" time. */
    private static int[] split(String time) {
        // The formatter and Calendar both use the default time zone, so the parsed fields come
        // back exactly as written.
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time));
        } catch (ParseException e) {
            throw new IllegalArgumentException("time must be yyyy-MM-dd HH:mm: " + time, e);
        }
        // MONTH is 0-based, so 1 is added to give the 1 to 12 month used by the pickers and the
        // formatter.
        return new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)};
    }
}
