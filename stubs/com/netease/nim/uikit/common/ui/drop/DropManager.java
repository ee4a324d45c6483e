// Stand-in for the IM UI kit's DropManager (drag-to-dismiss unread badges): keeps only whether it is set up.
package com.netease.nim.uikit.common.ui.drop;

import android.content.Context;

public class DropManager {
    private static final DropManager INSTANCE = new DropManager();
    private Context context;

    public static DropManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void destroy() {
        context = null;
    }
}
