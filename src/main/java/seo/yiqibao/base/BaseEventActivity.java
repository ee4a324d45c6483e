/*
 * Base activity that is registered with the default EventBus from onCreate until onDestroy, so
 * subclasses receive LogoutEvent on the main thread; it also memoizes findViewById lookups in a
 * lazily created map.
 */
package seo.yiqibao.base;

import android.os.Bundle;
import android.view.View;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import seo.yiqibao.event.LogoutEvent;
import seo.yiqibao.cache.SpCache;
import seo.yiqibao.view.login.LoginActivity;

public class BaseEventActivity extends UI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(LogoutEvent event) {
        // code -1: login expired, log out and go back to the login screen
        if (event.getCode() == -1) {
            // Order: leave the NIM session, clear the saved login, open the login screen, then
            // finish this activity.
            NIMClient.getService(AuthService.class).logout();
            SpCache.INSTANCE.saveLoginBean(this, null);
            LoginActivity.Launcher.start(this);
            finish();
        }

    }


    private HashMap<Integer, View> viewCache;

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        // A missing view is stored as null, which the next call treats as a miss and looks up
        // again.
        this.viewCache.put(id, view);

        return view;
    }


}
