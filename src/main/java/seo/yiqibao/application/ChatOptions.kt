/*
 * Supplies the call kit's options; logout restarts MainActivity through its launcher with quit set
 * to true.
 */
package seo.yiqibao.application

import android.content.Context
import com.netease.nim.avchatkit.config.AVChatOptions
import seo.yiqibao.view.MainActivity

class ChatOptions : AVChatOptions() {
    override fun logout(context: Context) {
        MainActivity.LAUNCHER.startWithQuit(context, true)
    }
}
