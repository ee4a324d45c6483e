// Stand-in for the bottom tab bar's NavigationController: selects one tab at a time, keeps it and
// a ViewPager on the same page (both ways), and sets a tab's message badge.
package me.majiajie.pagerbottomtabstrip;

import android.support.v4.view.ViewPager;

import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

public class NavigationController {
    private final List<BaseTabItem> mItems;
    private int mSelected = -1;
    private ViewPager mViewPager;

    NavigationController(List<BaseTabItem> items) {
        mItems = items;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            items.get(i).setOnClickListener(v -> setSelect(index));
        }
        if (!items.isEmpty()) setSelect(0);
    }

    /** Checks this tab only, and shows its page in the ViewPager if one is set up. */
    public void setSelect(int index) {
        if (index < 0 || index >= mItems.size()) return;
        if (index != mSelected) {
            mSelected = index;
            for (int i = 0; i < mItems.size(); i++) mItems.get(i).setChecked(i == index);
        }
        if (mViewPager != null && mViewPager.getCurrentItem() != index) mViewPager.setCurrentItem(index);
    }

    public int getSelected() {
        return mSelected;
    }

    public void setMessageNumber(int index, int number) {
        mItems.get(index).setMessageNumber(number);
    }

    /** The pager's page follows tab clicks, and the checked tab follows the pager's page. */
    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelect(position);
            }
        });
        setSelect(viewPager.getCurrentItem());
    }
}
