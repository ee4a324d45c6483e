package seo.yiqibao.view.tab;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import seo.yiqibao.R;

/**
 * The messages tab: one page per MainTab, titled by its titleRes.
 */
public class MessageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.message_pager);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return Fragment.instantiate(getActivity(), MainTab.findByIndex(position).fragmentClass.getName());
            }

            @Override
            public int getCount() {
                return MainTab.values().length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(MainTab.findByIndex(position).titleRes);
            }
        });
        ((TabLayout) view.findViewById(R.id.message_tabs)).setupWithViewPager(pager);
        return view;
    }
}
