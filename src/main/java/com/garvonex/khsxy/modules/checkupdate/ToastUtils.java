/*
 * Shows a short toast with the given text. with makes a new wrapper on each call, so no state is
 * kept between toasts.
 */
package com.garvonex.khsxy.modules.checkupdate;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private Context mContext;

    private ToastUtils(Context context) {
        mContext = context;
    }

    public static ToastUtils with(Context context) {
        return new ToastUtils(context);
    }

    public void show(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}
