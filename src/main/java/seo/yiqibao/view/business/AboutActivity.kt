/*
 * A static 关于 page. onCreate shows the application label and the version name read from the
 * package manager's entry for this package. start opens it from any context and does nothing when
 * the context is null.
 */
package seo.yiqibao.view.business

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import seo.yiqibao.R
import seo.yiqibao.component.ToolbarDelegate

/**
 * 关于: the app's name and its version from the package info.
 */
class AboutActivity : AppCompatActivity(), ToolbarDelegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setupToolbar(this, "关于")
        findViewById<TextView>(R.id.aboutName).text = applicationInfo.loadLabel(packageManager)
        // Kotlin has no checked exceptions, so the NameNotFoundException this call declares needs
        // no catch.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.aboutVersion).text = "版本：" + versionName
    }

    /**
     * The companion is named companion and start has no JvmStatic, so Java callers reach it as
     * AboutActivity.companion.start.
     */
    companion object companion {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, AboutActivity::class.java))
        }
    }
}
