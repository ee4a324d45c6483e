// Stand-in for the IM UI kit's UserInfoHelper: a user's name from the in-memory cloud, else the account.
package com.netease.nim.uikit.business.uinfo;

import com.netease.nimlib.sdk.NimCloud;

public class UserInfoHelper {
    public static String getUserDisplayName(String account) {
        String name = NimCloud.users().get(account);
        return name != null ? name : account;
    }
}
