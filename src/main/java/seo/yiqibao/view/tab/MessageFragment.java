/*
 * Builds a tabbed pager with one child fragment for each MainTab value, in index order, each
 * created from its class name with Fragment.instantiate and titled from its string resource. The
 * pages and titles are handed together to FragmentTabAdapter, and setupWithViewPager makes the
 * TabLayout mirror the pager's pages and titles.
 */
package seo.yiqibao.view.tab;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import seo.yiqibao.R;
import seo.yiqibao.adapter.FragmentTabAdapter;

/**
 * The messages tab: one page per MainTab, titled by its titleRes.
 */
public class MessageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        List<Fragment> pages = new ArrayList<>();
        String[] titles = new String[MainTab.values().length];
        // Loops by index rather than over values(), so page i is whatever MainTab.findByIndex(i)
        // returns; every index from 0 to size - 1 must map to a tab.
        for (int i = 0; i < titles.length; i++) {
            MainTab tab = MainTab.findByIndex(i);
            pages.add(Fragment.instantiate(getActivity(), tab.fragmentClass.getName()));
            titles[i] = getString(tab.titleRes);
        }
        ViewPager pager = (ViewPager) view.findViewById(R.id.message_pager);
        // Uses the child fragment manager because these pages are nested inside this fragment.
        pager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), pages, titles));
        ((TabLayout) view.findViewById(R.id.message_tabs)).setupWithViewPager(pager);
        return view;
    }
}
