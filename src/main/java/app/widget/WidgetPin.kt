/*
 * Asks the launcher to pin a WidgetProvider widget, registering a receiver for a package-private
 * action the launcher broadcasts through a PendingIntent once pinning succeeds.
 */
package app.widget

import android.app.PendingIntent
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.annotation.RequiresApi

private val ACTION_CREATE_WG_ONE = "creat_wg_one"
private var appWidgetManager: AppWidgetManager? = null
/**
 * Each call replaces this with a new receiver, so only the latest is kept.
 */
var createWpReceiver: AppWgBroadcastReceiver? = null

@RequiresApi(Build.VERSION_CODES.O)
fun showApWidget(context: Context): Boolean {
    appWidgetManager = AppWidgetManager.getInstance(context)
    return try {
        val myProvider = ComponentName(context, WidgetProvider::class.java)
        val filter = IntentFilter()
        filter.addAction(ACTION_CREATE_WG_ONE)
        createWpReceiver = AppWgBroadcastReceiver()
        // From API 33, this flag keeps other apps' broadcasts from reaching the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(createWpReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(createWpReceiver, filter)
        }
        val intent = Intent()
        intent.action = ACTION_CREATE_WG_ONE
        // Limiting the intent to this package keeps the callback inside the app.
        intent.setPackage(context.packageName)
        // Broadcast sent back once the launcher has pinned the widget
        val successCallback = PendingIntent.getBroadcast(context, 0, intent, FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Returns false when the launcher cannot pin widgets.
        appWidgetManager!!.requestPinAppWidget(myProvider, null, successCallback)
    } catch (e: java.lang.Exception) {
        // Any exception, even after registration, is reported as false.
        false
    }
}
