/*
 * Logs the user out by ending the NIM UI kit session, clearing DemoCache, destroying the
 * DropManager instance and saving a null login bean.
 */
package seo.yiqibao.view.login;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.drop.DropManager;

import seo.yiqibao.cache.SpCache;
import seo.yiqibao.nim.DemoCache;

public class LogoutHelper{
    public static void logout(Context context){
        // 清理缓存&注销监听&清除状态
        NimUIKit.logout();
        DemoCache.clear();
        DropManager.getInstance().destroy();
        SpCache.INSTANCE.saveLoginBean(context,null);
    }
}
