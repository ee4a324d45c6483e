/*
 * Collects a title, a text and an optional picture and publishes them. Tapping the picture opens
 * the system content picker; onActivityResult copies the chosen content into a new file in
 * cacheDir, keeps it in picture and previews it with Glide. publish() checks the two texts, shows
 * a loading dialog and sends all three. An answer of 1 closes the screen, any other answer keeps
 * it open with an error toast, and onError only dismisses the dialog before SimpleObserver's
 * handling.
 */
package seo.yiqibao.view.business

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File
import seo.yiqibao.R
import seo.yiqibao.api.ApiClient2
import seo.yiqibao.api.SimpleObserver
import seo.yiqibao.cache.LoadingDialogHelper
import seo.yiqibao.component.ToolbarDelegate
import seo.yiqibao.rxTool.ToastUtils

/**
 * 发布新闻: a title, a text and an optional picture, sent with ApiClient2.publishNews.
 */
class NewsCreateActivity : AppCompatActivity(), ToolbarDelegate {

    /** The picked picture, copied into the cache folder; null sends the news without one. */
    var picture: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_create)
        setupToolbar(this, "发布新闻")
        findViewById<ImageView>(R.id.newsPicture).setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            startActivityForResult(intent, PICK_PICTURE)
        }
        findViewById<Button>(R.id.newsPublish).setOnClickListener { publish() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Another request code, a cancelled pick or a result without a URI returns early and
        // leaves picture as it was.
        if (requestCode != PICK_PICTURE || resultCode != Activity.RESULT_OK || uri == null) return
        // The name carries the current time in milliseconds, so a later pick normally gets a new
        // file instead of reusing the previous one.
        val file = File(cacheDir, "news_" + System.currentTimeMillis())
        // The content is copied rather than keeping the URI, so publish can send a plain File; use
        // closes both streams even if the copy throws.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        picture = file
        Glide.with(this).load(file).into(findViewById<ImageView>(R.id.newsPicture))
    }

    private fun publish() {
        val title = findViewById<EditText>(R.id.newsTitle).text.toString().trim()
        val notes = findViewById<EditText>(R.id.newsNotes).text.toString().trim()
        // Both texts are trimmed first, so a field holding only spaces counts as empty and nothing
        // is sent.
        if (title.isEmpty() || notes.isEmpty()) {
            ToastUtils.showWarning("标题和内容不得为空！")
            return
        }
        LoadingDialogHelper.show(this)
        ApiClient2.getInstance().publishNews(title, notes, picture, object : SimpleObserver<Int> {
            override fun onNext(t: Int) {
                LoadingDialogHelper.dismiss()
                // Only an answer of 1 counts as success; any other number keeps the typed text for
                // another try.
                if (t == 1) {
                    ToastUtils.showSuccess("发布成功！")
                    finish()
                } else {
                    ToastUtils.showError("发布失败！")
                }
            }

            override fun onError(e: Throwable) {
                LoadingDialogHelper.dismiss()
                super.onError(e)
            }
        })
    }

    companion object companion {
        /**
         * Request code that lets onActivityResult pick out the picker's result among other
         * results.
         */
        private const val PICK_PICTURE = 1

        fun start(context: Context?) {
            context?.startActivity(Intent(context, NewsCreateActivity::class.java))
        }
    }
}
