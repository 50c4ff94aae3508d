// Stand-in for the com.codbking date picker library: a dialog picking year, month, day, hour and minute.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickDialog extends Dialog {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private int yearLimit = 10;
    private String title = "";
    private String messageFormat = "yyyy-MM-dd HH:mm";
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;
    private final NumberPicker[] pickers = new NumberPicker[5];
    private TextView message;

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Only TYPE_YMDHM exists: all five fields are shown. */
    public void setType(DateType type) {
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Month is shown 1-12; the day range follows the month in update().
        int[][] ranges = {{year - yearLimit, year + yearLimit}, {1, 12}, {1, 31}, {0, 23}, {0, 59}};
        LinearLayout row = new LinearLayout(c);
        for (int i = 0; i < 5; i++) {
            NumberPicker p = new NumberPicker(c);
            p.setMinValue(ranges[i][0]);
            p.setMaxValue(ranges[i][1]);
            p.setValue(now.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            p.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    update();
                    if (onChangeLisener != null) {
                        onChangeLisener.onChanged(getDate());
                    }
                }
            });
            pickers[i] = p;
            row.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        TextView titleView = new TextView(c);
        titleView.setText(title);
        titleView.setTextSize(18);
        message = new TextView(c);
        Button ok = new Button(c);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSureLisener != null) {
                    onSureLisener.onSure(getDate());
                }
                dismiss();
            }
        });
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(titleView);
        root.addView(message);
        root.addView(row);
        root.addView(ok);
        setContentView(root);
        update();
    }

    /** Fits the day range to the chosen month and refreshes the message line. */
    private void update() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
        pickers[2].setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        message.setText(new SimpleDateFormat(messageFormat).format(getDate()));
    }

    private Date getDate() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        for (int i = 0; i < 5; i++) {
            cal.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
        }
        return cal.getTime();
    }
}
