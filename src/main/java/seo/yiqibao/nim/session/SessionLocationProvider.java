package seo.yiqibao.nim.session;

import com.netease.nim.uikit.api.model.location.LocationProvider;

/**
 * The location source handed to the UI kit for chats.
 */
public class SessionLocationProvider implements LocationProvider {
}
