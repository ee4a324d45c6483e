package seo.yiqibao.nim;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import seo.yiqibao.nim.preference.AccountManager;

/**
 * App-wide IM observers: a login the server ended (kick-out, wrong password, forbidden) drops the
 * saved token, so the next start does not log in with it again.
 */
public class NimSessionManager {
    private static final NimSessionManager instance = new NimSessionManager();

    private final Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                AccountManager.setToken("");
            }
        }
    };

    public static NimSessionManager getInstance() {
        return instance;
    }

    public void registerObservers(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, register);
    }
}
