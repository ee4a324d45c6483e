/*
 * Runs a combined login and registration screen. Two tabs flip loginMode and show or hide the
 * email row, and the single action button checks the fields, shows a loading dialog and calls
 * login or register. A register result of 1 chains straight into login. A login with state 1
 * stores tokens, request headers, the account and the company, sets the push alias, and then signs
 * in to the IM SDK. MainActivity opens only after that sign-in succeeds and its data sync
 * completes, and every view lookup goes through findViewCached.
 */
package seo.yiqibao.view.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import cn.jpush.android.api.JPushInterface
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.main.LoginSyncDataStatusObserver
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import java.net.URLEncoder
import java.util.HashMap
import seo.yiqibao.AppIds.ViewIds
import seo.yiqibao.R
import seo.yiqibao.api.ApiClient
import seo.yiqibao.api.ApiClient2
import seo.yiqibao.api.SimpleObserver
import seo.yiqibao.bean.YQBLoginBean
import seo.yiqibao.cache.LoadingDialogHelper
import seo.yiqibao.cache.SpCache
import seo.yiqibao.nim.DemoCache
import seo.yiqibao.nim.preference.AccountManager
import seo.yiqibao.nim.preference.NimNotificationPrefs
import seo.yiqibao.rxTool.ToastUtils
import seo.yiqibao.view.MainActivity

/**
 * Acts as the one click listener for all of its clickable views, and onClick picks the branch by
 * view id.
 */
class LoginActivity: AppCompatActivity(), View.OnClickListener {

    // true: login form, false: register form
    private var loginMode: Boolean = true

    /**
     * Needs the layout set first because findViewCached goes through findViewById; onCreate
     * therefore calls this after setContentView.
     */
    private fun initListeners() {
        (findViewCached(ViewIds.loginPage) as Button).setOnClickListener(this)
        (findViewCached(ViewIds.registerPage) as Button).setOnClickListener(this)
        (findViewCached(ViewIds.cleanAccount) as ImageView).setOnClickListener(this)
        (findViewCached(ViewIds.cleanPassword) as ImageView).setOnClickListener(this)
        (findViewCached(ViewIds.cleanEmail) as ImageView).setOnClickListener(this)
        (findViewCached(ViewIds.loginButton) as Button).setOnClickListener(this)
        (findViewCached(ViewIds.showPwd) as ImageView).setOnClickListener(this)
    }

    /**
     * Second stage of login, reached only from onLoginResult with state 1, using the openId and IM
     * token from the server response as the IM credentials.
     */
    private fun loginIm(response: YQBLoginBean) {
        val info = LoginInfo(
                response.imUserData.openId,
                response.imUserData.token)
        // The callback runs asynchronously, after onLoginResult has already dismissed the loading
        // dialog, so failures here are shown only as toasts.
        NimUIKit.login(info, object : RequestCallback<LoginInfo> {
            override fun onSuccess(result: LoginInfo?) {
                // User data and the whole login bean are persisted before the sync wait, so they
                // are stored even if the sync event never fires.
                saveUserData(response)
                SpCache.saveLoginBean(this@LoginActivity, response)
                val map = buildUserMap(response)
                DemoCache.setAccount(result?.getAccount())
                updateNotificationConfig()
                // Navigation is held back until the SDK reports data sync completed; map is
                // captured now, and loginSuccess, the MainActivity start and finish run only then.
                LoginSyncDataStatusObserver.getInstance()
                        .observeSyncDataCompletedEvent(Observer<Void> {
                            NimUIKit.loginSuccess(map)
                            MainActivity.start(this@LoginActivity)
                            finish()
                        })
            }

            override fun onFailed(code: Int) {
                ToastUtils.showToast("IM登录失败，请稍后重试，或联系客服")
            }

            override fun onException(exception: Throwable?) {
                ToastUtils.showToast("IM登录异常，请稍后重试，或联系客服")
            }
        })
    }

