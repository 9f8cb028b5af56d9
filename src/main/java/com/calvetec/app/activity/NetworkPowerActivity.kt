/*
 * BaseActivity.onCreate first calls initView, which reads the guide flag, wires the back icon and
 * queues an interstitial. It then calls initData, which fills three items and starts the timer.
 * Each timer tick marks the next item complete and scrolls to it. When the timer ends, a
 * full-screen video is shown, and its callback opens FinishGuideActivity and finishes. The back
 * icon and the back key both lead to openGuideAndFinish, and onDestroy cancels the timer.
 */
package com.calvetec.app.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.TitleBarHelper
import app.helpers.openGuideAndFinish
import app.helpers.showFullVideo
import app.helpers.showInterstitial
import app.repo.ClickDebouncer
import com.dj.battery.wuyou.R
import com.lorvono.adapter.BatteryProjectAdapter
import com.quavirix.asjahsjeiuti.basesgegh.BaseActivity
import com.scandata.bean.AppItem
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

/** 网络耗电优化: ticks its items complete, then opens the result page with from_statu 4. */
class NetworkPowerActivity : BaseActivity() {

    var ifFromGuidePage = false
    private var cdTimer: CountDownTimer? = null
    private val mAdapter = BatteryProjectAdapter(this)
    var mList = mutableListOf<AppItem>()
    var intervalTime = 600L

    override fun onBackPressed() {
        openGuideAndFinish()
    }

    private fun startTimer() {
        // One extra interval gives a first tick with nothing done, so 3 items at 600 ms run for
        // 2400 ms.
        cdTimer = object : CountDownTimer(((mList.size + 1) * intervalTime), intervalTime) {
            override fun onFinish() {
                showFullVideo {
                    startActivity<FinishGuideActivity>("from_statu" to 4, "ifFromGuidePage" to ifFromGuidePage)
                    finish()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                if (mList.size > (millisUntilFinished / intervalTime).toInt()) {
                    // Ticks land just under 1800, 1200 and 600 ms left, giving quotients 2, 1 and
                    // 0 and so indexes 0, 1 and 2. Earlier ticks have quotients of 3 or more and
                    // fail the size check.
                    val index = mList.size - (millisUntilFinished / intervalTime).toInt() - 1
                    mList[index].isComplete = true
                    // Positions come from mList's order, so the adapter must list the items in
                    // that same order.
                    mAdapter.notifyItemChanged(index)
                    findViewById<RecyclerView>(R.id.app_list).smoothScrollToPosition(index)
                }
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops onFinish from opening the result page after this activity is gone.
        cdTimer?.cancel()
    }

    override fun initView(savedInstanceState: Bundle?) {
        ifFromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        findViewById<TextView>(R.id.tv_title).text = "网络耗电优化"
        ClickDebouncer.debounceClick(findViewById<ImageView>(R.id.iv_back), object : ClickDebouncer.Callback {
            override fun onClick() {
                onBackPressed()
            }
        })
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1000L)
            showInterstitial { }
        }
    }

    override fun initData() {
        TitleBarHelper.setupTitleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        val list = findViewById<RecyclerView>(R.id.app_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = mAdapter
        list.itemAnimator = null

        mList.add(AppItem("1、后台联网检测", false))
        mList.add(AppItem("2、异常网络请求", false))
        mList.add(AppItem("3、网络待机优化", false))

        mAdapter.setData(mList)
        startTimer()
    }

    override fun setLayoutId(): Int {
        return R.layout.screen_pre_activity
    }
}
