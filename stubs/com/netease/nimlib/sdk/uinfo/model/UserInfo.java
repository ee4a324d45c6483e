// Stand-in for the IM SDK's UserInfo: an IM user's account and name.
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
    String getAccount();

    String getName();
}
