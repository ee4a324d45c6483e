/*
 * Main tabbed screen: four fragments in a ViewPager driven by a bottom tab bar, with an unread
 * badge on the message tab. Creation builds the tabs, requests permissions, subscribes to the NIM
 * system-message unread count and seeds it. It then starts a silent update check and routes the
 * launching intent. Later intents take the same route through onNewIntent. Counts flow from the
 * SDK observer into SystemMessageUnreadManager and SystemMessageNotifier, and this activity,
 * registered as the notifier's listener, puts them on tab 1. The companion holds process-wide
 * state and launch helpers.
 */
package seo.yiqibao.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.KeyEvent
import com.netease.nim.avchatkit.AVChatProfile
import com.netease.nim.avchatkit.activity.AVChatActivity
import com.netease.nim.avchatkit.constant.AVChatExtras
import com.netease.nim.uikit.common.activity.ToolBarOptions
import com.netease.nim.uikit.support.permission.MPermission
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.SystemMessageObserver
import com.netease.nimlib.sdk.msg.SystemMessageService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.android.synthetic.main.activity_main.*
import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import me.majiajie.pagerbottomtabstrip.item.NormalItemView
import seo.yiqibao.R
import seo.yiqibao.adapter.FragmentTabAdapter
import seo.yiqibao.base.BaseEventActivity
import seo.yiqibao.cache.SpCache
import seo.yiqibao.nim.preference.AccountManager
import seo.yiqibao.nim.main.unread.SystemMessageUnreadManager
import seo.yiqibao.nim.main.notify.SystemMessageNotifier
import seo.yiqibao.nim.main.notify.UnreadCountInfo
import seo.yiqibao.nim.session.SessionHelper
import seo.yiqibao.rxTool.ToastUtils
import seo.yiqibao.update.UpdateChecker
import seo.yiqibao.view.business.BusinessFragment
import seo.yiqibao.view.home.HomeFragment
import seo.yiqibao.view.inquiry.InquiryFragment
import seo.yiqibao.view.login.LoginActivity
import seo.yiqibao.view.login.LogoutHelper
import seo.yiqibao.view.tab.MessageFragment

class MainActivity : BaseEventActivity(), SystemMessageNotifier.UnreadCountListener {
    /**
     * Kept as a field because unregistering in onDestroy needs the same object that was
     * registered.
     */
    private val unreadObserver: Observer<Int> = object : Observer<Int> {
            override fun onEvent(unreadCount: Int?) {
                val sysMgr = SystemMessageUnreadManager.getInstance()
                sysMgr.setUnreadCount(unreadCount!!)
                SystemMessageNotifier.getInstance().updateUnreadCount(unreadCount)

            }
        }

