/*
 * Reads the device's ANDROID_ID from secure settings through the App instance's content resolver.
 */
package app.repo.utils

import android.annotation.SuppressLint
import android.provider.Settings
import com.base.app.App

object DeviceUtils {
    @SuppressLint("HardwareIds")
    fun deviceId(): String? =
        Settings.Secure.getString(App.getInstance().contentResolver, Settings.Secure.ANDROID_ID)
}
