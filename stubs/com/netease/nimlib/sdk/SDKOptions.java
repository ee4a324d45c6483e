// Stand-in for the IM SDK's SDKOptions: the settings NIMClient.init is given.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appCacheDir;
}
