/*
 * Supplies a ViewPager with a fixed list of fragments and optional tab titles, indexing both by
 * page position. As a state pager adapter, it lets pages that scroll away be destroyed and their
 * state saved.
 */
package seo.yiqibao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * tab adapter
 * fragments: tab 里包含的 fragment 列表
 * titles: tab 名字, 没有可以为 null
 */
public final class FragmentTabAdapter extends FragmentStatePagerAdapter {

    @SuppressWarnings("unchecked")
    public FragmentTabAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
        super(fm);
        // The list reference is kept as given, so the page count follows the list's current size.
        this.fragments = (List<Fragment>) fragments;
        this.titles = titles;
    }
    /**
     * tab 包含的 fragment 列表
     */
    private final List<Fragment> fragments;

    /**
     * tab 名字
     */
    private final String[] titles;

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A non-null titles array needs an entry for every fragment position; without titles the
        // superclass returns null.
        if (titles != null) {
            return titles[position];
        }
        return super.getPageTitle(position);
    }
}
