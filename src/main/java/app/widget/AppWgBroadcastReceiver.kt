package app.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.repo.SpUtils

/** Receives the launcher's callback once the widget is pinned. */
class AppWgBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        SpUtils.putBoolean("isCreateAppWidget", true)
    }
}
