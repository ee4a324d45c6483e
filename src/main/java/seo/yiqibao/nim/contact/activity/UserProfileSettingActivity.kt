/*
 * The profile screen shows the account, the avatar and five editable fields, and it sends each
 * change to the server. onCreate fills values from the login reply cached by SpCache, lets any
 * value saved earlier under savedKey win, and binds every row to editField. A dialog's choice goes
 * to updateField. A server reply of 1 is the only one that changes values, the saved copy and the
 * row text. An image pick returns through onActivityResult, which copies the image into the cache
 * folder and uploads it.
 */
package seo.yiqibao.nim.contact.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import org.greenrobot.eventbus.EventBus
import seo.yiqibao.R
import seo.yiqibao.api.ApiClient2
import seo.yiqibao.api.SimpleObserver
import seo.yiqibao.api.UserInfoField
import seo.yiqibao.cache.LoadingDialogHelper
import seo.yiqibao.cache.SpCache
import seo.yiqibao.component.ToolbarDelegate
import seo.yiqibao.event.LogoutEvent
import seo.yiqibao.nim.preference.AccountManager
import seo.yiqibao.rxTool.ToastUtils

/**
 * 个人信息: shows the logged-in user; each row opens a dialog that changes one field on the
 * server (ApiClient2.updateField), the avatar is picked from the gallery and uploaded.
 */
class UserProfileSettingActivity : AppCompatActivity(), ToolbarDelegate {

