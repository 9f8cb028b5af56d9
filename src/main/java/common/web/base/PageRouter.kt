package common.web.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.repo.SpUtils

object PageRouter {
    object WebPages {
        /** Opens the URL stored under key; title and type are what a web screen would show. */
        fun openPage(context: Context, key: String, title: String, type: Int) {
            val url = SpUtils.getString(key) ?: return
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
