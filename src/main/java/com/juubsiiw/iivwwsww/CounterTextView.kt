package com.juubsiiw.iivwwsww

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A TextView that counts from the range's start to its end over the duration, followed by the postfix. */
class CounterTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var duration = 1000L
    private var postfix = ""

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
    }

    fun setRange(start: String, end: String) {
        ValueAnimator.ofInt(start.toInt(), end.toInt()).apply {
            duration = this@CounterTextView.duration
            addUpdateListener { text = "${it.animatedValue}$postfix" }
            start()
        }
    }
}
