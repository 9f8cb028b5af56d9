/*
 * setRange posts a runnable to the main-looper handler that redraws about every 16 ms. The shown
 * number comes from the time elapsed since the call, so late frames don't slow the count, and a
 * new setRange drops frames left over from the previous one.
 */
package com.juubsiiw.iivwwsww

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A TextView that counts from the range's start to its end over the duration, followed by the postfix. */
class CounterTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private val handler = Handler(Looper.getMainLooper())
    private var duration = 1000L
    private var postfix = ""

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
    }

    fun setRange(start: String, end: String) {
        // Strings that are not integers throw NumberFormatException here.
        val from = start.toInt()
        val to = end.toInt()
        val begin = SystemClock.uptimeMillis()
        handler.removeCallbacksAndMessages(null)
        handler.post(object : Runnable {
            override fun run() {
                // Counting from 0 to 80 over 1000 ms, 250 ms in gives fraction 0.25 and shows 20.
                val fraction = minOf(1f, (SystemClock.uptimeMillis() - begin).toFloat() / duration)
                text = "${from + ((to - from) * fraction).toInt()}$postfix"
                if (fraction < 1f) handler.postDelayed(this, 16)
            }
        })
    }
}
