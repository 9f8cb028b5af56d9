/*
 * Checks that BaseDialogFragment.show() leaves an already visible dialog in place and shows it
 * again after the user has cancelled it. TitledDialog fills the base class's hooks with fixed
 * values over the dialog_kf layout, and the test hosts it in a plain FragmentActivity.
 */
package com.quavirix.asjahsjeiuti.basesgegh

import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dj.battery.wuyou.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseDialogFragmentTest {
    /**
     * This is the smallest concrete subclass: centred, no offsets or animations, dimmed by 0.5,
     * with a title and cancelable.
     */
    class TitledDialog : BaseDialogFragment() {
        override fun getLayoutId() = R.layout.dialog_kf
        override fun viewCreated(view: View?, savedInstanceState: Bundle?) {}
        override fun initViews() {}
        override fun getGravity() = Gravity.CENTER
        override fun getYOffset() = 0
        override fun getXOffset() = 0
        override fun getAnimIn() = 0
        override fun getAnimOut() = 0
        override fun getDimAmount() = 0.5f
        override fun dimAmountIsZero() = false
        override fun hasTitle() = true
        override fun isCancelable() = true
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun showKeepsTheVisibleDialogAndShowsItAgainAfterTheUserClosesIt() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = TitledDialog()
        // Idles the main looper first, so pending fragment transactions have run before isAdded
        // and isShowing are read.
        val shown = {
            shadowOf(Looper.getMainLooper()).idle()
            dialog.isAdded && dialog.dialog!!.isShowing
        }
        dialog.show(host.supportFragmentManager)
        assertTrue(shown())
        // A second show() while the dialog is visible must not disturb it. The check is only that
        // it stays added and showing.
        dialog.show(host.supportFragmentManager)
        assertTrue(shown())

        // Back or an outside tap cancels the dialog without calling dismiss()
        dialog.dialog!!.cancel()
        // The cancel must leave the dialog no longer showing, or the next show() would prove
        // nothing.
        assertFalse(shown())
        // After a cancel, show() must bring the same instance back on screen.
        dialog.show(host.supportFragmentManager)
        assertTrue(shown())
    }
}
