/*
 * Lists the main screen's tabs, each tying a fragment class to a title string, a layout and two
 * numeric keys. The id also serves as the container id, which fragments such as
 * SessionListFragment read in their constructors. Lookups scan every constant by index or by id.
 */
package seo.yiqibao.view.tab;

import seo.yiqibao.R;
import seo.yiqibao.nim.main.fragment.BaseTabFragment;

public enum MainTab {

    RECENT_CONTACTS(0, 0, SessionListFragment.class, R.string.main_tab_session,
            R.layout.session_list),

    CONTACT(1, 1, ContactListFragment.class, R.string.main_tab_contact,
            R.layout.contacts_list);

    // 默认配置
    public final int id; // 主键
    public final Class<? extends BaseTabFragment> fragmentClass; // fragment类型
    public final int index; // 索引
    public final int titleRes; // 标题资源文件
    public final int layoutRes;
    public final int containerId; // 与id一致

    private MainTab(int id, int index, Class<? extends BaseTabFragment> clazz,
            int title, int layoutRes) {
        this.id = id;
        this.fragmentClass = clazz;
        this.index = index;
        this.titleRes = title;
        // containerId always copies id, so findById(containerId) returns the same tab.
        this.containerId = id;
        this.layoutRes = layoutRes;
    }

    // 根据索引获取类型
    public static final MainTab findByIndex(int index) {
        // Linear scan that returns null when no tab matches, so callers must check; findByIndex(1)
        // gives CONTACT and findByIndex(2) gives null.
        for (MainTab tab : MainTab.values()) {
            if (tab.index == index) {
                return tab;
            }
        }

        return null;
    }

    // 根据id获取类型
    public static final MainTab findById(int id) {
        for (MainTab tab : MainTab.values()) {
            if (tab.id == id) {
                return tab;
            }
        }

        return null;
    }
}