    /**
     * Lets the layout draw under a transparent status bar; LAYOUT_STABLE keeps insets constant
     * while system bars change.
     */
    private fun setupStatusBar() {
        val decorView = window.decorView
        decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Avatar goes to SpCache under "avatarKey"; account and token go to AccountManager for later
     * IM use.
     */
    private fun saveUserData(response: YQBLoginBean) {
        SpCache.saveString(this, "avatarKey", response.imUserData.img)
        AccountManager.setAccount(response.imUserData.openId)
        AccountManager.setToken(response.imUserData.token)
    }

    /**
     * Keys "username", "avatar" and "id" are what loginSuccess receives once sync completes.
     */
    private fun buildUserMap(response: YQBLoginBean) : Map<String, String> {
        val map = HashMap<String, String>()
        map.put("username", response.imUserData.name)
        map.put("avatar", response.imUserData.img)
        map.put("id", response.imUserData.openId)
        return map
    }

    /**
     * Each watcher shows its field's clear icon when the text becomes non-empty and hides it when
     * the text is emptied; the GONE check skips re-setting an icon that is already visible.
     */
    private fun addTextWatchers() {
        (findViewCached(ViewIds.accountText) as EditText)
                .addTextChangedListener(object: TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        // Example: typing "a" into an empty field makes the clear icon visible;
                        // deleting that character hides it again.
                        if (!TextUtils.isEmpty(editable) &&
                                (findViewCached(ViewIds.cleanAccount) as ImageView).visibility == View.GONE) {
                            (findViewCached(ViewIds.cleanAccount) as ImageView).visibility = View.VISIBLE
                        } else if (TextUtils.isEmpty(editable)) {
                            (findViewCached(ViewIds.cleanAccount) as ImageView).visibility = View.GONE
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

                })
        (findViewCached(ViewIds.passwordText) as EditText)
                .addTextChangedListener(object: TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        if (!TextUtils.isEmpty(editable) &&
                                (findViewCached(ViewIds.cleanPassword) as ImageView).visibility == View.GONE) {
                            (findViewCached(ViewIds.cleanPassword) as ImageView).visibility = View.VISIBLE
                        } else if (TextUtils.isEmpty(editable)) {
                            (findViewCached(ViewIds.cleanPassword) as ImageView).visibility = View.GONE
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

                })
        (findViewCached(ViewIds.scrollView) as ScrollView)
                .setOnTouchListener(TouchConsumer)
    }

    /**
     * Sends the trimmed account, password and email; the loading dialog shown by onClick stays up
     * until a branch here or in login dismisses it.
     */
    private fun register() {
        val apiClient = ApiClient2.getInstance()
        val account = (findViewCached(ViewIds.accountText) as EditText)
                .text.toString().trim()
        val password = (findViewCached(ViewIds.passwordText) as EditText)
                .text.toString().trim()
        val email = (findViewCached(ViewIds.emailText) as EditText)
                .text.toString().trim()
        apiClient.register(account, password, email, object: SimpleObserver<Int> {
            override fun onNext(response: Int) {
                // Code 1 means registered, so login() runs with the same fields and handles
                // dismissing the dialog; codes 2 and 0 show their message and dismiss it. No other
                // code has a branch.
                when (response) {
                    1 -> login()
                    2 -> {
                        ToastUtils.showToast("用户名已被注册")
                        LoadingDialogHelper.dismiss()
                    }
                    0 -> {
                        ToastUtils.showToast("注册失败")
                        LoadingDialogHelper.dismiss()
                    }
                }
            }

            // Dismisses the dialog first, then falls back to SimpleObserver's default error
            // handling.
            override fun onError(e: Throwable) {
                LoadingDialogHelper.dismiss()
                super.onError(e)
            }
        })
    }

    /**
     * The password is trimmed and then URL-encoded as UTF-8, so "a b&c" is sent as "a+b%26c"; the
     * account is trimmed but not encoded.
     */
    private fun login() {
        val password = (findViewCached(ViewIds.passwordText) as EditText)
                .text.toString().trim()
        val encodePwd = URLEncoder.encode(password, "UTF-8")
        ApiClient2.getInstance().login(
                (findViewCached(ViewIds.accountText) as EditText)
                        .text.toString().trim(), encodePwd, object: SimpleObserver<YQBLoginBean> {
            // All outcome handling, including state codes and dialog dismissal, happens in
            // onLoginResult.
            override fun onNext(response: YQBLoginBean) {
                onLoginResult(response)
            }

            override fun onError(e: Throwable) {
                LoadingDialogHelper.dismiss()
                ToastUtils.showToast("网络请求失败")
            }
        })
    }

    /**
     * State 1 continues to the IM login; states 2 to 5 and anything else only show a message. The
     * dismiss at the end runs for every state.
     */
    private fun onLoginResult(response: YQBLoginBean) {
        when(response.state) {
            1 -> {
                // Server token and IM token are stored against the account text as typed, without
                // trimming.
                ApiClient2.getInstance().saveTokens(
                        (findViewCached(ViewIds.accountText) as EditText).text.toString(),
                        response.token,
                        response.imUserData.token)
                // The IM model's appKey, uid, unixTime and checkSum become headers on the other
                // API client.
                ApiClient.getInstance().setHeaders(
                        response.imModel.appKey,
                        response.imModel.uid,
                        response.imModel.unixTime,
                        response.imModel.checkSum
                )

                // The account saved under "Account" is what onCreate puts back into the field next
                // time.
                SpCache.saveString(
                        this,
                        "Account",
                        (findViewCached(ViewIds.accountText) as EditText)
                                .text.toString())
                SpCache.saveString(this, "Company", response.company)
                setPushAlias()

                loginIm(response)
            }

            2 -> ToastUtils.showToast("用户名或密码错误")
            3 -> ToastUtils.showToast("您没有登陆权限")
            4 -> ToastUtils.showToast("账号已被锁定")
            5 -> ToastUtils.showToast("账号失效")
            else -> ToastUtils.showToast("未知异常")
        }
        LoadingDialogHelper.dismiss()
    }

    /**
     * Uses the trimmed account text as the push alias; the numeric argument is passed through as
     * given.
     */
    private fun setPushAlias() {
        JPushInterface.setAlias(
                this,
                2134,
                (findViewCached(ViewIds.accountText) as EditText)
                        .text.toString().trim())
    }

    /**
     * Applies the saved notification on/off switch and status bar config. When none is saved, the
     * default config is used and also saved, so later calls read it from prefs.
     */
    private fun updateNotificationConfig() {
        NIMClient.toggleNotification(NimNotificationPrefs.isNotificationEnabled())
        var config = NimNotificationPrefs.getStatusBarConfig()
        if (config == null) {
            config = DemoCache.getDefaultStatusBarConfig()
            NimNotificationPrefs.setStatusBarConfig(config)
        }
        NIMClient.updateStatusBarNotificationConfig(config)
    }

    /**
     * setContentView must come before any findViewCached call, since lookups need the inflated
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        setupStatusBar()

        (findViewCached(ViewIds.accountText) as EditText)
                .setText(SpCache.readString(this, "Account", ""))

        addTextWatchers()
        initListeners()
    }

    // Consumes every touch so the form cannot be scrolled.
    private object TouchConsumer: View.OnTouchListener {
        /**
         * Returning true marks each event as handled, so the scroll view never processes it.
         */
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return true
        }
    }

    /**
     * Created lazily on the first lookup and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns the cached view for id, or calls findViewById and stores the result. A null result
     * is stored too, but the null check means that id is looked up again next time.
     */
    fun findViewCached(id: Int) : View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Login tab hides the email row, sets the button text and moves the triangle under
            // this tab; the register tab gets a placeholder drawable so both tabs keep the same
            // size.
            R.id.loginPage -> {
                loginMode = true
                (findViewCached(ViewIds.emailLinear) as LinearLayout)
                        .visibility = View.GONE
                (findViewCached(ViewIds.loginButton) as Button).text = "登录"
                val triangle = getDrawable(R.mipmap.triangle)
                val placeholder = getDrawable(R.mipmap.triangle_placeholder)
                (findViewCached(ViewIds.loginPage) as Button)
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null, null, null,
                                triangle
                        )
                (findViewCached(ViewIds.registerPage) as Button)
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null, null, null,
                                placeholder
                        )
            }

            // Mirror of the login branch: shows the email row, changes the button text and moves
            // the triangle under the register tab.
            R.id.registerPage -> {
                loginMode = false
                (findViewCached(ViewIds.emailLinear) as LinearLayout)
                        .visibility = View.VISIBLE
                (findViewCached(ViewIds.loginButton) as Button).text = "注册"
                val triangle = getDrawable(R.mipmap.triangle)
                val placeholder = getDrawable(R.mipmap.triangle_placeholder)
                (findViewCached(ViewIds.loginPage) as Button)
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null, null, null,
                                placeholder
                        )
                (findViewCached(ViewIds.registerPage) as Button)
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null, null, null,
                                triangle
                        )
            }

            // Emptying the field fires its text watcher, which hides this clear icon again.
            R.id.cleanAccount -> (findViewCached(ViewIds.accountText) as EditText).setText("")

            R.id.cleanPassword -> (findViewCached(ViewIds.passwordText) as EditText).setText("")

            // Only the exact visible-password input type counts as shown; any other value,
            // including the layout's initial one, counts as hidden, so the first tap reveals the
            // password.
            R.id.showPwd -> {
                if ((findViewCached(ViewIds.passwordText) as EditText).inputType != (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    (findViewCached(ViewIds.passwordText) as EditText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    (findViewCached(ViewIds.showPwd) as ImageView).setImageResource(R.mipmap.pass_visuable)
                } else {
                    (findViewCached(ViewIds.passwordText) as EditText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    (findViewCached(ViewIds.showPwd) as ImageView).setImageResource(R.mipmap.pass_gone)
                }

                // Puts the cursor after the last character once the input type has changed; an
                // empty field is skipped.
                val typedPassword = (findViewCached(ViewIds.passwordText) as EditText).text.toString()
                if (!TextUtils.isEmpty(typedPassword)) {
                    (findViewCached(ViewIds.passwordText) as EditText).setSelection(typedPassword.length)
                }
            }

            R.id.cleanEmail -> (findViewCached(ViewIds.emailText) as EditText).setText("")

            // Checks run in order: account, then password, then email only in register mode. An
            // empty account and an empty password show the same warning.
            R.id.loginButton -> {
                val account = (findViewCached(ViewIds.accountText) as EditText).text.toString().trim()
                if (account.isNotEmpty()) {
                    val password = (findViewCached(ViewIds.passwordText) as EditText).text.toString().trim()
                    if (password.isNotEmpty()) {
                        if (!loginMode) {
                            val email = (findViewCached(ViewIds.emailText) as EditText).text.toString().trim()
                            if (email.isEmpty()) {
                                ToastUtils.showWarning("邮箱不得为空！")
                                // Returning here means the loading dialog is never shown for a
                                // missing email.
                                return
                            }
                        }
                        // Shown only after every check passes; the request callbacks are
                        // responsible for dismissing it.
                        LoadingDialogHelper.show(this)
                        if (loginMode) login() else register()
                    } else {
                        ToastUtils.showWarning("账号或密码为空！")
                    }
                } else {
                    ToastUtils.showWarning("账号或密码为空！")
                }
            }
        }
    }

    /**
     * Entry points for opening this screen; start is startWithKickOut with kickOut false.
     */
    companion object Launcher {
        fun start(context: Context) {
            startWithKickOut(context, false)
        }

        fun startWithKickOut(context: Context, kickOut: Boolean) {
            context.startActivity(Intent(context, LoginActivity::class.java).apply {
                // CLEAR_TOP together with SINGLE_TOP reuses an existing LoginActivity in the task
                // and clears the activities above it, rather than stacking a new copy.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("KICK_OUT", kickOut)
            })
        }
    }

}
