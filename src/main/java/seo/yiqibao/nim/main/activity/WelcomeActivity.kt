package seo.yiqibao.nim.main.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import seo.yiqibao.nim.preference.AccountManager
import seo.yiqibao.view.MainActivity
import seo.yiqibao.view.login.LoginActivity

/**
 * The launcher: with a saved IM account and token it opens MainActivity, handing on this intent's
 * extras (a notification's message, say); otherwise the login screen.
 */
class WelcomeActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (TextUtils.isEmpty(AccountManager.getAccount()) || TextUtils.isEmpty(AccountManager.getToken())) {
            LoginActivity.start(this)
        } else {
            MainActivity.startWithIntent(this, intent)
        }
        finish()
    }
}
