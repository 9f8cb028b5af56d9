/*
 * Shows an estimated speed-up percentage, counts down six seconds, then shows a speed-up dialog.
 * After the dialog and a full-screen video, it opens FinishGuideActivity. initView draws the
 * percentage, wires the clicks and starts the timer. Either the timer ending or a tap on
 * ll_bottom_info calls showDialog, whose done callback calls toFinish.
 */
package com.calvetec.app.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import com.quavirix.asjahsjeiuti.basesgegh.BaseActivity
import com.dj.battery.wuyou.R

import app.dialog.core.SpeedDialog
import app.common.util.TitleBarHelper
import app.helpers.openGuideAndFinish
import app.helpers.randomBetween
import app.helpers.showFullVideo
import app.helpers.showNativeAd
import app.repo.ClickDebouncer
import app.repo.SpUtils

import kotlinx.android.synthetic.main.activity_sjjs_second.*

import org.jetbrains.anko.startActivity

/** 加速页面类
 */
class SpeedUpActivity : BaseActivity() {

    /**
     * Kept so the countdown can be cancelled on a manual tap or in onDestroy, which stops onFinish
     * from opening the dialog later.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Read from the launching intent in initView; toFinish sends from_statu 6 when true and 5 when
     * false.
     */
    var ifFromGuidePage = false

    private var speedup = 0

    /**
     * While true, onBackPressed does nothing; toFinish sets it to false before finishing.
     */
    private var isStartLoadGG = false


    private fun toFinish() {
        // The next screen opens only after showFullVideo calls back; the percentage goes as a
        // string under number.
        showFullVideo {
            startActivity<FinishGuideActivity>(
                "from_statu" to if (ifFromGuidePage) 6 else 5,
                "ifFromGuidePage" to ifFromGuidePage,
                "number" to speedup.toString()
            )

            isStartLoadGG = false
            finish()
        }
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_sjjs_second
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.putBoolean("isFirst", true)
        TitleBarHelper.setupTitleBar(this, rl_waste)
        showNativeAd(fl_g_a)
        TitleBarHelper.setDarkStatusBar(this, false)
        ifFromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)

        // 首次安装时隐藏返回按钮
        if (SpUtils.getBoolean("isFirstInstallApp", true)) {
            im_back.visibility = View.GONE
        } else {
            im_back.visibility = View.VISIBLE
        }
        ClickDebouncer.debounceClick(rl_waste, object : ClickDebouncer.Callback {
            override fun onClick() {
                onBackPressed()
            }
        })
        // Drawn once per launch, so the shown text and the number extra always match.
        speedup = 11.randomBetween(39)

        tv_number.text = "本次预计可提速：${speedup}%"

        ClickDebouncer.debounceClick(ll_bottom_info, object : ClickDebouncer.Callback {
            override fun onClick() {
                // Cancels the countdown first so its onFinish cannot open a second dialog after
                // this tap.
                countDownTimer?.cancel()

                showDialog()
            }
        })
        time()

    }

    override fun initData() {}


    private fun time() {
        countDownTimer = object : CountDownTimer(6000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left, truncated: 4300 ms gives 4, and any tick under 1000 ms gives
                // 0 and is skipped.
                var seconds = (millisUntilFinished / 1000).toInt()
                if (seconds == 0) {
                    return
                }
                tv_commit.text = "立即提速(${seconds}S" + ")"
            }

            override fun onFinish() {
                showDialog()
            }

        }.start()
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()

        countDownTimer?.cancel()
    }

    override fun onBackPressed() {
        if (isStartLoadGG) {
            return
        }
        // Any other back press leaves through openGuideAndFinish.
        openGuideAndFinish()
    }

    fun showDialog() {
        tv_commit.text = "提速中"
        // The dialog's done callback is the only path from this screen to toFinish.
        SpeedDialog(this, 0).run {
            setOnDoneListener(object : SpeedDialog.OnDoneListener {
                override fun onDone() {
                    toFinish()
                }
            })
            show()
        }

    }


}
