/*
 * Registers a receiver for the battery-changed broadcast when the ViewModel is created and
 * unregisters it in onCleared. Each broadcast updates the percent and plugged-in LiveData and
 * stores the temperature in BatteryMonitor. Because that broadcast is sticky, observers get a
 * value soon after the ViewModel exists.
 */
package com.app.main

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.feature.utils.BatteryMonitor

class MainViewModel(application: Application) : AndroidViewModel(application) {
    data class ConnectState(val isConnected: Boolean)
    data class BatteryState(val percent: Int)

    private val connect = MutableLiveData<ConnectState>()
    private val battery = MutableLiveData<BatteryState>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            // The extra is in tenths of a degree, so 305 becomes 30.5.
            BatteryMonitor.getInstance().temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f
            // A level of 45 on a scale of 50 gives 45 * 100 / 50 = 90.
            battery.value = BatteryState(level * 100 / scale)
            // Any nonzero plug type counts as connected.
            connect.value = ConnectState(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0)
        }
    }

    init {
        application.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    fun connectLiveData(): LiveData<ConnectState> = connect

    fun batteryLiveData(): LiveData<BatteryState> = battery

    override fun onCleared() {
        getApplication<Application>().unregisterReceiver(receiver)
    }
}
