/*
 * Reads this app's version name from the package manager, or an empty string if none is set.
 */
package app.common.util

import com.base.app.App

fun getVersionName(): String {
    val app = App.getInstance()
    return app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
}
