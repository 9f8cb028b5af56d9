/*
 * Shows a scripted scan screen in which a countdown timer marks four fixed check items complete
 * one by one in a RecyclerView. initData fills the list and binds the adapter before calling
 * startTimer, because the timer's duration is computed from the list size when the timer is built.
 * About a second after startup an interstitial is requested. When the timer finishes, it passes
 * showFullVideo a callback that opens FinishGuideActivity and closes this screen. onDestroy
 * cancels the timer so no later tick touches the views.
 */
package com.calvetec.app.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import app.helpers.openGuideAndFinish
import app.helpers.showFullVideo
import app.helpers.showInterstitial
import app.repo.ClickDebouncer
import app.repo.SpUtils
import app.common.util.TitleBarHelper
import com.quavirix.asjahsjeiuti.basesgegh.BaseActivity
import com.dj.battery.wuyou.R
import com.umeng.analytics.MobclickAgent
import com.lorvono.adapter.AntifraudAdapter
import com.scandata.bean.AntifraudItem
import kotlinx.android.synthetic.main.activity_game_pre.*
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class WasteScanActivity : BaseActivity() {
    private var cdTimer: CountDownTimer? = null
    var ifFromGuidePage: Boolean = false
    private var mAdapter = AntifraudAdapter(this)
    var mList: MutableList<AntifraudItem> = ArrayList()
    var intervalTime: Long = 500
    val handler = Handler()
    override fun setLayoutId(): Int {
        return R.layout.activity_game_pre
    }

    private fun startTimer() {

        // The timer runs one interval longer than the list: with four items and 500 ms it lasts
        // 2500 ms and ticks every 500 ms.
        cdTimer = object : CountDownTimer(intervalTime * (mList.size + 1), intervalTime) {
            override fun onTick(millisUntilFinished: Long) {

                // Each elapsed interval marks the next item in the list as complete
                if (mList.size > (millisUntilFinished / intervalTime).toInt()) {
                    // Maps the remaining time to an index counting up from the top, so a quotient
                    // of 3 gives pos 0 and a quotient of 0 gives pos 3. The check above keeps pos
                    // from going negative.
                    val pos = mList.size - (millisUntilFinished / intervalTime).toInt() - 1
                    if (pos < mList.size) {
                        mList[pos].isComplete = true
                        mAdapter.notifyItemChanged(pos)
                        rc_list.smoothScrollToPosition(pos)
                    }
                }
            }

            override fun onFinish() {

                showFullVideo {
                    startActivity<FinishGuideActivity>(
                        Pair("from_statu", 9),
                        Pair("ifFromGuidePage", ifFromGuidePage)
                    )
                    finish()
                }
            }
        }
        cdTimer?.start()
    }

    override fun onBackPressed() {
        openGuideAndFinish()
    }

    override fun onDestroy() {

        super.onDestroy()

        cdTimer?.cancel()

        // Drops any pending messages or callbacks posted to handler.
        handler.removeCallbacksAndMessages(null)

    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView(savedInstanceState: Bundle?) {

        TitleBarHelper.setupTitleBar(this, rl_waste)

    }

    override fun initData() {
        SpUtils.put("isGuide", true)
        ifFromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        if (ifFromGuidePage) {
            MobclickAgent.onEvent(this, "bdcs_dcjc")
        }
        mList.add(AntifraudItem("异常插件屏蔽", false))
        mList.add(AntifraudItem("游戏内存调节", false))
        mList.add(AntifraudItem("手机发热检测", false))
        mList.add(AntifraudItem("电池耗电匹配", false))
        rc_list.layoutManager = LinearLayoutManager(this@WasteScanActivity)
        rc_list.adapter = mAdapter
        // Disables item animations, so each notifyItemChanged redraws the row without a change
        // animation.
        rc_list.itemAnimator = null
        mAdapter.setData(mList)

        ClickDebouncer.debounceClick(im_back, object : ClickDebouncer.Callback {
            override fun onClick() {
                onBackPressed()
            }
        })

        // Runs in lifecycleScope, so the delayed interstitial request is cancelled if the activity
        // is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1000)
            showInterstitial {

            }
        }

        startTimer()
    }
}
