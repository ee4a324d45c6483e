/*
 * A confirm dialog without a title bar, built from the dialog_common layout. The constructor finds
 * the four text views and makes both buttons cancel the dialog. setSureListener and
 * setCancelListener replace that listener, so a caller who sets one must close the dialog itself.
 */
package seo.yiqibao.rxTool;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import seo.yiqibao.R;

/**
 * A confirm dialog: title, content, a confirm ("确定") and a cancel ("取消") button. Without a
 * listener set, either button just closes the dialog.
 */
public class CommonDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final TextView sureView;
    private final TextView cancelView;

    public CommonDialog(Context context) {
        super(context);
        // This has to come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        titleView = findViewById(R.id.dialogTitle);
        contentView = findViewById(R.id.dialogContent);
        sureView = findViewById(R.id.dialogSure);
        cancelView = findViewById(R.id.dialogCancel);
        // One listener is shared by both buttons. cancel, unlike dismiss, also runs any
        // OnCancelListener before closing.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        };
        sureView.setOnClickListener(close);
        cancelView.setOnClickListener(close);
    }

    /**
     * Returns the view itself so callers can change more than its text, such as its style or
     * visibility.
     */
    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setSureListener(View.OnClickListener listener) {
        sureView.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }
}
