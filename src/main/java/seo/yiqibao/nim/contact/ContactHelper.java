package seo.yiqibao.nim.contact;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;

import seo.yiqibao.nim.session.SessionHelper;

/**
 * Tapping a contact in the UI kit's contact list opens a chat with them.
 */
public class ContactHelper {
    public static void init() {
        NimUIKit.setContactEventListener(new ContactEventListener() {
            @Override
            public void onItemClick(Context context, String account) {
                SessionHelper.startP2PSession(context, account);
            }
        });
    }
}
