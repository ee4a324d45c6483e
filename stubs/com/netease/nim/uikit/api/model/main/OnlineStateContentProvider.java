// Stand-in for the IM UI kit's OnlineStateContentProvider: the app's online-state texts (no list shows them here).
package com.netease.nim.uikit.api.model.main;

public interface OnlineStateContentProvider {
}
