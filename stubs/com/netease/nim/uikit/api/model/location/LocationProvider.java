// Stand-in for the IM UI kit's LocationProvider: the app's location source for chats (no chat screen asks it here).
package com.netease.nim.uikit.api.model.location;

public interface LocationProvider {
}
