/*
 * Sets up the app at startup. onCreate starts push, RxTool and the NIM client in every process of
 * the app, and passes saved credentials only when both an account and a token exist. Then, in the
 * main process only, it sets up pinyin, the UI kit and its providers, notifications, session
 * observers and the call kit. MultiDex is installed earlier, in attachBaseContext, before onCreate
 * runs.
 */
package seo.yiqibao.application

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.netease.nim.avchatkit.AVChatKit
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.UIKitOptions
import com.netease.nim.uikit.business.contact.core.query.PinYin
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.util.NIMUtil
import seo.yiqibao.R
import seo.yiqibao.nim.DemoCache
import seo.yiqibao.nim.NimConfig
import seo.yiqibao.nim.NimSessionManager
import seo.yiqibao.nim.push.CustomPushProvider
import seo.yiqibao.nim.online.OnlineStateProvider
import seo.yiqibao.nim.preference.AccountManager
import seo.yiqibao.nim.preference.NimNotificationPrefs
import seo.yiqibao.nim.common.init.sdk.SdkInitializer
import seo.yiqibao.nim.common.init.NimCommonInitializer
import seo.yiqibao.nim.contact.ContactHelper
import seo.yiqibao.nim.main.activity.WelcomeActivity
import seo.yiqibao.nim.session.SessionHelper
import seo.yiqibao.nim.session.SessionLocationProvider
import seo.yiqibao.rxTool.RxToolInitializer

class App : Application() {
    /**
     * 没有保存的帐号或令牌时返回 null。
     */
    private fun buildLoginInfo(): LoginInfo? {
        // TextUtils.isEmpty treats null and empty alike, so if either value is missing the method
        // returns null.
        val account = AccountManager.getAccount()
        val token = AccountManager.getToken()
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return null
        } else {
            // The cache stores the account lower-cased while LoginInfo keeps it as saved, so "AbC"
            // is cached as "abc".
            DemoCache.setAccount(account.toLowerCase())
            return LoginInfo(account, token)
        }
    }

    private fun initUIKit() {
        // 初始化
        NimUIKit.init(this, buildUIKitOptions())
        // 设置地理位置提供者
        NimUIKit.setLocationProvider(SessionLocationProvider())
        // 会话窗口的定制初始化。
        SessionHelper.init()
        // 通讯录列表定制初始化
        ContactHelper.init()
        // 添加自定义推送文案
        NimUIKit.setCustomPushContentProvider(CustomPushProvider())
        // 在线状态初始化
        NimUIKit.setOnlineStateContentProvider(OnlineStateProvider())
    }

    private fun buildUIKitOptions(): UIKitOptions {
        val options = UIKitOptions()
        // 设置app缓存目录
        options.appCacheDir = NimConfig.getAppCacheDir(this) + "/WMKCIMCache"
        return options
    }

    override protected fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // This runs after super, so the base context is already attached, and before onCreate, so
        // classes in secondary dex files can load.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        //初始化第三方推送
        JPushInterface.init(this)
        //开启debug模式
        JPushInterface.setDebugMode(true)
        //初始化RxTool
        RxToolInitializer.init(this)
        // DemoCache gets its context here, before buildLoginInfo sets its account during the next
        // call.
        DemoCache.setContext(this)
        // SDK初始化
        NIMClient.init(this, buildLoginInfo(), NimConfig.getSDKOptions(this))
        SdkInitializer.init(this)
        // 以下逻辑只在主进程初始化时执行
        if (NIMUtil.isMainProcess(this)) {
            // 初始化拼音
            PinYin.init(this)

            // PinYin.init must come before validate. This block runs only in the main process,
            // while the calls above it run in every process of the app.
            PinYin.validate()
            // The UI kit is set up before initAVChatKit, whose UserInfoProvider reads NimUIKit's
            // user info provider.
            initUIKit()

            // 设置通知开关
            NIMClient.toggleNotification(NimNotificationPrefs.isNotificationEnabled())
            // 注册监听
            NimSessionManager.getInstance().registerObservers(true)
            initAVChatKit()
        }
    }

    private fun initAVChatKit() {
        val options = ChatOptions()
        options.entranceActivity = WelcomeActivity::class.java
        options.notificationIconRes = R.mipmap.app_icon_transparent
        AVChatKit.init(options)

        NimCommonInitializer.init()

        // 设置用户信息提供者
        AVChatKit.setUserInfoProvider(UserInfoProvider())
        // 设置群资料提供者
        AVChatKit.setTeamDataProvider(TeamDataProvider())

    }

}
