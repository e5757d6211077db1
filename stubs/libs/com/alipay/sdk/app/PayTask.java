// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), written from this app's calls.
// A plain billing stand-in: no Alipay app or server is reached, so pay() answers in Alipay's result
// text that the user cancelled (resultStatus 6001), never paid (9000) by itself.
// Test hook: nextResult, null by default. ONLY TEST CODE MAY SET IT; the next pay() call returns it
// instead (once) and clears it, e.g. "resultStatus={9000};memo={};result={...}".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Test-only: the answer of the next pay() call; null means unpaid (6001). */
    public static volatile String nextResult;

    private final Activity activity;

    public PayTask(Activity activity) { this.activity = activity; }

    /** Blocks like the real call would, so callers run it off the main thread. */
    public String pay(String orderInfo, boolean showLoading) {
        String result = nextResult;
        nextResult = null;
        return result != null ? result : "resultStatus={6001};memo={用户取消};result={}";
    }
}
