package seo.yiqibao.nim.common.init;

import com.netease.nim.uikit.common.ui.drop.DropManager;

import seo.yiqibao.nim.DemoCache;

/**
 * Sets up the UI kit's unread-badge drop manager, which LogoutHelper tears down.
 */
public class NimCommonInitializer {
    public static void init() {
        DropManager.getInstance().init(DemoCache.getContext());
    }
}
