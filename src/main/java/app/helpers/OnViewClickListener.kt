package app.helpers

import android.view.View

interface OnViewClickListener : View.OnClickListener {

    override fun onClick(view: View?) {
        // Null views are dropped; the view's own click throttle decides whether onViewClick runs.
        if (view != null && view.clickEnable()) {
            onViewClick(view)
        }
    }

    fun onViewClick(view: View)
}
