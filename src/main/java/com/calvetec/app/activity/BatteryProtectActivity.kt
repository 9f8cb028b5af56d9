/*
 * Runs a battery-protection screen that ticks off five fixed optimization items one by one on a
 * countdown timer, then shows a full video ad and moves to FinishGuideActivity. Battery percent
 * from MainViewModel is cached in percent, and the estimated usage time is redrawn only when the
 * connection LiveData emits. Back presses and the back icon both route to openGuideAndFinish, and
 * the timer is cancelled in onDestroy.
 */
package com.calvetec.app.activity

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helpers.openGuideAndFinish
import app.helpers.showFullVideo
import app.helpers.showInterstitial
import app.repo.ClickDebouncer
import app.repo.SpUtils
import app.common.util.TitleBarHelper
import com.quavirix.asjahsjeiuti.basesgegh.BaseActivity
import com.lorvono.adapter.BatteryProjectAdapter
import com.dj.battery.wuyou.R
import com.scandata.bean.AppItem
import com.umeng.analytics.MobclickAgent
import com.app.main.MainViewModel
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.internals.AnkoInternals

class BatteryProtectActivity : BaseActivity() {
    private var cdTimer: CountDownTimer? = null
    private val mAdapter = BatteryProjectAdapter(this)
    var mList: MutableList<AppItem> = mutableListOf()


    var intervalTime = 500L

    var ifFromGuidePage = false
    /**
     * Stays -1 until the first battery update arrives; refreshTime draws nothing until then.
     */
    private var percent = -1


    /**
     * The connected flag is not read; the estimate depends only on the cached percent.
     */
    private fun refreshTime(connected: Boolean) {
        if (percent == -1) {
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<AppCompatTextView>(R.id.tv_text).text = "预计可用时间"
            // The estimate is percent × 10 minutes, expressed in hours. For example, 75% gives 750
            // / 60 = 12.5 hours, which getTime splits into 12 and 30.
            findViewById<TextView>(R.id.tv_time).text = getTime(percent * 10f / 60, 0) + "小时" + getTime(
                    percent * 10f / 60,
                    1
            ) + "分钟"
        }

    }


    /**
     * Splits a fractional hour count into whole hours (type 0) or leftover minutes (any other
     * type). For example, 12.5 gives hour 12 and minute (0.5 × 60) = 30.
     */
    private fun getTime(percent: Float, type: Int): String {
        val hour = percent.toInt()
        val minute = ((percent - hour) * 60).toInt()
        if (type == 0) {
            return Math.abs(hour).toString()
        }
        return Math.abs(minute).toString()
    }


    override fun onBackPressed() {
        openGuideAndFinish()
    }

    override fun setLayoutId(): Int = R.layout.battery_protet_activity

    override fun initView(savedInstanceState: Bundle?) {
        // Persists the isGuide flag as soon as this screen opens.
        SpUtils.put("isGuide", true)

        ifFromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)

        if (ifFromGuidePage) {
            MobclickAgent.onEvent(this, "bdcs_sjjw")
        }

        findViewById<TextView>(R.id.tv_title).text = "电池健康保护"
        val ivBack = findViewById<ImageView>(R.id.iv_back)

        ClickDebouncer.debounceClick(ivBack, object : ClickDebouncer.Callback {
            override fun onClick() {
                onBackPressed()
            }
        })

        // The interstitial is shown after a 1-second delay; lifecycleScope drops this job if the
        // activity is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1000)
            showInterstitial {}
        }
    }

    override fun initData() {
        TitleBarHelper.setupTitleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        val appListRecycler: RecyclerView = findViewById(R.id.app_list)

        appListRecycler.layoutManager = LinearLayoutManager(this)
        appListRecycler.adapter = mAdapter
        // Disables the default item animations, so the notifyItemChanged calls in onTick update
        // rows without animating them.
        appListRecycler.itemAnimator = null


        mList.add(AppItem("后台耗电优化", isComplete = false))
        mList.add(AppItem("锁屏省电优化", isComplete = false))
        mList.add(AppItem("锁屏超时优化", isComplete = false))
        mList.add(AppItem("自动耗电优化", isComplete = false))
        mList.add(AppItem("应用互唤醒优化", isComplete = false))


        mAdapter.setData(mList)

        // Starts only after mList is filled, because the timer's length is derived from
        // mList.size.
        startTimer()

        ViewModelProviders.of(this)
            .get(MainViewModel::class.java)
            .connectLiveData().observe(this, Observer {
                refreshTime(it.isConnected)
            })

        ViewModelProviders.of(this)
            .get(MainViewModel::class.java)
            .batteryLiveData().observe(this, Observer {
                // Only caches the value; the displayed time updates on the next connection
                // emission.
                if (percent != it.percent) {
                    percent = it.percent
                }
            })


    }

    private fun startTimer() {
        // Runs for one interval longer than the list has items: 6 × 500 = 3000 ms, ticking every
        // 500 ms.
        cdTimer = object : CountDownTimer(((mList.size + 1) * intervalTime), intervalTime) {
            override fun onFinish() {
                showFullVideo {

                    // Starts FinishGuideActivity only from the video callback, passing along the
                    // guide-page flag.
                    AnkoInternals.internalStartActivity(this@BatteryProtectActivity, FinishGuideActivity::class.java,
                            arrayOf("from_statu" to 8, "ifFromGuidePage" to ifFromGuidePage))
                    finish()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // Each elapsed interval marks the next item in the list as complete
                if (mList.size > ((millisUntilFinished / intervalTime).toInt())) {
                    if ((mList.size - ((millisUntilFinished / intervalTime).toInt()) - 1) < mList.size) {
                        mList.get(mList.size - ((millisUntilFinished / intervalTime).toInt()) - 1).isComplete = true
                        mAdapter.notifyItemChanged(mList.size - ((millisUntilFinished / intervalTime).toInt()) - 1)
                        findViewById<RecyclerView>(R.id.app_list).smoothScrollToPosition(mList.size - ((millisUntilFinished / intervalTime).toInt()) - 1)
                    }
                }

            }
        }.apply {
            start()
        }

    }



    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer keeps onFinish from opening the next screen after this activity is
        // gone.
        cdTimer?.cancel()
    }
}
