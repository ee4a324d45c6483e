/*
 * Installs an update once the system download manager finishes it. UpdateChecker saves the id of
 * its download under "ApkID" and registers this receiver. On a completion broadcast the receiver
 * finds that id among successful downloads and turns its local URI into a File. It checks that the
 * archive is this app's package with the same signatures. Only then does it start a view intent
 * with the APK MIME type.
 */
package seo.yiqibao.update

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.Log
import seo.yiqibao.cache.SpCache
import java.io.File

class APKDownloadReceiver : BroadcastReceiver() {


    /**
     * Every failure inside the try block is only logged, so a bad download does not crash the
     * receiver. This covers a null context, an unusable file provider and no activity to handle
     * the intent.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        if (!action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            return
        }
        try {
            // 获取下载文件信息
            val file = getDownloadedFile(context!!)
            if (file != null && hasSameSigner(context, file)) {
                // 跳转到安装页面
                val installIntent = Intent(Intent.ACTION_VIEW)
                // Needed because the start comes from a receiver's context, not an activity.
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                var uriForFile: Uri

                //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24，使用FileProvider兼容安装apk
                if (Build.VERSION.SDK_INT >= 24) {
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    uriForFile = FileProvider.getUriForFile(context, "seo.yiqibao.fileProvider", file)
                } else {
                    uriForFile = Uri.fromFile(file)
                }
                installIntent.setDataAndType(uriForFile, "application/vnd.android.package-archive")
                context.startActivity(installIntent)
            }

        } catch (e: Exception) {
            Log.e("APKDownloadReceiver", e.toString())
        }
    }


    /**
     * The archive must have the running app's package name, and its signature set must equal the
     * installed set, with order ignored. An unparsable archive, a missing signature array or an
     * archive with no signatures gives false.
     */
    private fun hasSameSigner(context: Context, file: File): Boolean {
        val pm = context.packageManager
        val archive = pm.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != context.packageName) return false
        val installed = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val archiveSigs = archive.signatures ?: return false
        val installedSigs = installed.signatures ?: return false
        return archiveSigs.isNotEmpty() && archiveSigs.toSet() == installedSigs.toSet()
    }

    /**
     * Returns null when no id is stored (read as -1), when that download is not in the successful
     * state, or when its local URI is empty. Otherwise it returns the path part of that URI.
     */
    private fun getDownloadedFile(context: Context): File? {
        val downloader = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val apkID = SpCache.readLong(context, "ApkID", -1L)
        if (apkID == -1L)
            return null
        val query = DownloadManager.Query()
        query.setFilterById(apkID)
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL)
        val cursor: Cursor? = downloader.query(query)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                if (!TextUtils.isEmpty(filePath)) {
                    cursor.close()
                    val uri = Uri.parse(filePath)
                    return File(uri.path)
                }
            }
            cursor.close()
        }
        return null
    }
}
