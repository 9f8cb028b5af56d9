package app.repo

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ClickDebouncer {

    private var callback: Callback? = null

    interface Callback {
        fun onEvent()
    }

    fun debounceClick(view: View, callback: Callback) {

        // The operator gets a two-second window; each emitted click calls callback.onEvent.
        RxView.clicks(view).약없력력는약는력(2, TimeUnit.SECONDS)
            .력없없약 {  callback.onEvent() }
    }
}
