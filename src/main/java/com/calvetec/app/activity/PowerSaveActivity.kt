/*
 * Runs a screen power-saving animation in which three steps are marked complete one by one before
 * moving on to a finish screen. initData fills mList, hands it to BatteryProjectAdapter and starts
 * a CountDownTimer. Each tick flags the next AppItem, refreshes its row and scrolls to it, and
 * onFinish passes showFullVideo a callback that starts FinishGuideActivity and finishes. initView
 * reads the guide flag, wires the debounced back button and schedules an interstitial, and
 * onDestroy cancels the timer.
 */
package com.calvetec.app.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helpers.openGuideAndFinish
import app.helpers.showFullVideo
import app.helpers.showInterstitial
import app.repo.ClickDebouncer
import app.common.util.TitleBarHelper
import com.quavirix.asjahsjeiuti.basesgegh.BaseActivity
import com.lorvono.adapter.BatteryProjectAdapter
import com.dj.battery.wuyou.R
import com.scandata.bean.AppItem
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class PowerSaveActivity : BaseActivity() {

    /**
     * Read from the launching intent in initView and forwarded to FinishGuideActivity when the
     * countdown ends.
     */
    var ifFromGuidePage = false
    override fun onBackPressed() {
        openGuideAndFinish()
    }

    private var cdTimer: CountDownTimer? = null

    private var mAdapter = BatteryProjectAdapter(this)
    var mList = mutableListOf<AppItem>()
    /**
     * Milliseconds per step; the timer runs one interval per item plus one extra, so three items
     * give (3 + 1) * 600 = 2400 ms.
     */
    var intervalTime = 600L

    private fun startTimer() {
        cdTimer = object : CountDownTimer(((mList.size + 1) * intervalTime), intervalTime) {
            override fun onFinish() {
                showFullVideo {
                    startActivity<FinishGuideActivity>(
                        "from_statu" to 1,
                        "ifFromGuidePage" to ifFromGuidePage
                    )
                    finish()
                }

            }

            // Marks one more item as complete for each elapsed interval
            override fun onTick(millisUntilFinished: Long) {
                // The remaining time in whole intervals falls through 3, 2, 1, 0 for three items,
                // so the first tick marks nothing and later ticks mark index 3-2-1=0, then 1, then
                // 2.
                if (mList.size > (millisUntilFinished / intervalTime).toInt()) {
                    val index = mList.size - (millisUntilFinished / intervalTime).toInt() - 1
                    if (index < mList.size) {
                        mList[index].isComplete = true
                        mAdapter.notifyItemChanged(index)
                        findViewById<RecyclerView>(R.id.app_list).smoothScrollToPosition(
                            index
                        )
                    }
                }
            }

        }
        cdTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps pending ticks and onFinish from touching views or opening the next
        // screen after the activity is destroyed.
        cdTimer?.cancel()

    }

    override fun initView(savedInstanceState: Bundle?) {
        ifFromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        findViewById<TextView>(R.id.tv_title).text = "屏幕省电"
        ClickDebouncer.debounceClick(
            findViewById<ImageView>(R.id.iv_back),
            object : ClickDebouncer.Callback {
                override fun onClick() {
                    onBackPressed()
                }
            }
        )
        // Tied to the activity lifecycle, so the delayed interstitial request is dropped if the
        // activity is destroyed within the first second.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1000L)
            showInterstitial {
            }
        }
    }

    override fun initData() {
        TitleBarHelper.setupTitleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<RecyclerView>(R.id.app_list).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.app_list).adapter = mAdapter

        // With no item animator, each notifyItemChanged redraws its row without a change
        // animation.
        findViewById<RecyclerView>(R.id.app_list).itemAnimator = null

        mList.add(AppItem("1、屏幕调节背光", false))
        mList.add(AppItem("2、色彩智能匹配", false))
        mList.add(AppItem("3、深度屏幕待机", false))

        mAdapter.setData(mList)
        // Must follow filling mList, because the timer's length and tick indexes are computed from
        // mList.size.
        startTimer()
    }

    override fun setLayoutId(): Int {
        return R.layout.screen_pre_activity
    }
}
