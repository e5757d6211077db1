// Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api.JPushInterface), written from this
// app's calls. A plain stand-in of the push service: it keeps what it is given in static fields and
// reaches no network.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static volatile boolean debugMode;
    public static volatile Context context;
    /** The alias last set, null after deleteAlias; sequence is the caller's number of that action. */
    public static volatile String alias;
    public static volatile int sequence;

    public static void setDebugMode(boolean debug) { debugMode = debug; }

    public static void init(Context c) { context = c.getApplicationContext(); }

    public static void setAlias(Context c, int seq, String a) {
        sequence = seq;
        alias = a;
    }

    public static void deleteAlias(Context c, int seq) {
        sequence = seq;
        alias = null;
    }
}
