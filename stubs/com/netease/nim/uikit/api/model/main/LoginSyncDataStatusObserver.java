// Stand-in for the IM UI kit's LoginSyncDataStatusObserver: the in-memory cloud has nothing to sync, so
// the data sync is complete as soon as the login is; observers hear it then (or at once, if logged in).
package com.netease.nim.uikit.api.model.main;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

public class LoginSyncDataStatusObserver {
    private static final LoginSyncDataStatusObserver INSTANCE = new LoginSyncDataStatusObserver();

    public static LoginSyncDataStatusObserver getInstance() {
        return INSTANCE;
    }

    /** Returns true when the sync had already completed. */
    public boolean observeSyncDataCompletedEvent(final Observer<Void> observer) {
        if (NimCloud.status() == StatusCode.LOGINED) {
            observer.onEvent(null);
            return true;
        }
        final AuthServiceObserver auth = NIMClient.getService(AuthServiceObserver.class);
        auth.observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode code) {
                if (code == StatusCode.LOGINED) {
                    auth.observeOnlineStatus(this, false);
                    observer.onEvent(null);
                }
            }
        }, true);
        return false;
    }
}
