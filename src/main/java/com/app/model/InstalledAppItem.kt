/*
 * One app's label, package, icon and selected flag for list rows.
 */
package com.app.model

import android.graphics.drawable.Drawable

data class InstalledAppItem(var appName: String, var packageName: String, var logo: Drawable, var select: Boolean)
