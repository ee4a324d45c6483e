// Stand-in for the IM UI kit's CustomPushContentProvider: the app's push texts (no message is sent here).
package com.netease.nim.uikit.api.model;

public interface CustomPushContentProvider {
}
