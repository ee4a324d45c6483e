package seo.yiqibao.business

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.google.gson.JsonObject
import java.util.Base64
import kotlin.reflect.KClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import seo.yiqibao.Api
import seo.yiqibao.R
import seo.yiqibao.view.MainActivity
import seo.yiqibao.view.login.LoginActivity

/** Test session: demo logged in through the login screen, the stand-in's data, picked pictures. */
object Session {
    /** Reads the stand-in's live data under its lock. */
    fun <T> data(read: (JsonObject) -> T): T = Api.server().let { synchronized(it) { read(it.data()) } }

    /** Scrolls row i of the list into view and returns it. */
    fun row(list: RecyclerView, i: Int): View {
        list.scrollToPosition(i)
        Api.await { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The next screen the activity started that is of the given class (skipping others, e.g. permission requests). */
    fun started(from: Activity, screen: KClass<*>): Intent =
            generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == screen.java.name }

    /** Answers the picture picker the activity opened with the given picture. */
    fun pick(from: Activity, picture: ByteArray) {
        val picked = Uri.parse("content://media/external/images/" + System.nanoTime())
        shadowOf(from.contentResolver).registerInputStream(picked, picture.inputStream())
        val picker = generateSequence { shadowOf(from).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
        shadowOf(from).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
    }

    /** A picture the stand-in's data file serves, e.g. avatar.png (one blue pixel). */
    fun file(name: String): ByteArray = Base64.getDecoder().decode(data { it.getAsJsonObject("files")[name].asString })

    /** Logs demo in on the login screen and opens the main screen it starts. */
    fun main(): ActivityController<MainActivity> {
        Api.server()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.accountText).setText("demo")
        login.findViewById<EditText>(R.id.passwordText).setText("demo123")
        login.findViewById<View>(R.id.loginButton).performClick()
        Api.await { shadowOf(login).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup()
    }
}
