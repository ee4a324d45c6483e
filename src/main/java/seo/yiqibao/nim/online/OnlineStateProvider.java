package seo.yiqibao.nim.online;

import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;

/**
 * The online-state texts handed to the UI kit.
 */
public class OnlineStateProvider implements OnlineStateContentProvider {
}
