/*
 * Shows a screen titled 流量分析 with two tabs, traffic by source region and by source domain, held in
 * a NoScrollViewPager linked to a TabLayout. onCreate sets the layout, then the toolbar, then the
 * pager. Views are found through findCachedView, which remembers each findViewById result by id.
 * Other screens open it through the shared Launcher instance.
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
import seo.yiqibao.base.BaseEventActivity;
import seo.yiqibao.component.NoScrollViewPager;
import seo.yiqibao.component.ToolbarDelegate;
import seo.yiqibao.view.home.chart.AnalyzeFragment;
import seo.yiqibao.view.home.chart.CountryFlowFragment;

/**
 * <h1>流量分析，页面</h1>
 *
 */

public final class FlowAnalyzeActivity extends BaseEventActivity implements ToolbarDelegate {

    /**
     * fragments and titles are matched by index: CountryFlowFragment goes with 来路地区 and
     * AnalyzeFragment goes with 来路域名. Changing the order of one list requires the same change in
     * the other.
     */
    private final void initViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CountryFlowFragment());
        fragments.add(new AnalyzeFragment());
        String[] titles = new String[]{"来路地区", "来路域名"};
        NoScrollViewPager viewPager = (NoScrollViewPager) this.findCachedView(AppIds.ViewIds.viewPager);
        FragmentManager manager = this.getSupportFragmentManager();
        // The adapter goes on first, because setupWithViewPager builds the tabs from whatever
        // adapter the pager holds at that moment.
        viewPager.setAdapter(new FragmentTabAdapter(manager, fragments, titles));
        ((TabLayout) this.findCachedView(AppIds.ViewIds.tabLayout)).setupWithViewPager((NoScrollViewPager) this.findCachedView(AppIds.ViewIds.viewPager));
    }

    /**
     * Created lazily on the first lookup and never cleared while the activity lives.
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
        this.setContentView(R.layout.activity_flow_analyze);
        this.setupToolbar(this, "流量分析");
        this.initViewPager();
    }

    public static final class Launcher {

        private Launcher() {
        }

        public final void start(Context context) {
            Intent intent = new Intent();
            intent.setClass(context, FlowAnalyzeActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and finishes the
            // activities above it, instead of starting a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // With a null context the intent is built but never sent.
            if (context != null) {
                context.startActivity(intent);
            }

        }


    }

    /**
     * The private constructor makes this the only Launcher instance.
     */
    public static final Launcher launcher = new Launcher();

}
