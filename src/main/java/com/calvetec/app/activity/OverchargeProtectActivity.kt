/*
 * Runs a timed, scripted progress screen. initData fills the list with four fixed items and then
 * starts a countdown that marks one item complete per tick and scrolls to it. When the countdown
 * ends, a full-screen video is shown, and its callback opens FinishGuideActivity with from_statu 2
 * and the guide flag, then closes this screen. initView reads that flag, wires the debounced back
 * button and schedules an interstitial.
 */
package com.calvetec.app.activity

import android.os.Bundle
import android.os.CountDownTimer
import androidx.recyclerview.widget.LinearLayoutManager
import app.helpers.openGuideAndFinish
import app.helpers.showFullVideo
import app.helpers.showInterstitial
import app.repo.ClickDebouncer
import app.common.util.TitleBarHelper
import com.quavirix.asjahsjeiuti.basesgegh.BaseActivity
import com.lorvono.adapter.BatteryProjectAdapter
import com.scandata.bean.AppItem
import com.dj.battery.wuyou.R
import kotlinx.android.synthetic.main.overcharge_protect_activity.*
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class OverchargeProtectActivity : BaseActivity() {

    var ifFromGuidePage: Boolean = false
    /**
     * Held so onDestroy can cancel the countdown.
     */
    private var cdTimer: CountDownTimer? = null
    private val mAdapter = BatteryProjectAdapter(this)
    var mList: MutableList<AppItem> = ArrayList()
    /**
     * Milliseconds between completed items; it also scales the total countdown length.
     */
    var intervalTime = 500L
    override fun setLayoutId() = R.layout.overcharge_protect_activity

    private fun startTimer() {
        // Total length is intervalTime × (size + 1), so the list must be filled first: four items
        // at 500 ms gives 2500 ms.
        cdTimer = (object : CountDownTimer(intervalTime * (mList.size + 1), intervalTime) {
            override fun onFinish() {
                showFullVideo {
                    startActivity<FinishGuideActivity>("from_statu" to 2, "ifFromGuidePage" to ifFromGuidePage)
                    finish()
                }
            }

            // Each tick marks the next item as complete
            override fun onTick(millisUntilFinished: Long) {
                // Skips early ticks whose remaining whole intervals still equal or exceed the item
                // count, such as about 2000 ms left (4 ≥ 4).
                if ((mList.size) > (millisUntilFinished / intervalTime).toInt()) {
                    // Example: about 1500 ms left gives 4 − 3 − 1 = 0; near 0 ms left gives
                    // position 3.
                    val position: Int = mList.size - (millisUntilFinished / intervalTime).toInt() - 1
                    if (position < mList.size) {
                        mList[position].isComplete = true
                        mAdapter.notifyItemChanged(position)
                        app_list.smoothScrollToPosition(position)
                    }
                }
            }
        }).start()
    }

    override fun onBackPressed() {
        openGuideAndFinish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops later ticks and the onFinish navigation once the screen is gone.
        cdTimer?.cancel()
    }

    override fun initView(savedInstanceState: Bundle?) {
        ifFromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        tv_title.text = "过充保护"
        ClickDebouncer.debounceClick(iv_back, object : ClickDebouncer.Callback {
            override fun onClick() {
                onBackPressed()
            }
        })
        // Tied to the lifecycle, so the delayed ad is dropped if the activity is destroyed within
        // a second.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1000)
            showInterstitial {}
        }
    }

    override fun initData() {
        TitleBarHelper.setupTitleBar(this, rl_top)

        app_list.layoutManager = LinearLayoutManager(this)
        app_list.adapter = mAdapter
        app_list.itemAnimator = null


        mList.add(AppItem("异常插件屏蔽", false))
        mList.add(AppItem("游戏内存调节", false))
        mList.add(AppItem("手机发热检测", false))
        mList.add(AppItem("电池耗电匹配", false))
        mAdapter.setData(mList)

        startTimer()
    }
}
