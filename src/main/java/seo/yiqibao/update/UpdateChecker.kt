/*
 * Checks the server for a newer build and offers to download it. The request starts in the
 * constructor. The reply's version code is compared with the installed one, and a newer code opens
 * a confirm dialog. Confirming enqueues a DownloadManager request whose id is saved under "ApkID"
 * for APKDownloadReceiver. With silence set, the loading dialog, the error toast and the
 * up-to-date toast are all skipped, so only an actual update is shown.
 */
package seo.yiqibao.update

import io.reactivex.disposables.Disposable
import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.view.View
import seo.yiqibao.R
import seo.yiqibao.bean.UpdateBean
import seo.yiqibao.cache.LoadingDialogHelper
import seo.yiqibao.cache.SpCache
import seo.yiqibao.api.ApiClient2
import seo.yiqibao.api.SimpleObserver
import seo.yiqibao.rxTool.CommonDialog
import seo.yiqibao.rxTool.ToastUtils

class UpdateChecker(private val mContext: Context, //自动更新时如果没有新版本，则不显示任何提示
                    private val silence: Boolean) {
    /**
     * Set in checkVersion before the dialog opens, so downloadApk can name the file after the new
     * version.
     */
    private var latestVersionName: String = ""

    init {
        if (!silence)
            LoadingDialogHelper.show(mContext)
        ApiClient2.getInstance().checkUpdate(object : SimpleObserver<UpdateBean> {

            override fun onSubscribe(d: Disposable) {}

            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                // In silent mode no loading dialog was shown, so there is nothing to dismiss.
                if (!silence) {
                    ToastUtils.showError("网络请求失败")
                    LoadingDialogHelper.dismiss()
                }
            }

            override fun onNext(updateBean: UpdateBean) {
                if (!silence)
                    LoadingDialogHelper.dismiss()
                checkVersion(updateBean)

            }
        })
    }

    /**
     * Returns -1 when the package lookup fails, which makes any server version code of 0 or more
     * count as newer.
     */
    private fun getAppVersionCode(context: Context): Int {
        var code = -1
        try {
            val packInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            code = packInfo.versionCode
        } catch (ex: Exception) {
            Log.e("getVerCode", ex.message)
        }

        return code
    }


    // 下载安装包并安装
    private fun downloadApk(url: String) {
        val request = DownloadManager.Request(Uri.parse(url))
        //设置通知栏标题
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setTitle(mContext.getString(R.string.app_name))
        // The file name is the app name followed by the version name, so version 2.1 gives the app
        // name plus 2.1.apk in the public Downloads folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mContext.getString(R.string.app_name) + latestVersionName + ".apk")

        val downloader = mContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val ApkID = downloader.enqueue(request)
        // Overwrites any earlier id, so the receiver acts only on the latest enqueued download.
        SpCache.saveLong(mContext, "ApkID", ApkID)
        // The receiver hears every completed download system-wide, which is why it filters by the
        // stored id. One is registered per application, on its context, so no activity is held and
        // a second download does not add a second installer.
        val appContext = mContext.applicationContext
        if (receiverContext != appContext) {
            appContext.registerReceiver(APKDownloadReceiver(), IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            receiverContext = appContext
        }

    }

    /**
     * For example, server code 12 against installed 11 opens the dialog. Code 11 against 11 shows
     * the up-to-date toast unless silent.
     */
    private fun checkVersion(bean: UpdateBean) {
        val versionCode = bean.versionCode
        val versionName = bean.versionName  //版本名

        val currentCode = getAppVersionCode(mContext)
        if (versionCode > currentCode) {
            latestVersionName = versionName
            showUpdateDialog(bean)
        } else if (!silence) {
            ToastUtils.showInfo(mContext.getString(R.string.newest))
        }
    }

    private fun showUpdateDialog(bean: UpdateBean) {

        val dialog = CommonDialog(mContext)

        dialog.setTitleText("在线更新")
        dialog.setContentText("检测到新版本：" + bean.versionName)
        dialog.setCancelListener(DismissListener(dialog))
        dialog.setSureListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // The download starts before the dialog closes. Cancelling goes through
                // DismissListener instead and downloads nothing.
                downloadApk(bean.url)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    companion object {
        /** The application context the download receiver is registered on. */
        private var receiverContext: Context? = null
    }

    private class DismissListener internal constructor(private val dialog: CommonDialog) : View.OnClickListener {

        override fun onClick(view: View) {
            dialog.cancel()
        }
    }
}
