package app.repo

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ClickDebouncer {

    private var callback: Callback? = null

    interface Callback {
        fun onClick()
    }

    fun debounceClick(view: View, callback: Callback) {

        // The operator gets a two-second window; each emitted click calls callback.onClick.
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {  callback.onClick() }
    }
}
