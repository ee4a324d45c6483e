/*
 * Opens MainActivity with the local API server running and checks the bottom navigation. The four
 * tab labels must be among its texts, and the pager must have four pages. Selecting index 3 must
 * move the pager to page 3, the camera permission must have been requested on start, and a first
 * back press must be consumed and show a toast.
 */
package seo.yiqibao;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import seo.yiqibao.view.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Collects TextView texts depth-first, so labels nested inside the navigation's item views are
     * found however deep they sit.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void mainShowsFourTabsAsksPermissionsAndNeedsTwoBacksToQuit() {
        Api.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        List<String> tabs = new ArrayList<>();
        texts(main.findViewById(R.id.pageNavigationView), tabs);
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("首页", "消息", "询盘", "业务管理")));
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        main.getNavigation().setSelect(3);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        // A return of true means the first back press was handled and the activity does not close.
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }
}
