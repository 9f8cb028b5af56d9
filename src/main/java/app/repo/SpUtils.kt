/*
 * Key-value helpers over the app_sp private preferences file; writes use apply, so they reach
 * memory at once and disk in the background.
 */
package app.repo

import android.content.Context
import android.content.SharedPreferences
import com.base.app.App

object SpUtils {
    /**
     * The file is fetched anew on each access, so App.onCreate must already have set the instance.
     */
    private val prefs: SharedPreferences
        get() = App.getInstance().getSharedPreferences("app_sp", Context.MODE_PRIVATE)

    fun put(key: String, value: Boolean) = putBoolean(key, value)

    fun put(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)

    fun getLong(key: String) = prefs.getLong(key, 0L)

    fun getString(key: String) = prefs.getString(key, null)

    fun containKey(key: String) = prefs.contains(key)
}
