/*
 * Shows a screen titled 排名查询 with four tabs. Each tab is a KeyWordChartFragment that gets an int
 * type argument, held in a NoScrollViewPager linked to a TabLayout. Unlike the other tab screens
 * here, it extends AppCompatActivity directly. onCreate sets the layout, then the toolbar, then
 * the pager, and views are found through findCachedView. Other screens open it through the shared
 * Launcher instance.
 */
package seo.yiqibao.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import seo.yiqibao.AppIds;
import seo.yiqibao.R;
import seo.yiqibao.adapter.FragmentTabAdapter;
import seo.yiqibao.component.NoScrollViewPager;
import seo.yiqibao.component.ToolbarDelegate;
import seo.yiqibao.view.home.chart.KeyWordChartFragment;

/**
 * <h1>排名查询，页面</h1>
 *
 */
public final class RankInquiryActivity extends AppCompatActivity implements ToolbarDelegate {

    /**
     * The types 2, 3, 4 and 5 are matched by position to the titles 百度, 360, 搜狗 and 手机百度. Adding
     * or reordering a tab means changing both the calls and the titles array.
     */
    private final void initViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(this.createTabFragment(2));
        fragments.add(this.createTabFragment(3));
        fragments.add(this.createTabFragment(4));
        fragments.add(this.createTabFragment(5));
        String[] titles = new String[]{"百度", "360", "搜狗", "手机百度"};
        NoScrollViewPager viewPager = (NoScrollViewPager) this.findCachedView(AppIds.ViewIds.viewPager);
        FragmentManager manager = this.getSupportFragmentManager();
        // The adapter must be in place before setupWithViewPager, because the TabLayout builds its
        // tabs from it.
        viewPager.setAdapter(new FragmentTabAdapter(manager, fragments, titles));


        ((TabLayout) this.findCachedView(AppIds.ViewIds.tabLayout)).setupWithViewPager((NoScrollViewPager) this.findCachedView(AppIds.ViewIds.viewPager));
    }


    /**
     * Puts type into a Bundle under the key type and lets
     * KeyWordChartFragment.Companion.newInstance build the fragment from it. Each call makes a new
     * fragment.
     */
    private final Fragment createTabFragment(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return KeyWordChartFragment.Companion.newInstance(bundle);
    }

    /**
     * Created lazily on the first lookup and kept for the life of the activity.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * On a miss it calls findViewById and caches the result, even null, so an id that is not in
     * the layout is searched again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View found = this.viewCache.get(id);
        if (found == null) {
            found = this.findViewById(id);
            this.viewCache.put(id, found);
        }

        return found;
    }

    public void setupToolbar(AppCompatActivity activity, String title) {
        ToolbarDelegate.DefaultImpls.setupToolbar(this, activity, title);
    }

    /**
     * setContentView must come first; setupToolbar and initViewPager look up views from this
     * layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_rank_inquiry);
        this.setupToolbar(this, "排名查询");
        this.initViewPager();
    }


    public static final class Launcher {

        private Launcher() {
        }

        public final void start(Context context) {
            Intent intent = new Intent();
            intent.setClass(context, RankInquiryActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and finishes the
            // activities above it, instead of opening a duplicate.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A null context skips the launch with no error.
            if (context != null) {
                context.startActivity(intent);
            }
        }


    }

    /**
     * The private constructor keeps this the only Launcher.
     */
    public static final RankInquiryActivity.Launcher launcher = new RankInquiryActivity.Launcher();

}
