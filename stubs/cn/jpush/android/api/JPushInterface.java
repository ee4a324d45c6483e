// Stand-in for the push SDK's JPushInterface: no push service; keeps in memory that it was
// initialised, the debug mode and the alias it was given. The three getters below are the
// stand-in's own, so a test can read those back.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static Context sContext;
    private static boolean sDebugMode;
    private static String sAlias;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    /** The sequence number only tags the SDK's asynchronous answer, which this stand-in doesn't send. */
    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static boolean isInited() {
        return sContext != null;
    }

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    public static String getAlias() {
        return sAlias;
    }
}
