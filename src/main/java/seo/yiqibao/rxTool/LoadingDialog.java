package seo.yiqibao.rxTool;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import seo.yiqibao.R;

/**
 * A small dialog with a spinning progress bar, shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
    }
}
