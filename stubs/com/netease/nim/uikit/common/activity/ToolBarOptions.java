// Stand-in for the IM UI kit's ToolBarOptions: toolbar settings (none are set by the app).
package com.netease.nim.uikit.common.activity;

public class ToolBarOptions {
}
