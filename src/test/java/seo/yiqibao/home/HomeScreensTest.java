/*
 * Checks the home tab and the traffic, source, ranking, keyword and visit screens against the
 * server data. Before each test, demo is logged in through ApiClient2 and the returned tokens are
 * saved. Static helpers turn views into comparable strings: texts walks visible TextViews depth
 * first, sets and labels render chart data and x-axis labels through the charts' own formatters,
 * and table binds every row of an XRecyclerView's adapter after its header row. Each test builds
 * activities, waits with Api.await until the data arrives and compares those strings. The last
 * tests change tokens or server data under the server's lock and put the data back in finally
 * blocks.
 */
package seo.yiqibao.home;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rmondjone.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import seo.yiqibao.Api;
import seo.yiqibao.R;
import seo.yiqibao.adapter.FragmentTabAdapter;
import seo.yiqibao.api.ApiClient2;
import seo.yiqibao.api.SimpleObserver;
import seo.yiqibao.bean.HomeDataBean;
import seo.yiqibao.bean.YQBLoginBean;
import seo.yiqibao.view.MainActivity;
import seo.yiqibao.view.home.FlowActivity;
import seo.yiqibao.view.home.FlowAnalyzeActivity;
import seo.yiqibao.view.home.IPSDetailActivity;
import seo.yiqibao.view.home.RankInquiryActivity;
import seo.yiqibao.view.home.chart.AnalyzeFragment;
import seo.yiqibao.view.home.chart.CountryFlowFragment;
import seo.yiqibao.view.home.chart.IpFragment;
import seo.yiqibao.view.home.chart.IpsFragment;
import seo.yiqibao.view.home.chart.KeyWordActivity;
import seo.yiqibao.view.home.chart.KeyWordChartFragment;
import seo.yiqibao.view.home.chart.MonthFlowFragment;
import seo.yiqibao.view.home.chart.RankingTrendActivity;
import seo.yiqibao.view.home.chart.TodayChangeActivity;
import seo.yiqibao.view.home.chart.TodayFlowFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5-12: the home tab and the traffic / ranking screens against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    @Before
    public void login() {
        Api.server();
        // A one-element array lets the lambda store the login result, since it can only capture
        // effectively final locals.
        YQBLoginBean[] b = new YQBLoginBean[1];
        ApiClient2.getInstance().login("demo", "demo123", (SimpleObserver<YQBLoginBean>) t -> b[0] = t);
        Api.await(() -> b[0] != null);
        // Stores the user name, the login token and the IM token. Tests that want failing requests
        // later overwrite them with "expired".
        ApiClient2.getInstance().saveTokens("demo", b[0].getToken(), b[0].getImUserData().getToken());
    }

    /** Visible texts under v, depth first. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // An invisible or gone view drops its whole subtree, so hidden headers or placeholders
        // never show up in the list.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Per data set "label: x=value ..." (pie: "name=value"), values through the set's formatter. */
    static String sets(Chart<?> c) {
        StringBuilder s = new StringBuilder();
        for (Object o : c.getData().getDataSets()) {
            DataSet<?> d = (DataSet<?>) o;
            s.append(d.getLabel()).append(':');
            for (Entry e : d.getValues()) {
                // Rounding x to three decimals removes float noise, e.g. a bar at 0.14999 prints
                // as 0.15. Pie entries print their label instead of x.
                s.append(' ').append(e instanceof PieEntry ? ((PieEntry) e).getLabel() : String.valueOf(Math.round(e.getX() * 1000) / 1000f));
                // The set's own formatter is called with data set index 0 and no view port
                // handler, so the value reads as the chart draws it, e.g. "27 %".
                s.append('=').append(d.getValueFormatter().getFormattedValue(e.getY(), e, 0, null));
            }
            s.append('\n');
        }
        return s.toString();
    }

    /** X axis labels at the given x values. */
    static String labels(Chart<?> c, float... xs) {
        StringBuilder s = new StringBuilder();
        // Formats arbitrary x values, not only those that have entries, and trims the trailing
        // space.
        for (float x : xs) s.append(c.getXAxis().getValueFormatter().getFormattedValue(x, c.getXAxis())).append(' ');
        return s.toString().trim();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type, int nth) {
        // nth counts only fragments of the wanted type, in fragment-manager order and from 0,
        // because && skips the decrement for other types. Too few matches throws an
        // AssertionError.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && nth-- == 0) return (T) f;
        throw new AssertionError("no " + type);
    }

    static <T extends View> T find(View v, Class<T> type) {
        // The search is depth first and includes v itself. It returns the first match or null.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** The locked table in v: its head row, then each row the recycler binds, one line each. */
    static List<String> table(View v) {
        XRecyclerView rv = find(v, XRecyclerView.class);
        List<String> rows = new ArrayList<>();
        if (rv == null) return rows;
        // The header row is the first child of the recycler's parent, so this expects the head row
        // and the recycler to share one parent.
        rows.add(texts(((ViewGroup) rv.getParent()).getChildAt(0)).toString());
        // Creating and binding a fresh holder of view type 0 for each position covers rows that
        // are off screen. A page of ten rows therefore gives 11 lines with the header.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            XRecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
            rv.getAdapter().bindViewHolder(h, i);
            rows.add(texts(h.itemView).toString());
        }
        return rows;
    }

    @Test
    public void job5HomeRefreshSetsInquiryBadgeFillsGroupedChartsAndButtonsOpenScreens() {
        HomeDataBean[] home = new HomeDataBean[1];
        // The home data is fetched separately so the expected badge count comes from the same
        // response the screen uses.
        ApiClient2.getInstance().loadHomeData((SimpleObserver<HomeDataBean>) t -> home[0] = t);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        BarChart flow = a.findViewById(R.id.flowChart), rank = a.findViewById(R.id.rankingChart);
        Api.await(() -> home[0] != null && flow.getData() != null && rank.getData() != null);
        // The navigation view's first child holds the tabs; the third tab shows the inquiry label
        // and the count.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.pageNavigationView)).getChildAt(0);
        assertEquals("[询盘, " + home[0].getScanCount() + "]", texts(tabs.getChildAt(2)).toString());
        // two sets of 0.28 wide bars, 0.02 apart, group space 0.4: each day's pair centred on its index
        assertEquals("IP: -0.15=95 0.85=108 1.85=160 2.85=160 3.85=154 4.85=87 5.85=153\n"
                + "PV: 0.15=190 1.15=432 2.15=640 3.15=320 4.15=616 5.15=174 6.15=612\n", sets(flow));
        // With width 0.28 and spacing 0.02, each bar takes 0.3, and a pair plus 0.4 group space
        // spans exactly 1. Centred on index 0, the pair starts at -0.5 + 0.2, so the first bar is
        // at -0.15 and the second at 0.15.
        assertEquals(0.28f, ((BarData) flow.getData()).getBarWidth(), 0);
        assertEquals("前10名: 0.0=10 1.0=14 2.0=8 3.0=11 4.0=10 5.0=12 6.0=10\n", sets(rank));
        assertEquals("05-24 05-30", labels(flow, 0, 6));
        assertEquals("05-24 05-30", labels(rank, 0, 6));
        // 1.85 and 2.15 are the two bars around index 2, and both get that day's label.
        assertEquals("05-26 05-26", labels(flow, 1.85f, 2.15f));   // a day's grouped bars name that day
        int[] ids = {R.id.flowManager, R.id.flowAnalyze, R.id.rankingTrend, R.id.todayChange, R.id.rankingInquiry, R.id.ipsDetail};
        Class<?>[] screens = {FlowActivity.class, FlowAnalyzeActivity.class, RankingTrendActivity.class,
                TodayChangeActivity.class, RankInquiryActivity.class, IPSDetailActivity.class};
        // Each button must start its own screen, checked in the same order as the two arrays.
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void job6FlowShows30DayLinesWithDateLabelsAnd24HourGroupedBarsWithHourLabels() {
        FlowActivity a = Robolectric.buildActivity(FlowActivity.class).setup().get();
        Chart<?> month = fragment(a, MonthFlowFragment.class, 0).getView().findViewById(R.id.chartView);
        Chart<?> day = fragment(a, TodayFlowFragment.class, 0).getView().findViewById(R.id.chartView);
        Api.await(() -> month.getData() != null && day.getData() != null);
        assertEquals("[30天流量, 24时流量]", texts(a.findViewById(R.id.tabLayout)).toString());
        String m = sets(month);
        // Only the first points, the start of the PV set and the last point are checked: 30 days
        // give x from 0 to 29.
        assertTrue(m, m.startsWith("IP: 0.0=121 1.0=99 2.0=130") && m.contains("\nPV: 0.0=484 1.0=297") && m.endsWith("29.0=612\n"));
        // day offsets from 2024-05-01, truncated, rolling over into June
        assertEquals("05-01 05-03 05-30 06-01", labels(month, 0, 2.6f, 29, 31));
        // The line values' formatter truncates rather than rounds: 3.9 prints as "3".
        assertEquals("3", month.getData().getDataSetByIndex(0).getValueFormatter().getFormattedValue(3.9f, null, 0, null));
        // two sets of 0.25 wide bars, 0.1 apart, group space 0.3
        String d = sets(day);
        // With width 0.25 and spacing 0.1, a pair spans 0.7 and the 0.3 group space makes 1. The
        // first bar sits at -0.5 + 0.15 + 0.125 = -0.175.
        assertTrue(d, d.startsWith("IP: -0.175=3 0.825=7") && d.contains("\nPV: 0.175=9 1.175=14") && d.endsWith("23.175=10\n"));
        // 12.825 is the first bar of index 13, and x 24 wraps back to hour 00.
        assertEquals("00时 13时 23时 00时", labels(day, 0, 12.825f, 23, 24));
    }

    @Test
    public void job7SourcesShowCountryAndDomainPiesWithOtherSliceAndTables() {
        FlowAnalyzeActivity a = Robolectric.buildActivity(FlowAnalyzeActivity.class).setup().get();
        View country = fragment(a, CountryFlowFragment.class, 0).getView();
        View domain = fragment(a, AnalyzeFragment.class, 0).getView();
        Chart<?> cPie = country.findViewById(R.id.chartView), dPie = domain.findViewById(R.id.chartView);
        Api.await(() -> cPie.getData() != null && dPie.getData() != null);
        assertEquals("[来路地区, 来路域名]", texts(a.findViewById(R.id.tabLayout)).toString());
        // slices are the percents the API gives, "其他" is what they leave of 100
        assertEquals("地区: United States=27 % India=15 % Germany=11 % Brazil=8 % Japan=7 % France=5 % 其他=27 %\n", sets(cPie));
        assertEquals("域名: www.google.com=40 % www.baidu.com=17 % www.bing.com=10 % (direct)=14 % www.yandex.ru=4 % 其他=15 %\n", sets(dPie));
        // The countries listed add up to 73.42 %, so the other slice is 26.58, shown rounded as
        // "27 %".
        assertEquals(100 - 73.42f, cPie.getData().getDataSetByIndex(0).getEntryForIndex(6).getY(), 0.001f);
        assertEquals(100 - 85.49f, dPie.getData().getDataSetByIndex(0).getEntryForIndex(5).getY(), 0.001f);
        List<String> rows = texts(country.findViewById(R.id.tableLayout));
        assertEquals("[来路, IP, PV, 占比, United States, 980, 2940, 26.85%, India, 540, 1620, 14.79%]", rows.subList(0, 12).toString());
        // Each row has four texts: the header plus six countries makes 7 rows, or 28 texts.
        assertEquals(4 * 7, rows.size());
        // Texts 20 to 23 are the fifth data row after the four header texts.
        assertEquals("[www.yandex.ru, 150, 300, 4.11%]", texts(domain.findViewById(R.id.tableLayout)).subList(20, 24).toString());
    }

    @Test
    public void job8RankingTrendShowsRankLinesWithDateLabels() {
        RankingTrendActivity a = Robolectric.buildActivity(RankingTrendActivity.class).setup().get();
        Chart<?> c = a.findViewById(R.id.chartView);
        Api.await(() -> c.getData() != null);
        String s = sets(c);
        // Three rank series are drawn. Fourteen points give x up to 13.
        assertTrue(s, s.startsWith("前10名: 0.0=11 1.0=11 2.0=13") && s.contains("\n前20名: 0.0=17") && s.contains("\n前50名: 0.0=32") && s.endsWith("13.0=34\n"));
        assertEquals("05-17 05-30", labels(c, 0, 13));
    }

    @Test
    public void job9TodayChangeShowsEverySeriesAsGroupedBarsWithDateLabels() {
        TodayChangeActivity a = Robolectric.buildActivity(TodayChangeActivity.class).setup().get();
        BarChart c = a.findViewById(R.id.chartView);
        Api.await(() -> c.getData() != null);
        // two sets of 0.3 wide bars side by side, each day's pair centred on its index
        assertEquals("上升: -0.15=8 0.85=7 1.85=7 2.85=3 3.85=1 4.85=3 5.85=2\n"
                + "下降: 0.15=1 1.15=4 2.15=5 3.15=0 4.15=6 5.15=5 6.15=5\n", sets(c));
        assertEquals(0.3f, c.getData().getBarWidth(), 0.0001f);
        // 0.85 and 1.15 are the two bars of index 1, so both show that day's label.
        assertEquals("05-24 05-30 05-25 05-25", labels(c, 0, 6, 0.85f, 1.15f));
    }

    @Test
    public void job10RankInquiryTablesShowRanksRefreshLoadMoreAndSearch() {
        RankInquiryActivity a = Robolectric.buildActivity(RankInquiryActivity.class).setup().get();
        View baidu = fragment(a, KeyWordChartFragment.class, 0).getView();
        // 11 lines are the header plus the ten keywords of page 1.
        Api.await(() -> table(baidu.findViewById(R.id.contentView)).size() == 11);
        assertEquals("[百度, 360, 搜狗, 手机百度]", texts(a.findViewById(R.id.tabLayout)).toString());
        List<String> t = table(baidu.findViewById(R.id.contentView));
        assertEquals("[关键词, 最新统计, 2024-05-24, 2024-05-25, 2024-05-26, 2024-05-27, 2024-05-28, 2024-05-29, 2024-05-30]", t.get(0));
        // "/" marks a day with no rank.
        assertEquals("[ball valve, 37, 34, 37, 43, /, 37, 43, 37]", t.get(1));
        // search filters the loaded rows by name, case-insensitively; clearing it shows the table again
        ((SearchView) baidu.findViewById(R.id.searchView)).setQuery("GATE", false);
        assertEquals(View.VISIBLE, baidu.findViewById(R.id.searchResult).getVisibility());
        // The search table holds its header plus the one matching keyword.
        assertEquals(2, table(baidu.findViewById(R.id.searchResult)).size());
        assertEquals("[gate valve, 47, 51, 48, 50, /, /, 43, 47]", table(baidu.findViewById(R.id.searchResult)).get(1));
        ((SearchView) baidu.findViewById(R.id.searchView)).setQuery("", false);
        assertEquals(View.VISIBLE, baidu.findViewById(R.id.contentView).getVisibility());
        // load more appends page 2 (12 keywords in all), refresh starts again at page 1
        XRecyclerView rv = find(baidu.findViewById(R.id.contentView), XRecyclerView.class);
        rv.loadMore();
        // Page 2 adds two keywords, making 12 rows plus the header.
        Api.await(() -> table(baidu.findViewById(R.id.contentView)).size() == 13);
        assertEquals("[brass valve, 2, 4, 6, 10, 10, 8, 6, 2]", table(baidu.findViewById(R.id.contentView)).get(12));
        ((SearchView) baidu.findViewById(R.id.searchView)).setQuery("ball", false);   // page 1 rows too
        // Search also covers rows loaded before load more.
        assertEquals(t.get(1), table(baidu.findViewById(R.id.searchResult)).get(1));
        rv.refresh();
        // Refresh drops page 2 and shows page 1 only.
        Api.await(() -> table(baidu.findViewById(R.id.contentView)).size() == 11);
        assertEquals("[ball valve, 37, 34, 37, 43, /, 37, 43, 37]", table(baidu.findViewById(R.id.contentView)).get(1));
        // the third tab asks for engine type 4, where a last rank of 9999 shows "/" as the latest too
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(2);
        View sogou = fragment(a, KeyWordChartFragment.class, 2).getView();
        Api.await(() -> table(sogou.findViewById(R.id.contentView)).size() == 11);
        assertEquals("[ball valve, /, 61, 55, 56, 55, 54, 58, /]", table(sogou.findViewById(R.id.contentView)).get(1));
        // 手机百度, then back on 百度: the pager makes the page's view again, with one header
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Jumping to the last page without smooth scrolling and back again makes the first page's
        // fragment view again.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(0, false);
        View again = ((FragmentTabAdapter) pager.getAdapter()).getItem(0).getView();
        Api.await(() -> table(again.findViewById(R.id.contentView)).size() == 11);
        // The rebuilt view still has exactly one header, identical to the one seen at the start.
        assertEquals(t.get(0), table(again.findViewById(R.id.contentView)).get(0));
    }

    @Test
    public void job11KeyWordTableShowsRanksAndMenuSearchFilters() {
        KeyWordActivity a = Robolectric.buildActivity(KeyWordActivity.class).setup().get();
        Api.await(() -> table(a.findViewById(R.id.contentView)).size() == 11);
        // Row 3's missing rank shows "/" like the others.
        assertEquals("[check valve, 31, 28, /, 29, 23, 29, 27, 31]", table(a.findViewById(R.id.contentView)).get(3));
        SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // "Valve M" matches "valve manufacturer" regardless of case.
        search.setQuery("Valve M", false);
        List<String> found = table(a.findViewById(R.id.searchView));
        // While results show, the content table is only INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.contentView).getVisibility());
        assertEquals("[valve manufacturer, 22, 22, 27, /, /, 23, /, 22]", found.get(1));
        assertEquals(2, found.size());
        XRecyclerView rv = find(a.findViewById(R.id.contentView), XRecyclerView.class);
        rv.loadMore();
        Api.await(() -> table(a.findViewById(R.id.contentView)).size() == 13);
        search.setQuery("ball", false);   // page 1 rows too
        // Search after load more still finds the page-1 row, so the result is its header plus one
        // row.
        assertEquals(2, table(a.findViewById(R.id.searchView)).size());
        rv.refresh();
        Api.await(() -> table(a.findViewById(R.id.contentView)).size() == 11);
    }

    @Test
    public void job12VisitDetailsShowIpAndPvTablesWithEngineNamesRefreshAndLoadMore() {
        IPSDetailActivity a = Robolectric.buildActivity(IPSDetailActivity.class).setup().get();
        View ip = fragment(a, IpsFragment.class, 0).getView();
        View pv = fragment(a, IpFragment.class, 0).getView();
        // Both tables start with the header plus ten visits.
        Api.await(() -> table(ip).size() == 11 && table(pv).size() == 11);
        assertEquals("[IP, PV]", texts(a.findViewById(R.id.tabLayout)).toString());
        String head = "[来路网址, 访问网址, IP, 访问时间, 搜索引擎, 地区]";
        String first = "[https://www.baidu.com/s?wd=ball+valve, https://valve.example/products/1.html, 203.0.113.20, 2024-05-30 08:00:00, 百度, United States]";
        assertEquals(head, table(ip).get(0));
        assertEquals(first, table(ip).get(1));
        // A visit with no referrer shows N/A, and its engine is shown as unknown.
        assertEquals("[N/A, https://valve.example/products/4.html, 203.0.113.23, 2024-05-30 09:39:27, 未知, India]", table(ip).get(4));
        assertTrue(table(ip).get(5).endsWith(", bing, Brazil]"));
        find(pv, XRecyclerView.class).loadMore();
        // Load more adds four PV rows but only one IP row, so the pages differ in size.
        Api.await(() -> table(pv).size() == 15);
        find(ip, XRecyclerView.class).loadMore();
        Api.await(() -> table(ip).size() == 12);
        find(ip, XRecyclerView.class).refresh();
        // Refreshing the IP table goes back to page 1.
        Api.await(() -> table(ip).size() == 11);
        assertEquals(first, table(ip).get(1));
        assertEquals(head, table(pv).get(0));
        assertEquals("[https://www.google.com/search?q=gate+valve, https://valve.example/products/5.html, 203.0.113.24, 2024-05-30 10:52:56, 360搜索, Japan]", table(pv).get(5));
        assertEquals("[https://www.google.com/search?q=gate+valve, https://valve.example/products/4.html, 203.0.113.33, 2024-05-30 14:49:17, 谷歌, France]", table(pv).get(14));
    }

    @Test
    public void apiErrorHidesChartsAndShowsPlaceholders() {
        // An expired token makes every request these screens send fail.
        ApiClient2.getInstance().saveTokens("demo", "expired", "x");
        TodayChangeActivity today = Robolectric.buildActivity(TodayChangeActivity.class).setup().get();
        RankingTrendActivity trend = Robolectric.buildActivity(RankingTrendActivity.class).setup().get();
        FlowActivity flow = Robolectric.buildActivity(FlowActivity.class).setup().get();
        FlowAnalyzeActivity analyze = Robolectric.buildActivity(FlowAnalyzeActivity.class).setup().get();
        KeyWordActivity words = Robolectric.buildActivity(KeyWordActivity.class).setup().get();
        IPSDetailActivity visits = Robolectric.buildActivity(IPSDetailActivity.class).setup().get();
        View country = fragment(analyze, CountryFlowFragment.class, 0).getView();
        View ips = fragment(visits, IpsFragment.class, 0).getView();
        Api.await(() -> ips.findViewById(R.id.placeHolder).getVisibility() == View.VISIBLE
                && today.findViewById(R.id.chartView).getVisibility() == View.GONE);
        assertEquals(View.GONE, trend.findViewById(R.id.chartView).getVisibility());
        assertEquals(View.INVISIBLE, fragment(flow, MonthFlowFragment.class, 0).getView().findViewById(R.id.chartView).getVisibility());
        assertEquals(View.GONE, fragment(flow, TodayFlowFragment.class, 0).getView().findViewById(R.id.chartView).getVisibility());
        assertEquals(View.GONE, country.findViewById(R.id.chartView).getVisibility());
        assertEquals(View.GONE, country.findViewById(R.id.tableLayout).getVisibility());
        assertEquals(View.VISIBLE, words.findViewById(R.id.placeHolder).getVisibility());
    }

    /** Finds 10, 12, 18, 27, 31, 35 (and 21): answers or errors for a screen already gone, and summaries with no series. */
    @Test
    public void lateAnswersAndEmptySeriesCrashNoHomeScreen() {
        JsonObject data = Api.server().data(), saved = new JsonObject();
        try {
            // The null pass keeps the valid tokens from login, so late answers are successes; the
            // "expired" pass makes them errors.
            for (String token : new String[]{null, "expired"}) {
                if (token != null) ApiClient2.getInstance().saveTokens("demo", token, "x");
                List<ActivityController<? extends Activity>> screens = new ArrayList<>();
                synchronized (Api.server()) {   // the stand-in answers once the screens are gone
                    for (Class<? extends Activity> c : Arrays.asList(MainActivity.class, FlowActivity.class,
                            FlowAnalyzeActivity.class, IPSDetailActivity.class, RankInquiryActivity.class)) {
                        screens.add(Robolectric.buildActivity(c).setup());
                    }
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // pagers make their pages
                    // Each screen is paused, stopped and destroyed while the lock is still held,
                    // so every answer reaches a destroyed screen.
                    for (ActivityController<? extends Activity> s : screens) s.pause().stop().destroy();
                }
                long end = System.currentTimeMillis() + 2000;
                Api.await(() -> System.currentTimeMillis() > end);   // fails on a callback's crash
            }
            // Logs in again because the loop left the "expired" token in place.
            login();
            synchronized (Api.server()) {   // rank and flow summaries without series
                for (String k : new String[]{"rank1", "rank2", "flow30"}) {
                    JsonObject empty = data.getAsJsonObject(k).deepCopy();
                    // The keys are copied first because replacing entries while iterating keySet
                    // would change the set. Every array field becomes empty, and the other fields
                    // stay.
                    for (String f : new ArrayList<>(empty.keySet())) if (empty.get(f).isJsonArray()) empty.add(f, new JsonArray());
                    // Keeps the originals so finally can put them back.
                    saved.add(k, data.get(k));
                    data.add(k, empty);
                }
            }
            TodayChangeActivity today = Robolectric.buildActivity(TodayChangeActivity.class).setup().get();
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            long end = System.currentTimeMillis() + 2000;
            Api.await(() -> System.currentTimeMillis() > end);
            // With no series, the charts stay without data instead of failing.
            assertEquals(null, ((Chart<?>) today.findViewById(R.id.chartView)).getData());
            assertEquals(null, ((Chart<?>) home.findViewById(R.id.rankingChart)).getData());
        } finally {
            // Restores each replaced summary under the server's lock even if the test failed.
            synchronized (Api.server()) { for (String k : saved.keySet()) data.add(k, saved.get(k)); }
        }
    }

    /** Refreshes or loads more in each table while the stand-in fails, then once more when it answers. */
    static void failThenRetry(List<View> tables, boolean refresh) {
        JsonObject data = Api.server().data();
        JsonElement visits, words;
        // Removing the visits and keywords data under the lock makes the next table requests fail.
        synchronized (Api.server()) { visits = data.remove("visits"); words = data.remove("keywords"); }
        try {
            int toasts = ShadowToast.shownToastCount();
            for (View t : tables) if (refresh) find(t, XRecyclerView.class).refresh(); else find(t, XRecyclerView.class).loadMore();
            // Each failing table shows one toast, so this waits for at least one new toast per
            // table.
            Api.await(() -> ShadowToast.shownToastCount() >= toasts + tables.size());
        } finally {
            // The data goes back even if the wait fails, so the retry and later tests get answers.
            synchronized (Api.server()) { data.add("visits", visits); data.add("keywords", words); }
        }
        // Retries the same action now that the server answers again.
        for (View t : tables) if (refresh) find(t, XRecyclerView.class).refresh(); else find(t, XRecyclerView.class).loadMore();
    }

    /** Finds 23, 32, 36, 38: a failed refresh or load-more ends its indicator and keeps the page; 37: page 1 again with a new view. */
    @Test
    public void failedRefreshOrLoadMoreCanBeRetriedAndVisitPagesStartAgainAtPageOne() {
        IPSDetailActivity visits = Robolectric.buildActivity(IPSDetailActivity.class).setup().get();
        KeyWordActivity words = Robolectric.buildActivity(KeyWordActivity.class).setup().get();
        RankInquiryActivity ranks = Robolectric.buildActivity(RankInquiryActivity.class).setup().get();
        Fragment ip = fragment(visits, IpsFragment.class, 0), pv = fragment(visits, IpFragment.class, 0);
        List<View> t = Arrays.asList(ip.getView(), pv.getView(), words.findViewById(R.id.contentView),
                fragment(ranks, KeyWordChartFragment.class, 0).getView().findViewById(R.id.contentView));
        // All four tables start with the header plus page 1.
        Api.await(() -> t.stream().map(v -> table(v).size()).collect(Collectors.toList()).toString().equals("[11, 11, 11, 11]"));
        failThenRetry(t, true);
        Api.await(() -> t.stream().map(v -> table(v).size()).collect(Collectors.toList()).toString().equals("[11, 11, 11, 11]"));
        // A failed load more must not advance the page, so the retry loads page 2.
        failThenRetry(t, false);   // page 2, not 3
        // Page 2 adds 1 IP row, 4 PV rows and 2 keyword rows to each keyword table.
        Api.await(() -> t.stream().map(v -> table(v).size()).collect(Collectors.toList()).toString().equals("[12, 15, 13, 13]"));
        for (Fragment f : new Fragment[]{ip, pv}) {   // the visit pages' views made again
            // Detaching and attaching with commitNow destroys and makes each visit fragment's view
            // again before the next line runs.
            visits.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            visits.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        }
        // The new views load page 1 again, not the page 2 loaded before.
        Api.await(() -> table(ip.getView()).size() == 11 && table(pv.getView()).size() == 11);
    }
}
