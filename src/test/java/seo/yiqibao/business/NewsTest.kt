/*
 * Checks the news screens against the server's news array. NewsCenterActivity must load page 1 and
 * then the next page in server order, fill each row from its record, and delete a row only after
 * the confirm dialog's sure button. It must also open the article in WebActivity, and
 * NewsCreateActivity must refuse empty fields and publish with and without a picture.
 */
package seo.yiqibao.business

import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import seo.yiqibao.Api
import seo.yiqibao.R
import seo.yiqibao.view.WebActivity
import seo.yiqibao.view.business.NewsCenterActivity
import seo.yiqibao.view.business.NewsCreateActivity

@RunWith(RobolectricTestRunner::class)
class NewsTest {
    /**
     * Session.main is called for its setup in each test instance; its result is not kept.
     */
    init { Session.main() }
    /**
     * Read from the server on each call, so after a delete or a publish it shows the stored state.
     */
    private fun serverNews() = Session.data { d -> d.getAsJsonArray("news").map { it.asJsonObject } }

    @Test
    fun centreListsPagesDeletesAfterConfirmingAndOpensTheNewsPage() {
        val centre = Robolectric.buildActivity(NewsCenterActivity::class.java).setup().get()
        val recycler = centre.findViewById<RecyclerView>(R.id.newsRecycler)
        val refresh = centre.findViewById<SmartRefreshLayout>(R.id.newsRefresh)
        var all = serverNews()
        Api.await { centre.newsList.size == 10 }
        assertEquals(all.take(10).map { it["Title"].asString }, centre.newsList.map { it.title })
        // autoLoadMore returns whether it started, so the await repeats until the layout is idle
        // and the load-more has begun.
        Api.await { refresh.state == RefreshState.None && refresh.autoLoadMore() }
        Api.await { centre.newsList.size == all.size }
        assertEquals(all.map { it["Id"].asInt }, centre.newsList.map { it.id })
        val row = { i: Int -> Session.row(recycler, i) }
        val first = all[0]
        assertEquals(first["Title"].asString, row(0).findViewById<TextView>(R.id.title).text.toString())
        // An empty BriefIntroduct shows a fixed placeholder text instead.
        assertEquals(first["BriefIntroduct"].asString.ifEmpty { "暂无简介" }, row(0).findViewById<TextView>(R.id.content).text.toString())
        assertEquals(first["CreateTime"].asString.substring(0, 10), row(0).findViewById<TextView>(R.id.time).text.toString())

        // Cancelling the first dialog must leave the server list unchanged, which the size check
        // below confirms.
        row(0).findViewById<View>(R.id.remove).performClick()   // cancel keeps it
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogCancel).performClick()
        row(0).findViewById<View>(R.id.remove).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("新闻删除", dialog.findViewById<TextView>(R.id.dialogTitle).text.toString())
        assertEquals(all.size, serverNews().size)
        dialog.findViewById<View>(R.id.dialogSure).performClick()
        Api.await { "删除成功！" == ShadowToast.getTextOfLatestToast() }
        // The first record must be gone from both the server and the shown list, with the rest in
        // the same order.
        assertEquals(all.drop(1).map { it["Id"].asInt }, serverNews().map { it["Id"].asInt })
        assertEquals(all.drop(1).map { it["Id"].asInt }, centre.newsList.map { it.id })

        all = serverNews()
        row(0).findViewById<View>(R.id.ll).performClick()
        val open = Session.started(centre, WebActivity::class)
        // The page URL is the base URL without its api/ suffix, then news/, the Id and .html; e.g.
        // Id 7 ends in news/7.html.
        val url = Api.server().baseUrl().removeSuffix("api/") + "news/" + all[0]["Id"].asInt + ".html"
        assertEquals(url, open.getStringExtra("url"))
        val web = Robolectric.buildActivity(WebActivity::class.java, open).setup().get()
        val title = web.findViewById<TextView>(R.id.toolbar_title)
        assertEquals("新闻详情", title.text.toString())
        val webView = web.findViewById<WebView>(R.id.webView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        val pb = web.findViewById<ProgressBar>(R.id.pb)
        // Progress below 100 shows the bar with that value, and 100 hides it.
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 40)
        assertEquals(40, pb.progress)
        assertEquals(View.VISIBLE, pb.visibility)
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        assertEquals(View.GONE, pb.visibility)
        // The loaded page's title replaces the toolbar's initial title.
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, all[0]["Title"].asString)
        assertEquals(all[0]["Title"].asString, title.text.toString())
    }

    @Test
    fun publishStoresTheNewsOnTheServerWithOrWithoutAPicture() {
        // Runs the whole publish flow twice, once with a picture and once without, each on a fresh
        // screen.
        for (picture in listOf(true, false)) {
            val create = Robolectric.buildActivity(NewsCreateActivity::class.java).setup().get()
            val before = serverNews().size
            create.findViewById<View>(R.id.newsPublish).performClick()
            // A tap with both fields empty shows the warning and does not publish, as the before +
            // 1 count below confirms.
            assertEquals("标题和内容不得为空！", ShadowToast.getTextOfLatestToast())
            create.findViewById<EditText>(R.id.newsTitle).setText("新品 $picture")
            create.findViewById<EditText>(R.id.newsNotes).setText("正文 $picture")
            if (picture) {
                create.findViewById<View>(R.id.newsPicture).performClick()
                Session.pick(create, Session.file("news.png"))
            }
            create.findViewById<View>(R.id.newsPublish).performClick()
            // The screen finishes only when the server answered 1.
            Api.await { create.isFinishing }
            assertEquals("发布成功！", ShadowToast.getTextOfLatestToast())
            val stored = serverNews()
            assertEquals(before + 1, stored.size)
            // The new record must be at index 0 of the server's array.
            assertEquals("新品 $picture", stored[0]["Title"].asString)
            assertEquals("正文 $picture", stored[0]["HtmlContent"].asString)
            // PicPath must be a files/ path exactly when a picture was sent.
            assertEquals(picture, stored[0]["PicPath"].asString.startsWith("files/"))
        }
    }
}
