// Stand-in for the IM UI kit's PinYin: the stand-in lists keep insertion order, so no pinyin table is loaded.
package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

public class PinYin {
    public static void init(Context context) {
    }

    public static void validate() {
    }
}
