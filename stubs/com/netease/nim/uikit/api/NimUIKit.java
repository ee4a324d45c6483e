// Stand-in for the IM UI kit's NimUIKit: keeps the kit's account and the app's providers/listeners,
// logs in through the SDK stand-in and opens the chat stand-in (BaseMessageActivity).
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.Map;

public class NimUIKit {
    private static Context context;
    private static UIKitOptions options;
    private static String account;
    private static LocationProvider locationProvider;
    private static CustomPushContentProvider customPushContentProvider;
    private static OnlineStateContentProvider onlineStateContentProvider;
    private static ContactEventListener contactEventListener;

    /**
     * Names come from NimCloud's user map, and an unknown account gives null, unlike the kit,
     * which uses the provider the app supplies or its own default.
     */
    private static final IUserInfoProvider USER_INFO_PROVIDER = new IUserInfoProvider() {
        @Override
        public UserInfo getUserInfo(final String account) {
            final String name = NimCloud.users().get(account);
            return name == null ? null : new UserInfo() {
                @Override
                public String getAccount() {
                    return account;
                }

                @Override
                public String getName() {
                    return name;
                }
            };
        }
    };

    /**
     * Only keeps the context and options and clears the account and listener; the kit's init also
     * sets up its caches and default providers.
     */
    public static void init(Context context, UIKitOptions options) {
        NimUIKit.context = context.getApplicationContext();
        NimUIKit.options = options;
        account = null;
        contactEventListener = null;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    public static void setContactEventListener(ContactEventListener listener) {
        contactEventListener = listener;
    }

    public static ContactEventListener getContactEventListener() {
        return contactEventListener;
    }

    public static IUserInfoProvider getUserInfoProvider() {
        return USER_INFO_PROVIDER;
    }

    public static String getAccount() {
        return account;
    }

    public static void login(LoginInfo info, final RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo result) {
                account = result.getAccount();
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
    }

    /** The logged-in user's own data ("id", "username"), kept with the other users. */
    public static void loginSuccess(Map<String, String> user) {
        account = user.get("id");
        NimCloud.addUser(account, user.get("username"));
    }

    /** Drops the kit's account; the SDK login is left to AuthService. */
    public static void logout() {
        account = null;
    }

    public static void startP2PSession(Context context, String account) {
        BaseMessageActivity.start(context, account, SessionTypeEnum.P2P);
    }

    /**
     * Also opens BaseMessageActivity, where the kit opens its team message screen.
     */
    public static void startTeamSession(Context context, String teamId) {
        BaseMessageActivity.start(context, teamId, SessionTypeEnum.Team);
    }
}
