/*
 * Row models for scan lists; each pairs a label with a completion flag, and WxCleanItem also has
 * an optional icon.
 */
package com.scandata.bean

import android.graphics.drawable.Drawable

data class AppItem(var label: String, var isComplete: Boolean)

data class AntifraudItem(var label: String, var isComplete: Boolean)

data class CleanItem(var label: String, var isComplete: Boolean)

data class WxCleanItem(var label: String, var isComplete: Boolean, var icon: Drawable?)
