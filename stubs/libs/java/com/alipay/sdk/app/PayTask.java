// Billing stand-in for the Alipay SDK's PayTask: no payment is ever made; pay() answers "user cancelled" (6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String nextResult;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            String result = nextResult;
            nextResult = null;
            return result != null ? result : "resultStatus={6001};memo={用户取消};result={}";
        }
    }

    /** Test-only: the next pay() call answers result once. Main code never calls this. */
    public static synchronized void setNextResultForTest(String result) {
        nextResult = result;
    }
}
