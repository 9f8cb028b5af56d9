package lib.util.common

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    /** The channel named by the manifest's CHANNEL meta-data, or an empty string. */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: ""
    }
}
