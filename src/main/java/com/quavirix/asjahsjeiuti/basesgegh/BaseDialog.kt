/*
 * A dialog base whose onCreate drops the title, sets the subclass layout, clears the window
 * background and sizes the width to a share of the screen. It then calls init before playing any
 * enter animation. dismiss plays the exit animation first and closes when it ends, or closes at
 * once if there is none.
 */
package com.quavirix.asjahsjeiuti.basesgegh

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

abstract class BaseDialog(val ownerContext: Context) : Dialog(ownerContext) {

    abstract val contentViewId: Int

    abstract fun init()

    /** Share of the screen width that the dialog takes. */
    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(contentViewId)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A share of 0.8 on a 1080 px screen gives 864 px; the height wraps the content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        init()
        setEnterAnim()?.run {
            setTarget(window?.decorView)
            start()
        }
    }

    override fun dismiss() {
        val exit = setExitAnim() ?: return super.dismiss()
        exit.setTarget(window?.decorView)
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@BaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
