/*
 * Exposes two fixed lookup tables through a singleton: four chart color resource ids, and a map
 * from numeric search engine codes to display names.
 */
package seo.yiqibao.cache;

import java.util.Map;

import kotlin.collections.MapsKt;
import seo.yiqibao.R;

import static kotlin.TuplesKt.to;

public final class SearchEngines {
    public static final SearchEngines INSTANCE = new SearchEngines();

    private static final Integer[] chartColors = {
        R.color.chartColor1,
        R.color.chartColor2,
        R.color.chartColor3,
        R.color.chartColor4
    };

    /**
     * Codes 2 and 8 map to the same name. A code that is not listed, such as 10, gets null from
     * `Map.get`, not the 1003 entry.
     */
    private static final Map<Integer, String> engineNames = MapsKt.mapOf(
        to(1, "百度"),
        to(2, "谷歌"),
        to(3, "雅虎"),
        to(4, "搜搜"),
        to(5, "360搜索"),
        to(6, "手机百度"),
        to(7, "搜狗"),
        to(8, "谷歌"),
        to(9, "bing"),
        to(1003, "未知")
    );

    private SearchEngines() {
    }

    public final Integer[] getChartColors() {
        return chartColors;
    }

    public final Map<Integer, String> getEngineNames() {
        return engineNames;
    }
}
