package app.common.util

import android.app.Activity
import android.view.View
import androidx.core.view.WindowInsetsControllerCompat

object TitleBarHelper {
    /** Pads the view's top by the status bar height, so it sits below the bar. */
    fun setupTitleBar(activity: Activity, view: View) {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** dark = true draws the status bar's text and icons dark. */
    fun setDarkStatusBar(activity: Activity, dark: Boolean) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = dark
    }
}
