/*
 * A non-cancelable dialog whose init, called from BaseDialog.onCreate, starts a 3-second
 * CountDownTimer that fills the progress bar. onStop cancels the timer, and since no exit animator
 * is set, dismiss closes the dialog at once.
 */
package app.dialog.core

import android.animation.AnimatorSet
import android.app.Activity
import android.os.CountDownTimer
import android.widget.ProgressBar
import com.dj.battery.wuyou.R
import com.quavirix.asjahsjeiuti.basesgegh.BaseDialog

/** Shows the speed-up running for three seconds, then closes and calls onDone. */
class SpeedDialog(activity: Activity, var type: Int = 0) : BaseDialog(activity) {
    private var onDoneListener: OnDoneListener? = null
    private var timer: CountDownTimer? = null

    interface OnDoneListener {
        fun onDone()
    }

    fun setOnDoneListener(listener: OnDoneListener) {
        onDoneListener = listener
    }

    override val contentViewId: Int
        get() = R.layout.dialog_speed

    override fun setWidthScale() = 0.8f

    override fun init() {
        setCancelable(false)
        val progress = findViewById<ProgressBar>(R.id.pb_progress)
        timer = object : CountDownTimer(3000L, 100L) {
            override fun onTick(millisUntilFinished: Long) {
                // Each 30 ms elapsed adds one point, so 3000 ms maps onto 0 to 100; with 1200 ms
                // left, (3000 − 1200) / 30 = 60.
                progress.progress = ((3000L - millisUntilFinished) / 30).toInt()
            }

            override fun onFinish() {
                // Ticks stop before the full 3000 ms have passed, so the bar is set to 100 here.
                progress.progress = 100
                dismiss()
                onDoneListener?.onDone()
            }
        }.start()
    }

    override fun onStop() {
        super.onStop()
        timer?.cancel()
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null
}
