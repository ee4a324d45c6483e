/*
 * Tests the app's update check. With a newer versionCode in the server data, the main screen shows
 * a dialog; confirming it enqueues a DownloadManager request whose id is stored in SpCache under
 * "ApkID". The completion broadcast leads to an install intent only when the stored download
 * succeeded and its archive has the app's package name and signature. A DownloadManager shadow
 * applies a query's status filter, so the completion handling sees failed or running downloads as
 * they would be reported. The second test changes versionCode through Session.data and sets it
 * back to 2 in finally.
 */
package seo.yiqibao.business

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import seo.yiqibao.Api
import seo.yiqibao.R
import seo.yiqibao.cache.SpCache
import seo.yiqibao.rxTool.CommonDialog
import seo.yiqibao.view.business.BusinessFragment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UpdateTest.StatusDownloadManager::class])
class UpdateTest {
    /** Robolectric's DownloadManager ignores a query's status filter; this one applies it as Android does. */
    @Implements(DownloadManager::class)
    class StatusDownloadManager : ShadowDownloadManager() {
        @Implementation
        override fun query(query: DownloadManager.Query): Cursor {
            // Query keeps its status flags and ids in private fields, so they are read by
            // reflection. Missing ids become an empty array.
            val status = ReflectionHelpers.getField<Int?>(query, "mStatusFlags")
            val ids = ReflectionHelpers.getField<LongArray?>(query, "mIds") ?: longArrayOf()
            // Statuses are bit flags: if any queried id has a status outside the filter, an empty
            // cursor with only an _id column is returned. Otherwise Robolectric's own query
            // answers.
            return if (status != null && ids.any { shadowOf(getRequest(it)).status and status == 0 }) MatrixCursor(arrayOf("_id")) else super.query(query)
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
    /**
     * Writes versionCode into the update object of the server data under the server's lock.
     */
    private fun setVersion(code: Int) = Session.data { it.getAsJsonObject("update").addProperty("versionCode", code) }

    @Test
    fun newerVersionOpensTheDialogAndConfirmingEnqueuesTheDownload() {
        // as on a device, the public Download folder lies in external storage (FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        Session.main()   // the main screen's silent check still offers a newer version
        // Waits until the latest dialog's content text names the offered version. The main
        // screen's check runs asynchronously.
        Api.await { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialogContent)?.text?.toString() == "检测到新版本：1.1.0" }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("在线更新", dialog.findViewById<TextView>(R.id.dialogTitle).text.toString())
        dialog.findViewById<View>(R.id.dialogSure).performClick()
        assertEquals(1, downloads.requestCount)
        // The download id is read back from SpCache; -1 is the default when nothing is stored.
        val id = SpCache.readLong(app, "ApkID", -1L)
        val request = shadowOf(downloads.getRequest(id))
        // The APK address is the server base URL with its trailing "api/" removed, plus the files
        // path.
        assertEquals(Api.server().baseUrl().removeSuffix("api/") + "files/app-1.1.0.apk", request.uri.toString())
        assertEquals("网站营销助手1.1.0.apk", request.destination.lastPathSegment)

        // the completion broadcast reaches the receiver the checker registered
        val apk = File(request.destination.path!!)
        val pm = shadowOf(app.packageManager)
        // Gives the installed package a known signature so the downloaded archive's signer can be
        // compared with it.
        pm.getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b"))
        // A second, already successful download exists, so only the stored id can decide whether
        // to install.
        val other = downloads.getRequest(DownloadManager(app).enqueue(DownloadManager.Request(Uri.parse("http://127.0.0.1/x.apk"))))
        shadowOf(other).status = DownloadManager.STATUS_SUCCESSFUL
        val archive = { pkg: String, sig: String -> pm.setPackageArchiveInfo(apk.absolutePath, PackageInfo().apply { packageName = pkg; signatures = arrayOf(Signature(sig)) }) }
        // Sets the stored request's status, sends the completion broadcast and returns the next
        // activity started, or null when none was.
        val installer = { status: Int -> request.status = status
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)); Api.await { true }
            shadowOf(app).nextStartedActivity }
        archive(app.packageName, "0a0b")
        // Drains activities started earlier so that each installer call sees only what its own
        // broadcast starts.
        while (shadowOf(app).nextStartedActivity != null) Unit
        assertNull(installer(DownloadManager.STATUS_RUNNING))   // another download finished, not the stored one
        assertNull(installer(DownloadManager.STATUS_FAILED))
        archive(app.packageName, "0c0d")
        assertNull(installer(DownloadManager.STATUS_SUCCESSFUL))   // another signer
        archive("other.app", "0a0b")
        // The same signer with a different package name is rejected too.
        assertNull(installer(DownloadManager.STATUS_SUCCESSFUL))
        archive(app.packageName, "0a0b")
        val install = installer(DownloadManager.STATUS_SUCCESSFUL)
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The install intent points to a content URI under the FileProvider's download path, with
        // the file name Uri-encoded.
        assertEquals("content://seo.yiqibao.fileProvider/download/" + Uri.encode(apk.name), install.data.toString())
        SpCache.saveLong(app, "ApkID", -1L)   // nothing stored: nothing installed
        assertNull(installer(DownloadManager.STATUS_SUCCESSFUL))
    }

    @Test
    fun sameOrOlderVersionToastsNewestUnlessSilent() {
        try {
            // Both an equal and an older version count as not newer.
            for (code in listOf(1, 0)) {
                setVersion(code)
                ShadowToast.reset()
                val main = Session.main()   // its silent check: no toast, no dialog
                // The update button lives in the BusinessFragment's view, found among the main
                // activity's fragments.
                val update = (main.get().supportFragmentManager.fragments.first { it is BusinessFragment }).view!!.findViewById<View>(R.id.update)
                update.performClick()
                Api.await { ShadowToast.getTextOfLatestToast() == "当前已是最新版本" }
                // Exactly one toast shows that the silent check at startup toasted nothing.
                assertEquals(1, ShadowToast.shownToastCount())
                assertTrue(ShadowDialog.getShownDialogs().none { it is CommonDialog })
                assertEquals(0, downloads.requestCount)
            }
        } finally {
            // Restores versionCode 2 even when an assertion fails.
            setVersion(2)
        }
    }
}
