package app.feature.utils

/** Last battery temperature in °C, fed by MainViewModel's battery broadcast. */
class BatteryMonitor private constructor() {
    var temperature = 0f

    companion object {
        private val instance = BatteryMonitor()

        fun getInstance() = instance
    }
}
