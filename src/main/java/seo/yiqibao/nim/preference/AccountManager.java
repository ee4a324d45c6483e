/*
 * Stores the IM account and token in the private nim_account preferences of DemoCache's context,
 * so DemoCache.setContext must run before any call here.
 */
package seo.yiqibao.nim.preference;

import android.content.Context;
import android.content.SharedPreferences;

import seo.yiqibao.nim.DemoCache;

/**
 * The saved IM account and token.
 */
public class AccountManager {
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TOKEN = "token";

    public static String getAccount() {
        // Null when no account has been saved.
        return prefs().getString(KEY_ACCOUNT, null);
    }

    public static void setAccount(String account) {
        prefs().edit().putString(KEY_ACCOUNT, account).apply();
    }

    public static String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    public static void setToken(String token) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    private static SharedPreferences prefs() {
        return DemoCache.getContext().getSharedPreferences("nim_account", Context.MODE_PRIVATE);
    }
}
