/*
 * append records where the new piece starts, so setColor and setClickSpan cover only that piece;
 * build then hands the accumulated text to the TextView.
 */
package com.textkit.span

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** Builds styled text piece by piece; setColor and setClickSpan style the piece appended last. */
class SpanBuilder private constructor(private val textView: TextView) {
    private val text = SpannableStringBuilder()
    private var start = 0

    fun append(piece: CharSequence): SpanBuilder {
        // Appending "ab" then "cd" leaves start at 2, so the next span set covers positions 2 to
        // 4.
        start = text.length
        text.append(piece)
        return this
    }

    fun setColor(color: Int): SpanBuilder {
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(span: ClickableSpan): SpanBuilder {
        text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod, the TextView passes no taps to the ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
        return this
    }

    fun build() {
        textView.text = text
    }

    companion object {
        fun from(textView: TextView) = SpanBuilder(textView)
    }
}
