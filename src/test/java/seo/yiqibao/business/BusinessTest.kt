/*
 * Exercises the business tab of MainActivity against the local API server, with Session supplying
 * the main screen, the server's JSON data and checks of started activities. Tests compare the
 * screens with the server's record for the user named demo, read fresh on each call, and the
 * profile test changes that record and restores it. They cover the tab's texts and links, logout,
 * rebuilding the tab's view, the about screen and profile editing.
 */
package seo.yiqibao.business

import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonObject
import com.netease.nimlib.sdk.NimCloud
import com.netease.nimlib.sdk.StatusCode
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import seo.yiqibao.Api
import seo.yiqibao.R
import seo.yiqibao.cache.SpCache
import seo.yiqibao.event.LogoutEvent
import seo.yiqibao.nim.preference.AccountManager
import seo.yiqibao.nim.contact.activity.UserProfileSettingActivity
import seo.yiqibao.view.business.AboutActivity
import seo.yiqibao.view.business.BusinessFragment
import seo.yiqibao.view.business.ExchangeActivity
import seo.yiqibao.view.business.NewsCenterActivity
import seo.yiqibao.view.business.NewsCreateActivity
import seo.yiqibao.view.business.UnitsConversionActivity
import seo.yiqibao.view.MainActivity
import seo.yiqibao.view.login.LoginActivity

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BusinessTest {
    /**
     * JUnit builds one instance per test method, so each test gets its own main screen and tab.
     */
    private val controller = Session.main()
    private val main = controller.get()
    /**
     * The tab's view is taken once here; the test that detaches and reattaches the fragment reads
     * business.view again instead.
     */
    private val tab = (main.supportFragmentManager.fragments.first { it is BusinessFragment } as BusinessFragment).view!!
    private fun demo(d: JsonObject) = d.getAsJsonArray("users").first { it.asJsonObject["name"].asString == "demo" }.asJsonObject
    /**
     * Each call reads the server's current data, so it sees a profile edit as soon as the server
     * stored it.
     */
    private fun user(key: String) = Session.data { demo(it)[key].asString }

    @Test
    fun tabShowsCompanyNewsCountAvatarAndOpensItsScreens() {
        assertEquals(user("company"), tab.findViewById<TextView>(R.id.company).text.toString())
        val count = Session.data { it.getAsJsonArray("news").size() }
        // The count arrives by a request, so the text is polled; with 3 news records the expected
        // text has 3 in its brackets.
        Api.await { tab.findViewById<TextView>(R.id.newsCount).text.toString() == "新闻数量：（$count）" }
        val avatar = tab.findViewById<ImageView>(R.id.avatar)   // the served avatar.png is one blue pixel
        // 0xFF4285F4 is that pixel's ARGB value; sampling the centre still hits it after the image
        // is scaled to the view.
        Api.await { (avatar.drawable as? BitmapDrawable)?.bitmap?.run { getPixel(width / 2, height / 2) } == 0xFF4285F4.toInt() }
        mapOf(R.id.newsCenter to NewsCenterActivity::class, R.id.newsCreate to NewsCreateActivity::class,
                R.id.exchange to ExchangeActivity::class, R.id.units to UnitsConversionActivity::class,
                R.id.about to AboutActivity::class, R.id.avatar to UserProfileSettingActivity::class).forEach { (id, screen) ->
            tab.findViewById<View>(id).performClick()
            // Each click is checked at once against its expected screen, so the map's order is the
            // click order.
            Session.started(main, screen)
        }
    }

    @Test
    fun logoutSignsOutAndReturnsToLogin() {
        val token = SpCache.getLoginBean(main)!!.token
        // Calls the news total endpoint directly with the saved token, so the test sees whether
        // the server still accepts that token apart from the app's own client.
        val newsTotal = { OkHttpClient().newCall(Request.Builder().url(Api.server().baseUrl() + "NewsTotal/Get")
                .header("name", "demo").header("atoken", token).build()).execute().code() }
        assertEquals(200, newsTotal())
        tab.findViewById<View>(R.id.logoutBtn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("账户退出", dialog.findViewById<TextView>(R.id.dialogContent).text.toString())
        dialog.findViewById<View>(R.id.dialogSure).performClick()
        // The chat login state must already be UNLOGIN right after the confirm, while the server
        // side is polled below because it goes over the network.
        assertEquals(StatusCode.UNLOGIN, NimCloud.status())
        Api.await { newsTotal() == 401 }
        // Logout makes main start MainActivity again; that Intent is delivered through newIntent,
        // after which LoginActivity must be started and the saved login cleared.
        controller.newIntent(Session.started(main, MainActivity::class))
        Session.started(main, LoginActivity::class)
        assertNull(SpCache.getLoginBean(main))
    }

    @Test
    fun theTabsViewMadeAgainRegistersOnceAndACountArrivingWithoutAViewIsDropped() {
        val fragments = main.supportFragmentManager
        val business = fragments.fragments.first { it is BusinessFragment }
        fragments.beginTransaction().detach(business).commitNow()
        fragments.beginTransaction().attach(business).commitNow()   // made again: a second register threw
        fragments.beginTransaction().detach(business).commitNow()   // gone before its count arrives
        val end = System.currentTimeMillis() + 1000
        // Keeps the looper running for a full second so the late count answer arrives while the
        // fragment has no view.
        Api.await { System.currentTimeMillis() > end }   // fails if the late count's observer throws
        fragments.beginTransaction().attach(business).commitNow()
        val count = Session.data { it.getAsJsonArray("news").size() }
        // After the last attach, the new view must still show the count.
        Api.await { business.view!!.findViewById<TextView>(R.id.newsCount).text.toString() == "新闻数量：（$count）" }
    }

    @Test
    fun aboutShowsNameAndVersion() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("网站营销助手", about.findViewById<TextView>(R.id.aboutName).text.toString())
        assertEquals("版本：1.0", about.findViewById<TextView>(R.id.aboutVersion).text.toString())
    }

    /**
     * Records the code of each LogoutEvent posted while it is registered.
     */
    class Events { val codes = ArrayList<Int>(); @Subscribe fun on(e: LogoutEvent) { codes += e.code } }

    /**
     * Depth-first search that returns the first view of the given type, the root included, so the
     * dialog's EditText is found without its id.
     */
    private fun <T : View> find(v: View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
            else (0 until ((v as? ViewGroup)?.childCount ?: 0)).mapNotNull { find((v as ViewGroup).getChildAt(it), type) }.firstOrNull()

    @Test
    fun profileChangesGoToTheServerAndANewAvatarPostsLogoutEvent1() {
        // A deep copy, because the edits below change the server's demo record that finally
        // restores it.
        val saved = Session.data { demo(it).deepCopy() }   // put back at the end
        try {
            tab.findViewById<View>(R.id.avatar).performClick()
            val profile = Robolectric.buildActivity(UserProfileSettingActivity::class.java, Session.started(main, UserProfileSettingActivity::class)).setup().get()
            val text = { id: Int -> profile.findViewById<TextView>(id).text.toString() }
            assertEquals("账号：im_demo", text(R.id.profileAccount))
            assertEquals("昵称：" + user("nick"), text(R.id.profileName))
            // For each row: open its dialog, type a value, confirm, then wait until both the
            // server record and the row text hold it; the text after the colon must be exactly the
            // new value.
            mapOf(R.id.profileName to "nick", R.id.profileSign to "sign", R.id.profileEmail to "email", R.id.profilePhone to "phone").forEach { (row, key) ->
                profile.findViewById<View>(row).performClick()
                val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                find(dialog.window!!.decorView, EditText::class.java)!!.setText("new $key")
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                Api.await { user(key) == "new $key" && text(row).endsWith("new $key") }
                assertEquals("new $key", text(row).substringAfter("："))
            }
            profile.findViewById<View>(R.id.profileGender).performClick()
            val genders = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            // Choosing position 1 in the gender list must store gender "2" on the server.
            genders.performItemClick(null, 1, 1)
            Api.await { user("gender") == "2" && text(R.id.profileGender).endsWith("女") }
            assertEquals("性别：女", text(R.id.profileGender))
            val rows = listOf(R.id.profileName, R.id.profileSign, R.id.profileGender, R.id.profileEmail, R.id.profilePhone)
            // Builds a fresh profile screen and reads its five row texts, so the values come from
            // what was saved rather than from the open screen.
            val reopen = { Robolectric.buildActivity(UserProfileSettingActivity::class.java).setup().get().let { p -> rows.map { p.findViewById<TextView>(it).text.toString() } } }
            assertEquals(rows.map(text), reopen())   // reopened, it shows what was saved
            AccountManager.setAccount("im_other")
            // Index 3 is the email row; under another account it shows the label with no value.
            assertEquals("邮箱：", reopen()[3])   // and another account does not see it

            val events = Events()
            EventBus.getDefault().register(events)
            val oldAvatar = user("avatar")
            profile.findViewById<View>(R.id.profileAvatar).performClick()
            // Answers the picker opened by the avatar row with avatar.png; the upload must then
            // post exactly one LogoutEvent, with code 1.
            Session.pick(profile, Session.file("avatar.png"))
            Api.await { events.codes == listOf(1) }
            EventBus.getDefault().unregister(events)
            assertEquals(true, user("avatar") != oldAvatar && user("avatar").startsWith("files/"))
            // The saved avatarKey must equal the path of the icon_ file written into the cache
            // dir.
            assertEquals(SpCache.readString(profile, "avatarKey", ""), profile.cacheDir.listFiles()!!.first { it.name.startsWith("icon_") }.path)
        } finally {
            // Puts every saved field of the demo user back, even when an assertion above failed.
            Session.data { d -> saved.entrySet().forEach { demo(d).add(it.key, it.value) } }
        }
    }
}
