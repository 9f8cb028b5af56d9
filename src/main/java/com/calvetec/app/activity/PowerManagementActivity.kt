/*
 * Shows the installed apps, then marks them selected one row at a time and moves on to
 * FinishGuideActivity when the countdown ends. initData loads the apps into the adapter, queues an
 * interstitial one second later and starts a CountDownTimer whose length comes from the list size.
 * Each tick selects and scrolls to one row. onFinish shows a full video and, in its callback,
 * opens the next page and closes this one. onDestroy cancels the timer so no tick touches the
 * views afterwards.
 */
package com.calvetec.app.activity

import android.os.Bundle
import android.os.CountDownTimer
import androidx.recyclerview.widget.LinearLayoutManager
import app.helpers.loadInstalledApps
import app.helpers.showFullVideo
import app.helpers.showInterstitial
import app.repo.SpUtils
import app.common.util.TitleBarHelper
import com.app.model.InstalledAppItem
import com.quavirix.asjahsjeiuti.basesgegh.BaseActivity
import com.lorvono.adapter.AppListAdapter
import com.dj.battery.wuyou.R
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.battery_power_management_activity.*
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.internals.AnkoInternals

class PowerManagementActivity : BaseActivity() {
    var ifFromGuidePage: Boolean = false
    private var cdTimer: CountDownTimer? = null
    private val mAdapter = AppListAdapter(this)
    var mList: MutableList<InstalledAppItem> = mutableListOf()
    var intervalTime = 300L


    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        cdTimer?.cancel()
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = "省电管理"
    }

    override fun initData() {
        SpUtils.put("isGuide", true)
        ifFromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        if (ifFromGuidePage) {
            MobclickAgent.onEvent(this, "bdcs_course")
        }
        TitleBarHelper.setupTitleBar(this, rl_top)
        app_list.layoutManager = LinearLayoutManager(this)
        app_list.adapter = mAdapter
        // Removing the animator lets each tick's notifyItemChanged redraw the row without the
        // default change animation.
        app_list.itemAnimator = null

        mList = loadInstalledApps().toMutableList()
        // onTick flips select on mList items and notifies the adapter by the same index, so mList
        // positions must match adapter positions.
        mAdapter.data = mList
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1000)
            showInterstitial {

            }
        }
        // Must run after mList is filled, because the timer length is computed from mList.size.
        startTimer()
    }

    // Marks one list item per tick, then opens the next page when the countdown ends
    private fun startTimer() {
        // Runs one interval per app plus one extra, ticking every interval: 5 apps at 300 ms give
        // 1800 ms.
        cdTimer = object : CountDownTimer(mList.size * intervalTime + intervalTime, intervalTime) {
            override fun onFinish() {
                showFullVideo {
                    AnkoInternals.internalStartActivity(
                        this@PowerManagementActivity,
                        FinishGuideActivity::class.java,
                        arrayOf(
                            "from_statu" to 7,
                            "ifFromGuidePage" to ifFromGuidePage
                        )
                    )
                    finish()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // Skips ticks where the quotient is still at least the list size, which would give
                // a negative index. For 5 apps, about 1200 ms left gives quotient 4 and index 0,
                // and about 300 ms left gives index 3.
                if (mList.size > (millisUntilFinished / intervalTime).toInt()) {
                    var index = mList.size - (millisUntilFinished / intervalTime).toInt() - 1
                    if (index < mList.size) {
                        mList[index].select = true
                        mAdapter.notifyItemChanged(index)
                        app_list.smoothScrollToPosition(index)
                    }
                }
            }
        }
        cdTimer?.start()
    }

    override fun setLayoutId() = R.layout.battery_power_management_activity
}
