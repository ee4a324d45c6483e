// Stand-in for the bottom tab bar's BaseTabItem: one tab of the bar (checked state, message badge, title).
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {
    public BaseTabItem(Context context) {
        super(context);
    }

    public abstract void setChecked(boolean checked);

    /** 0 hides the badge. */
    public abstract void setMessageNumber(int number);

    public abstract String getTitle();
}