    /**
     * All five are requested in one call under requestCode 100.
     */
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO)

    private val requestCode = 100

    var navigation: NavigationController? = null
        private set

    private var lastBackPressTime: Long = 0

    /**
     * Both overrides are empty, so base-class toolbar calls change nothing on this screen.
     */
    override fun setToolBar(titleId: Int, leftId: Int, rightId: Int) {

    }

    override fun setToolBar(titleId: Int, options: ToolBarOptions?) {

    }

    /**
     * The text is gray when idle and appOrange when its tab is checked.
     */
    private fun createTab(normalIcon: Int, selectedIcon: Int, title: String): BaseTabItem {
        val tabItem = NormalItemView(this)
        tabItem.initialize(normalIcon, selectedIcon, title)
        tabItem.setTextDefaultColor(Color.GRAY)
        tabItem.setTextCheckedColor(resources.getColor(R.color.appOrange))
        return tabItem
    }

    private fun registerUnreadListener(register: Boolean) {
        if (register) {
            SystemMessageNotifier.getInstance().registerListener(this)
        } else {
            SystemMessageNotifier.getInstance().unregisterListener(this)
        }
    }


    private fun observeSystemMessages(register: Boolean) {
        //注册监听感受系统消息
        val service = NIMClient.getService(SystemMessageObserver::class.java)
        service.observeUnreadCountChange(unreadObserver, register)
    }

    /**
     * The observer reports changes only, so the current count is read once here to set the badge
     * before any change arrives.
     */
    private fun refreshUnreadCount() {
        val service = NIMClient.getService(SystemMessageService::class.java)
        val systemUnreadCount = service.querySystemMessageUnreadCountBlock()
        val sysMgr = SystemMessageUnreadManager.getInstance()
        sysMgr.setUnreadCount(systemUnreadCount)
        SystemMessageNotifier.getInstance().updateUnreadCount(systemUnreadCount)
    }

    private fun logoutToLogin() {
        AccountManager.setAccount("")
        LogoutHelper.logout(this)
        LoginActivity.start(this)
        finish()
    }

    /**
     * Checks the extras in order and acts only on the first one present: notification message,
     * then APP_QUIT, then an ongoing call, then a call notification.
     */
    private fun handleIntent() {
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            val message = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") as IMMessage
            val sessionType = message.sessionType ?: return
            // Only P2P and Team sessions open a chat; other session types do nothing.
            when (sessionType) {
                SessionTypeEnum.P2P -> SessionHelper.startP2PSession(this, message.sessionId)
                SessionTypeEnum.Team -> SessionHelper.startTeamSession(this, message.sessionId)
            }
        } else if (intent.hasExtra("APP_QUIT")) {
            logoutToLogin()
        } else if (intent.hasExtra("INTENT_ACTION_AVCHAT")) {//有通话
            val profile = AVChatProfile.getInstance()
            // Returns to the call screen only while a call is in progress.
            if (profile.isAVChatting) {
                val localIntent = Intent()
                localIntent.setClass(this, AVChatActivity::class.java)
                this.startActivity(localIntent)
            }
        } else if (intent.hasExtra(AVChatExtras.EXTRA_FROM_NOTIFICATION)) {

            val account = intent.getStringExtra(AVChatExtras.EXTRA_ACCOUNT)
            if (TextUtils.isEmpty(account)) {
                return
            }
            SessionHelper.startP2PSession(this, account)
        }

    }

    private fun setupViews() {
        // The tab order must match the fragment list below, since setupWithViewPager pairs them by
        // position. onUnreadCountChanged relies on messages being index 1.
        navigation = pageNavigationView.custom()
                .addItem(createTab(R.mipmap.home_icon_normal, R.mipmap.home_icon_selected, "首页"))
                .addItem(createTab(R.mipmap.message_icon_normal, R.mipmap.message_icon_selected, "消息"))
                .addItem(createTab(R.mipmap.inquiry_icon_normal, R.mipmap.inquiry_icon_selected, "询盘"))
                .addItem(createTab(R.mipmap.business_icon_normal, R.mipmap.business_icon_selected, "业务管理"))
                .build()

        val fragments = ArrayList<Fragment>()
        fragments.add(HomeFragment())
        fragments.add(MessageFragment())
        fragments.add(InquiryFragment())
        fragments.add(BusinessFragment())

        view_pager.adapter = FragmentTabAdapter(supportFragmentManager, fragments, null)
        // A limit of 5 is above the four pages, so every fragment stays alive when switching tabs.
        view_pager.offscreenPageLimit = 5
        navigation?.setupWithViewPager(view_pager)
    }

    private fun requestPermissions() {
        MPermission.printMPermissionResult(true, this, permissions)
        MPermission.with(this)
                .setRequestCode(requestCode)
                .permissions(*permissions)
                .request()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // instance is set first. setupViews runs before refreshUnreadCount, so navigation already
        // exists if the count reaches onUnreadCountChanged. handleIntent runs last, so routing
        // acts on a fully built screen.
        instance = this
        setupViews()
        requestPermissions()
        registerUnreadListener(true)
        observeSystemMessages(true)
        refreshUnreadCount()
        //启动自动升级
        UpdateChecker(this, true)
        handleIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only if it still refers to this object, so destroying an older instance cannot
        // erase a newer one.
        if (instance === this) instance = null
        registerUnreadListener(false)
        observeSystemMessages(false)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTime = System.currentTimeMillis()
            // A first press, or one more than 2000 ms after the last hint, only shows the hint and
            // is consumed. For example, presses at 10000 and 11500 ms exit, while presses at 10000
            // and 13000 ms give a second hint. lastBackPressTime starts at 0, so the first press
            // always shows the hint.
            if (currentTime - lastBackPressTime > 2000) {
                ToastUtils.showToast("再按一次退出程序")
                lastBackPressTime = currentTime
                return true
            } else {
                // Ends the whole process, not just this activity.
                System.exit(0)
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onUnreadCountChanged(info: UnreadCountInfo?) {
        if (navigation != null) {
            navigation!!.setMessageNumber(1, info?.unreadCount()!!)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        // Replaces the stored intent so handleIntent reads the new extras, not those of the launch
        // that created the activity.
        setIntent(intent)
        handleIntent()
    }


    override fun onPause() {
        super.onPause()
        // resumed lives in the companion, so it reflects whichever instance paused or resumed last
        // and is read through isResumed.
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    companion object LAUNCHER {
        fun isResumed(): Boolean {
            return resumed
        }

        private var resumed = false

        val messageAction = "seo.yiqibao.MESSAGE_RECEIVED_ACTION"
        val messageKey = "message"
        val extrasKey = "extras"
        var instance: MainActivity? = null
            private set
        var unreadInquiryCount: Int = 0
            private set

        fun start(context: Context) {
            startWithIntent(context, null)
        }

        fun startWithIntent(context: Context, extras: Intent?) {
            val intent = Intent()
            intent.setClass(context, MainActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP finishes any activities above an existing MainActivity and
            // hands it the intent through onNewIntent, instead of creating another instance.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (extras != null) {
                intent.putExtras(extras)
            }
            context.startActivity(intent)
        }

        fun startWithQuit(context: Context, quit: Boolean) {
            // The saved login data is cleared before the relaunch that triggers logoutToLogin.
            SpCache.saveLoginBean(context, null)
            val intent = Intent()
            intent.putExtra("APP_QUIT", quit)
            startWithIntent(context, intent)
        }


        /**
         * Only stores the count; the callers set the inquiry tab's badge.
         */
        fun updateUnreadInquiryCount(count: Int) {
            unreadInquiryCount = count
        }
    }
}
