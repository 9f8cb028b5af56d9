/*
 * Shows the given text as a short toast on the application context.
 */
package app.repo.utils

import android.widget.Toast
import com.base.app.App

object ToastUtils {
    fun toast(text: String?) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show()
    }
}
