package app.helpers

import android.view.View

interface OnViewClickListener : View.OnClickListener {

    override fun onClick(view: View?) {
        // Null views are dropped; ClickGuard.canClick decides whether onViewClick runs.
        if (view != null && ClickGuard.canClick(view)) {
            onViewClick(view)
        }
    }

    fun onViewClick(view: View)
}
