// Stand-in for the IM UI kit's RecentContactsFragment: one row per recent contact the in-memory cloud
// holds (name, digest, unread), redrawn when they change; attachment digests come from the callback.
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RecentContactsFragment extends TFragment {
    private RecentContactsCallback callback;
    private LinearLayout list;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        NimCloud.observeChanges(refresher, true);
        refresh();
        return scroll;
    }

    @Override
    public void onDestroyView() {
        NimCloud.observeChanges(refresher, false);
        list = null;
        super.onDestroyView();
    }

    private void refresh() {
        if (list == null || callback == null) {
            return;
        }
        list.removeAllViews();
        int unread = 0;
        for (final RecentContact recent : NimCloud.recentContacts()) {
            String id = recent.getContactId();
            String name = recent.getSessionType() == SessionTypeEnum.Team ? NimCloud.teams().get(id)
                    : UserInfoHelper.getUserDisplayName(id);
            String digest = recent.getAttachment() != null
                    ? callback.getDigestOfAttachment(recent, recent.getAttachment()) : null;
            TextView row = new TextView(getActivity());
            row.setPadding(24, 24, 24, 24);
            row.setText((name != null ? name : id) + "\n" + (digest != null ? digest : recent.getContent())
                    + (recent.getUnreadCount() > 0 ? " (" + recent.getUnreadCount() + ")" : ""));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(recent);
                }
            });
            list.addView(row);
            unread += recent.getUnreadCount();
        }
        callback.onRecentContactsLoaded();
        callback.onUnreadCountChange(unread);
    }
}
