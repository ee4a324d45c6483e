/*
 * Checks the inquiry tab against the server's inquiries array. Opening an unread inquiry must mark
 * it scanned on the server, lower the home tab's unread badge and open its detail screen. An
 * answer that arrives after the list's view is gone must still fill cells without a crash, and
 * load-more and refresh must page in the server's order.
 */
package seo.yiqibao.business

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import me.majiajie.pagerbottomtabstrip.item.NormalItemView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import seo.yiqibao.Api
import seo.yiqibao.R
import seo.yiqibao.view.MainActivity
import seo.yiqibao.view.inquiry.InquiryDetailActivity
import seo.yiqibao.view.inquiry.InquiryFragment

@RunWith(RobolectricTestRunner::class)
class InquiryTest {
    private val main = Session.main().get()
    private val tab = main.supportFragmentManager.fragments.first { it is InquiryFragment } as InquiryFragment
    /**
     * A getter rather than a stored value, because detaching and attaching the fragment rebuilds
     * its view.
     */
    private val recycler get() = tab.view!!.findViewById<RecyclerView>(R.id.recycler)

    private fun unscanned() = Session.data { d -> d.getAsJsonArray("inquiries").count { !it.asJsonObject["IsScan"].asBoolean } }
    private fun serverIds() = Session.data { d -> d.getAsJsonArray("inquiries").map { it.asJsonObject["id"].asInt } }
    /**
     * Reaches the badge by position: the TextView at child 1 of the third item view in the
     * navigation's first child.
     */
    private fun badge() = ((main.findViewById<android.view.ViewGroup>(R.id.pageNavigationView).getChildAt(0) as android.view.ViewGroup).getChildAt(2) as NormalItemView).getChildAt(1) as TextView

    private fun row(i: Int) = Session.row(recycler, i)

    @Test
    fun tapMarksScannedLowersTheHomeBadgeAndOpensTheDetail() {
        // Page 1 holds 10 cells, and the badge text must equal the server's unscanned count.
        Api.await { tab.cells.size == 10 && badge().text == unscanned().toString() }   // set by the home tab
        val before = unscanned()
        assertEquals(before, MainActivity.LAUNCHER.unreadInquiryCount)
        val i = tab.cells.indexOfFirst { !it.isScan }
        val cell = tab.cells[i]
        val view = row(i)
        assertEquals(cell.email, view.findViewById<TextView>(R.id.title).text)
        // The avatar is the upper-cased first letter of the email, e.g. an email starting with "a"
        // shows "A".
        assertEquals(cell.email.substring(0, 1).toUpperCase(), view.findViewById<TextView>(R.id.avatar).text)
        assertEquals(cell.createTime.substring(0, 10), view.findViewById<TextView>(R.id.time).text)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.point).visibility)
        view.performClick()
        Api.await { MainActivity.LAUNCHER.unreadInquiryCount == before - 1 }
        assertEquals((before - 1).toString(), badge().text)
        assertEquals(View.GONE, row(i).findViewById<View>(R.id.point).visibility)
        // A second tap on a row already read must leave the badge unchanged; the one-second wait
        // lets any request it makes finish first.
        row(i).performClick()   // now read: the badge stays
        val t = System.currentTimeMillis() + 1000
        Api.await { System.currentTimeMillis() > t }
        assertEquals((before - 1).toString(), badge().text)

        val stored = Session.data { d -> d.getAsJsonArray("inquiries").first { it.asJsonObject["id"].asInt == cell.id }.asJsonObject }
        // Checks the stored flag and the new unscanned count as one pair, e.g. true to 4 when 5
        // were unread before.
        assertEquals(true to before - 1, stored["IsScan"].asBoolean to unscanned())
        val detail = Robolectric.buildActivity(InquiryDetailActivity::class.java, Session.started(main, InquiryDetailActivity::class)).setup().get()
        mapOf(R.id.name to "YourName", R.id.email to "Email", R.id.company to "CompanyName", R.id.phone to "ContactPhone",
                R.id.inquiryTitle to "Title", R.id.product to "ProName", R.id.ip to "FromIp", R.id.country to "FromCountry",
                R.id.time to "CreateTime", R.id.content to "Content").forEach { (id, key) ->
            assertEquals(key, stored[key].asString, detail.findViewById<TextView>(id).text.toString())
        }
    }

    @Test
    fun anAnswerAfterTheListIsGoneIsKeptWithoutCrashing() {
        Api.await { tab.cells.size == 10 }
        tab.cells.clear()
        val fragments = main.supportFragmentManager
        fragments.beginTransaction().detach(tab).commitNow()
        // cells was cleared first, so reaching 10 again can only come from the answer this new
        // view asked for.
        fragments.beginTransaction().attach(tab).commitNow()   // a new view asks for page 1
        fragments.beginTransaction().detach(tab).commitNow()   // and is gone before the answer
        Api.await { tab.cells.size == 10 }
        assertEquals(null, tab.view)
    }

    @Test
    fun loadMoreAppendsTheNextPageAndRefreshRestartsAtPageOne() {
        Api.await { tab.cells.size == 10 }
        val refresh = tab.view!!.findViewById<SmartRefreshLayout>(R.id.refresh)
        val ids = serverIds()
        // The auto methods return whether the gesture started, so the await repeats until the
        // layout is idle and the pull has begun.
        val pull = { more: Boolean -> Api.await { refresh.state == RefreshState.None && (if (more) refresh.autoLoadMore() else refresh.autoRefresh()) } }
        pull(true)
        Api.await { tab.cells.size == ids.size }
        assertEquals(ids, tab.cells.map { it.id })
        // ids holds every inquiry, so this page lies past the end: the list must stay the same and
        // the layout must return to idle.
        pull(true)   // past the last page: nothing more
        Api.await { refresh.state == RefreshState.None }
        assertEquals(ids, tab.cells.map { it.id })
        pull(false)
        Api.await { tab.cells.size == 10 }
        assertEquals(ids.take(10), tab.cells.map { it.id })
        // The adapter must shrink back to 10 rows as well, not only the cells list.
        assertEquals(10, recycler.adapter.itemCount)
        pull(true)
        Api.await { tab.cells.size == ids.size }
        assertEquals(ids, tab.cells.map { it.id })
    }
}
