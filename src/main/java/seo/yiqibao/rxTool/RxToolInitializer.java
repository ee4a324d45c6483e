package seo.yiqibao.rxTool;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Keeps the application context for the rxTool helpers (toasts). App calls init once.
 */
public final class RxToolInitializer {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private RxToolInitializer() {
    }

    public static void init(Context context) {
        RxToolInitializer.context = context.getApplicationContext();
    }

    /**
     * The application context given to init; fails if init has not run.
     */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("RxToolInitializer.init was not called");
        }
        return context;
    }
}
