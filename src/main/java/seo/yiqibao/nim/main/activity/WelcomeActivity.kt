package seo.yiqibao.nim.main.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import seo.yiqibao.api.ApiClient2
import seo.yiqibao.cache.SpCache
import seo.yiqibao.nim.preference.AccountManager
import seo.yiqibao.view.MainActivity
import seo.yiqibao.view.login.LoginActivity

/**
 * The launcher: with a saved login and IM account and token it puts the login's API tokens back and
 * opens MainActivity, handing on this intent's extras (a notification's message, say); otherwise
 * the login screen.
 */
class WelcomeActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val login = SpCache.getLoginBean(this)
        if (login == null || TextUtils.isEmpty(AccountManager.getAccount()) || TextUtils.isEmpty(AccountManager.getToken())) {
            LoginActivity.start(this)
        } else {
            ApiClient2.getInstance().saveTokens(SpCache.readString(this, "Account"), login.token, login.imUserData.token)
            MainActivity.startWithIntent(this, intent)
        }
        finish()
    }
}
