// Stand-in for the IM UI kit's ContactEventListener: told when a contact in the contacts list is tapped.
package com.netease.nim.uikit.api.model.contact;

import android.content.Context;

public interface ContactEventListener {
    void onItemClick(Context context, String account);
}
