// Stand-in for the IM SDK's OnlineClient: another device logged in to the same account.
package com.netease.nimlib.sdk.auth;

public interface OnlineClient {
    int getClientType();
}