    /**
     * linkedMapOf keeps insertion order, so the loop in onCreate visits the fields in this order.
     * The labels also title the edit dialogs and prefix each row's text.
     */
    private val labels = linkedMapOf(
        UserInfoField.NAME to "昵称", UserInfoField.SIGN to "签名", UserInfoField.GENDER to "性别",
        UserInfoField.EMAIL to "邮箱", UserInfoField.PHONE to "电话")
    /**
     * Every key of labels needs an entry here, because showValue and onCreate use getValue, which
     * throws for a missing field.
     */
    private val rowIds = mapOf(
        UserInfoField.NAME to R.id.profileName, UserInfoField.SIGN to R.id.profileSign,
        UserInfoField.GENDER to R.id.profileGender, UserInfoField.EMAIL to R.id.profileEmail,
        UserInfoField.PHONE to R.id.profilePhone)
    /** The shown value of each field; gender as the code the server keeps (1 男, 2 女). */
    val values = HashMap<UserInfoField, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        setupToolbar(this, "个人信息")
        // A start without the extra still works and shows just 账号：.
        findViewById<TextView>(R.id.profileAccount).text = "账号：" + (intent.getStringExtra(EXTRA_ACCOUNT) ?: "")
        // Only name, sign and gender come from the login reply. Email and phone start empty unless
        // a value was saved for this account.
        val user = SpCache.getLoginBean(this)?.imUserData
        if (user != null) {
            values[UserInfoField.NAME] = user.name
            values[UserInfoField.SIGN] = user.description
            // Gender is kept as the text of its code, for example "2", which showValue turns into
            // 女.
            values[UserInfoField.GENDER] = user.gender.toString()
        }
        showAvatar(SpCache.readString(this, "avatarKey", ""))
        findViewById<ImageView>(R.id.profileAvatar).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_AVATAR)
        }
        for (field in labels.keys) {
            // A value saved for this account overrides the login reply. With none saved, the login
            // value, or an empty string, is kept.
            values[field] = SpCache.readString(this, savedKey(field), values[field] ?: "")
            showValue(field)
            // Each listener captures its own field, so a tap on a row edits only that row's field.
            findViewById<TextView>(rowIds.getValue(field)).setOnClickListener { editField(field) }
        }
    }

    /** Where a value the server accepted is kept, per account, over the one of the login reply. */
    private fun savedKey(field: UserInfoField) = "profile_" + AccountManager.getAccount() + "_" + field

    /**
     * The same placeholder shows while loading and on failure, so a missing or unreadable path
     * still shows the default picture.
     */
    private fun showAvatar(path: String) {
        Glide.with(this).load(path)
            .apply(RequestOptions().placeholder(R.mipmap.avatar_place_holder).error(R.mipmap.avatar_place_holder))
            .into(findViewById<ImageView>(R.id.profileAvatar))
    }

    private fun showValue(field: UserInfoField) {
        val value = values[field] ?: ""
        // Gender rows show the name, not the stored code.
        val shown = if (field == UserInfoField.GENDER) genderName(value) else value
        findViewById<TextView>(rowIds.getValue(field)).text = labels[field] + "：" + shown
    }

    /**
     * Any other code, such as "0" or an empty string, shows as no name.
     */
    private fun genderName(code: String) = when (code) { "1" -> "男"; "2" -> "女"; else -> "" }

    private fun editField(field: UserInfoField) {
        val builder = AlertDialog.Builder(this).setTitle(labels[field])
        if (field == UserInfoField.GENDER) {
            // The list index plus one is the stored code, so choosing 女 (index 1) sends "2".
            builder.setItems(arrayOf("男", "女")) { _, which -> updateField(field, (which + 1).toString()) }
        } else {
            // The input starts with the current value. On 确定 the trimmed text is sent, even when
            // it is unchanged or empty.
            val input = EditText(this)
            input.setText(values[field] ?: "")
            builder.setView(input)
                .setPositiveButton("确定") { _, _ -> updateField(field, input.text.toString().trim()) }
                .setNegativeButton("取消", null)
        }
        builder.show()
    }

    private fun updateField(field: UserInfoField, value: String) {
        // The loading dialog is closed in both onNext and onError, so it never stays up after a
        // reply.
        LoadingDialogHelper.show(this)
        ApiClient2.getInstance().updateField(field, value, object : SimpleObserver<Int> {
            override fun onNext(t: Int) {
                LoadingDialogHelper.dismiss()
                // Only 1 counts as success. On any other reply the old value stays in values, in
                // SpCache and on screen.
                if (t == 1) {
                    values[field] = value
                    SpCache.saveString(this@UserProfileSettingActivity, savedKey(field), value)
                    showValue(field)
                    ToastUtils.showSuccess("修改成功！")
                } else {
                    ToastUtils.showError("修改失败！")
                }
            }

            override fun onError(e: Throwable) {
                LoadingDialogHelper.dismiss()
                // After closing the dialog, the error goes on to SimpleObserver's own onError.
                super.onError(e)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // This returns early for any other request code, for a cancelled pick, and for a result
        // without a content uri.
        if (requestCode != PICK_AVATAR || resultCode != Activity.RESULT_OK || uri == null) return
        // A new name each time, so an image cache keyed by path never shows the old picture.
        val file = File(cacheDir, "icon_" + System.currentTimeMillis() + ".png")
        // The upload takes a File, so the picked content is first copied from its uri into the
        // cache file. use closes both streams.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        LoadingDialogHelper.show(this)
        ApiClient2.getInstance().uploadIcon(file, object : SimpleObserver<Int> {
            override fun onNext(t: Int) {
                LoadingDialogHelper.dismiss()
                if (t == 1) {
                    // The path is saved only after the server accepts the upload, so the next
                    // onCreate shows the new picture.
                    SpCache.saveString(this@UserProfileSettingActivity, "avatarKey", file.absolutePath)
                    showAvatar(file.absolutePath)
                    ToastUtils.showSuccess("修改成功！")
                    // BusinessFragment reloads the avatar on code 1.
                    EventBus.getDefault().post(LogoutEvent(1))
                } else {
                    ToastUtils.showError("修改失败！")
                }
            }

            override fun onError(e: Throwable) {
                LoadingDialogHelper.dismiss()
                super.onError(e)
            }
        })
    }

    companion object {
        /**
         * Matched in onActivityResult to tell the avatar pick apart from other results.
         */
        private const val PICK_AVATAR = 1
        private const val EXTRA_ACCOUNT = "account"

        /**
         * JvmStatic lets Java call UserProfileSettingActivity.start directly. A null context
         * starts nothing.
         */
        @JvmStatic
        fun start(context: Context?, account: String?) {
            val intent = Intent(context, UserProfileSettingActivity::class.java)
            intent.putExtra(EXTRA_ACCOUNT, account)
            context?.startActivity(intent)
        }
    }
}
