package seo.yiqibao.rxTool;

import android.widget.Toast;

/**
 * Short toasts on the application context kept by RxToolInitializer, one method per kind.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    /** A plain toast. */
    public static void showToast(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showInfo(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showSuccess(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showWarning(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    /** Errors stay a little longer on screen. */
    public static void showError(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(String message, int duration) {
        Toast.makeText(RxToolInitializer.getContext(), message, duration).show();
    }
}
