/*
 * Hosts the UI kit's contact list inside the contacts tab: the constructor takes the container id
 * from MainTab.CONTACT, and onViewReady adds a ContactsFragment into R.id.contact_fragment through
 * the hosting activity, which must be a UI or the cast throws.
 */
package seo.yiqibao.view.tab;

import android.os.Bundle;

import com.netease.nim.uikit.business.contact.ContactsFragment;
import com.netease.nim.uikit.common.activity.UI;

import seo.yiqibao.R;
import seo.yiqibao.nim.main.fragment.BaseTabFragment;

/**
 * The contacts page: the UI kit's contact list.
 */
public class ContactListFragment extends BaseTabFragment {

    public ContactListFragment() {
        setContainerId(MainTab.CONTACT.containerId);
    }

    @Override
    protected void onViewReady() {
        ContactsFragment contacts = new ContactsFragment();
        contacts.setContainerId(R.id.contact_fragment);
        ((UI) getActivity()).addFragment(contacts);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onCurrent();
    }
}
