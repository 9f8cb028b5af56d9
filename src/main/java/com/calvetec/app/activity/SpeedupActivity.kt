/*
 * Runs a timed speed-up screen: a four-second progress animation fills a bar from 0 to 100 while a
 * counter text counts over the same range, and ads are shown alongside. When the bar reaches 100,
 * a full-screen video is shown and its callback opens SpeedUpActivity and closes this screen.
 * Pressing back cancels the animation and countdown and leaves through openGuideAndFinish instead.
 * The ifFromGuidePage flag read from the intent is passed on to the next screen.
 */
package com.calvetec.app.activity

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.animation.DecimalEvaluator
import app.common.util.TitleBarHelper
import app.helpers.openGuideAndFinish
import app.helpers.showFullVideo
import app.helpers.showInterstitial
import app.helpers.showNativeAd
import app.repo.ClickDebouncer
import app.repo.SpUtils
import com.quavirix.asjahsjeiuti.basesgegh.BaseActivity
import com.dj.battery.wuyou.R
import com.juubsiiw.iivwwsww.CounterTextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class SpeedupActivity : BaseActivity() {
    private var speedup = 0
    private var animator: ValueAnimator? = null
    private var mdDisposable: Disposable? = null
    var ifFromGuidePage = false
    private var isFinish = false
    /**
     * One-shot latch so the finish path runs once, even if the update listener reports 100 more
     * than once.
     */
    private var isStartLoadGG = true

    override fun setLayoutId(): Int {
        return R.layout.activity_sjjs_first
    }

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {


        TitleBarHelper.setupTitleBar(this, findViewById(R.id.rl_waste))
        TitleBarHelper.setDarkStatusBar(this, false)
        // Defaults to false when the caller did not supply the extra.
        ifFromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)

        // 首次安装时隐藏返回按钮
        if (SpUtils.getBoolean("isFirstInstallApp", true)) {
            // The flag defaults to true, so the back icon stays hidden until something stores
            // false.
            findViewById<ImageView>(R.id.im_back).visibility = View.GONE

        } else {
            findViewById<ImageView>(R.id.im_back).visibility = View.VISIBLE
        }
        // Clicks on the rl_waste title bar container go through the debouncer and act like a back
        // press.
        ClickDebouncer.debounceClick(findViewById<RelativeLayout>(R.id.rl_waste), object : ClickDebouncer.Callback {
            override fun onClick() {
                onBackPressed()
            }
        })

        speedup = Random.nextInt( 9) + 3

        // Same four-second duration and 0 to 100 range as the progress animator, so counter and
        // bar start and end together.
        findViewById<CounterTextView>(R.id.tv_speedup).setDuration(4000L)
        findViewById<CounterTextView>(R.id.tv_speedup).setRange("0", "100")
        findViewById<CounterTextView>(R.id.tv_speedup).setPostfixString("%")

        startProgressAnimation()

        showNativeAd(findViewById<FrameLayout>(R.id.fl_g_a))

        // The one-second delay runs in lifecycleScope, so it is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1000L)
            showInterstitial {
            }
        }
    }

    override fun onBackPressed() {
        if (!isFinish) {
            // Cancelling stops further updates, so updateProgress cannot start the finish path
            // after leaving.
            animator?.cancel()
            mdDisposable?.dispose()
            openGuideAndFinish()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    private fun startCountdown() {
        val countdownTime = 4L // 倒计时总时间
        val countdownInterval = 1L // 间隔（秒）

        // Emits 0 to 3 at one-second spacing after a one-second delay, then completes at about
        // four seconds and calls postToFinish.
        mdDisposable = Flowable.intervalRange(0, countdownTime, 1, countdownInterval, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { }
            .doOnComplete {
                postToFinish()
            }
            .subscribe()
    }

    private fun startProgressAnimation() {
        val finalValue = BigDecimal(100) // 最终的值

        // Animates BigDecimal values from 0 to 100 through DecimalEvaluator.
        animator = ValueAnimator.ofObject(DecimalEvaluator(), BigDecimal(0), finalValue)
        animator?.apply {
            duration = 4000L // 动画持续时间
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animator ->
                updateProgress(animator)
            }
            start()
        }
    }


    private fun updateProgress(animator: ValueAnimator) {
        val animatedValue = animator.animatedValue as BigDecimal

        // HALF_UP rounding means a value of 99.5 already sets progress to 100 and triggers the
        // finish check.
        findViewById<ProgressBar>(R.id.pb_progress).progress = animatedValue.setScale(0, RoundingMode.HALF_UP).toInt()

        if (findViewById<ProgressBar>(R.id.pb_progress).progress >= 100) {
            if (isStartLoadGG) {
                isStartLoadGG = false
                postToFinish()
            }
        }
    }



    private fun postToFinish() {
        // Makes sure toFinish runs on the main thread whichever caller reaches it.
        runOnUiThread {
            toFinish()
        }
    }

    private fun toFinish() {
        showFullVideo {
            // Runs only from the full-video callback, so navigation waits until that ad flow
            // finishes.
            startActivity<SpeedUpActivity>("ifFromGuidePage" to ifFromGuidePage)
            isFinish = false
            finish()
        }

    }
}
