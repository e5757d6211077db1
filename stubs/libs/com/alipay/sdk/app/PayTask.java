// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), written from this app's calls.
// A plain billing stand-in: no Alipay app or server is reached, so pay() always answers in Alipay's
// result text that the user cancelled (resultStatus 6001), never paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) { this.activity = activity; }

    /** Blocks like the real call would, so callers run it off the main thread. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
