/*
 * Runs a timed scan animation over four fixed entries. initView loads ads, reads the guide flag
 * and wires the back button. initData then fills the list, sizes the percentage counter to it and
 * starts a countdown. Each tick marks one more entry complete. When the countdown ends, a
 * full-screen video plays before the finish screen opens with the guide flag passed along.
 */
package com.calvetec.app.activity

import android.os.Bundle
import android.os.CountDownTimer
import androidx.recyclerview.widget.LinearLayoutManager
import app.helpers.openGuideAndFinish
import app.helpers.showFullVideo
import app.helpers.showInterstitial
import app.helpers.showNativeAd
import app.repo.ClickDebouncer
import app.common.util.TitleBarHelper
import com.quavirix.asjahsjeiuti.basesgegh.BaseActivity
import com.lorvono.adapter.BatteryShardAdapter
import com.dj.battery.wuyou.R
import com.scandata.bean.AppItem
import kotlinx.android.synthetic.main.battery_shard_activity.*
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class BatteryShardActivity : BaseActivity() {

    var ifFromGuidePage: Boolean = false
    private var cdTimer: CountDownTimer? = null
    private var mAdapter: BatteryShardAdapter = BatteryShardAdapter(this)
    var mList: MutableList<AppItem> = mutableListOf()
    /**
     * Step length in milliseconds, shared by the countdown ticks and the counter's duration.
     */
    var intervalTime: Long = 500

    override fun initView(savedInstanceState: Bundle?) {
        showNativeAd(fy_shard)
        ifFromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        tv_title.text = "电池碎片"

        // Sends the back icon through onBackPressed, so both ways out end in openGuideAndFinish.
        ClickDebouncer.debounceClick(iv_back, object : ClickDebouncer.Callback {
            override fun onClick() {
                onBackPressed()
            }
        })
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1000)
            showInterstitial {

            }
        }
    }

    override fun initData() {
        TitleBarHelper.setupTitleBar(this, rl_top)
        app_list.layoutManager = LinearLayoutManager(this)
        app_list.adapter = mAdapter
        app_list.itemAnimator = null
        mList.add(AppItem("电池插件碎片", false))
        mList.add(AppItem("拖慢充电碎片", false))
        mList.add(AppItem("电池耗电碎片", false))
        mList.add(AppItem("系统异常碎片", false))
        mAdapter.setData(mList)
        // 4 entries × 500 ms = 2000 ms, the time the ticks take to complete every entry.
        tv_speedup.setDuration(mList.size * intervalTime)
        tv_speedup.setRange("0", "100")
        tv_speedup.setPostfixString("%")
        startTimer()
    }

    private fun startTimer() {
        // Runs one interval longer than the list needs, 2500 ms for four entries, so the first
        // tick completes nothing.
        cdTimer = object : CountDownTimer((mList.size + 1) * intervalTime, intervalTime) {
            override fun onTick(millisUntilFinished: Long) {
                // Each elapsed interval marks the next list item as complete
                if (mList.size > (millisUntilFinished / intervalTime).toInt()) {
                    // A tick with about 1990 ms left gives 1990/500 = 3, so position 4 - 3 - 1 =
                    // 0, and later ticks give 1, 2 and 3.
                    val position =
                        mList.size - (millisUntilFinished / intervalTime)
                            .toInt() - 1
                    if (position < mList.size) {
                        mList[position].isComplete = true
                        mAdapter.notifyItemChanged(position)
                        app_list.smoothScrollToPosition(position)
                    }
                }
            }

            override fun onFinish() {
                showFullVideo {
                    startActivity<FinishGuideActivity>("from_statu" to 3,"ifFromGuidePage" to ifFromGuidePage)
                    finish()
                }
            }

        }
        cdTimer?.start()
    }

    override fun setLayoutId(): Int {
        return R.layout.battery_shard_activity
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops later ticks from touching the list and keeps onFinish from opening the
        // next screen after this one is gone.
        cdTimer?.cancel()
    }

    override fun onBackPressed() {
        openGuideAndFinish()
    }

}
