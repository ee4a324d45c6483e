// Stand-in for the IM UI kit's UIKitOptions: the settings NimUIKit.init is given.
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public String appCacheDir;
}
