/*
 * Keeps at most one shared loading dialog in a static field. `show` creates it on first use and
 * reuses it after that. `dismiss` closes it and clears the field, so the next `show` builds a
 * fresh one.
 */
package seo.yiqibao.cache;

import android.annotation.SuppressLint;
import android.content.Context;

import seo.yiqibao.rxTool.LoadingDialog;

public final class LoadingDialogHelper {
    @SuppressLint("StaticFieldLeak")
    private static LoadingDialog dialog;

    public static final LoadingDialogHelper INSTANCE = new LoadingDialogHelper();

    private LoadingDialogHelper() {
    }

    public static void dismiss() {
        LoadingDialog dialog = LoadingDialogHelper.dialog;
        if (dialog != null) dialog.dismiss();
        LoadingDialogHelper.dialog = null;
    }

    public static void show(Context context) {
        // While a dialog exists, the `context` argument is ignored, and the dialog stays bound to
        // the context from the call that created it.
        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }
        if (dialog != null) dialog.setCancelable(false);
        if (dialog != null) dialog.show();
    }
}
