package seo.yiqibao.nim.push;

import com.netease.nim.uikit.api.model.CustomPushContentProvider;

/**
 * The push texts handed to the UI kit.
 */
public class CustomPushProvider implements CustomPushContentProvider {
}
