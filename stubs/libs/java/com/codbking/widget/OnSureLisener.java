// Stand-in for the com.codbking date picker library: OK callback of DatePickDialog.
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
