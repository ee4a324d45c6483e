/*
 * Keeps small settings and the logged-in user in the private SpConfig shared preferences file. The
 * login bean is Java-serialized, Base64-encoded and stored as a string under loginBeanKey, and
 * getLoginBean reverses those steps. Writes use apply, so they are queued and not yet confirmed on
 * disk when the method returns.
 */
package seo.yiqibao.cache

import android.content.Context
import android.util.Base64

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

import seo.yiqibao.bean.YQBLoginBean

object SpCache {

    fun getLoginBean(context: Context): YQBLoginBean? {
        val loginBeanStr = readString(context, "loginBeanKey")
        // An empty string means nothing was ever saved, since readString defaults to empty.
        if (loginBeanStr.isEmpty()) {
            return null
        } else {
            val base64Bytes = Base64.decode(loginBeanStr.toByteArray(), Base64.DEFAULT)
            val stream = ByteArrayInputStream(base64Bytes)
            // Any failure returns null: a corrupt string, an incompatible class, or a saved null,
            // where readObject gives null and the cast to the non-null type throws.
            return try {
                val loginBean = ObjectInputStream(stream).readObject()
                loginBean as YQBLoginBean
            } catch (e: Exception) {
                null
            }
        }
    }

    fun saveLong(context: Context, key: String, value: Long) {
        val spFile = context.getSharedPreferences("SpConfig", Context.MODE_PRIVATE)
        spFile.edit().putLong(key, value).apply()
    }

    fun saveString(context: Context, key: String, value: String) {
        val spFile = context.getSharedPreferences("SpConfig", Context.MODE_PRIVATE)
        spFile.edit().putString(key, value).apply()
    }

    /**
     * A null bean is still serialized and saved, and getLoginBean's catch later reads it back as
     * null; only an IOException is caught here.
     */
    fun saveLoginBean(context: Context, bean: YQBLoginBean?) {
        val bos = ByteArrayOutputStream()
        try {
            ObjectOutputStream(bos).writeObject(bean)
            val base64 = Base64.encode(bos.toByteArray(), Base64.DEFAULT)
            saveString(context, "loginBeanKey", String(base64))
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun readLong(context: Context, key: String, default: Long): Long {
        val spFile = context.getSharedPreferences("SpConfig", Context.MODE_PRIVATE)
        return spFile.getLong(key, default)
    }

    /**
     * The default of empty string is what lets getLoginBean tell a missing entry from a stored
     * one.
     */
    fun readString(context: Context, key: String, defValue: String = ""): String {
        val spFile = context.getSharedPreferences("SpConfig", Context.MODE_PRIVATE)
        return spFile.getString(key, defValue)
    }

}
