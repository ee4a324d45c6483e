// Stand-in for the IM UI kit's ContactsFragment: one row per user (but the logged-in one) and per team
// the in-memory cloud holds; a user row goes to the app's ContactEventListener, a team row opens its chat.
package com.netease.nim.uikit.business.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NimCloud;

import java.util.Map;

public class ContactsFragment extends TFragment {
    private LinearLayout list;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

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
        if (list == null) {
            return;
        }
        list.removeAllViews();
        for (final Map.Entry<String, String> user : NimCloud.users().entrySet()) {
            if (!user.getKey().equals(NimUIKit.getAccount())) {
                addRow(user.getValue(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NimUIKit.getContactEventListener() != null) {
                            NimUIKit.getContactEventListener().onItemClick(getActivity(), user.getKey());
                        }
                    }
                });
            }
        }
        for (final Map.Entry<String, String> team : NimCloud.teams().entrySet()) {
            addRow(team.getValue(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NimUIKit.startTeamSession(getActivity(), team.getKey());
                }
            });
        }
    }

    private void addRow(String text, View.OnClickListener click) {
        TextView row = new TextView(getActivity());
        row.setPadding(24, 24, 24, 24);
        row.setText(text);
        row.setOnClickListener(click);
        list.addView(row);
    }
}
