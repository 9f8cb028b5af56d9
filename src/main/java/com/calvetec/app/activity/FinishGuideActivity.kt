/*
 * Shows a result page for a finished feature and then offers a follow-up feature with a timed
 * button. initView reads the "from_statu" extra and fills the title and two text lines for result
 * types 1..11. For most types it then checks a per-type timestamp in SpUtils: once 30 minutes have
 * passed, it stores a new timestamp and posts a GuideEvent on EventBus. initData reads that same
 * type, so it depends on initView having stored the extra first, and hands showGuideDialog's
 * chosen type to showGuidepage. showGuidepage fills the guide panel, stores guideType and starts a
 * six-second countdown, and both the countdown's end and a commit tap lead to guidePageTodo, which
 * opens the matching screen and finishes.
 */
package com.calvetec.app.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.airbnb.lottie.LottieAnimationView
import com.quavirix.asjahsjeiuti.basesgegh.BaseActivity
import com.dj.battery.wuyou.R
import com.shared.events.GuideEvent
import com.umeng.analytics.MobclickAgent

import java.util.Date
import java.util.Random

import kotlinx.android.synthetic.main.activity_activity_finish.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import app.repo.ClickDebouncer
import app.repo.SpUtils
import app.common.util.TitleBarHelper
import app.feature.utils.BatteryMonitor
import app.helpers.openGuideAndFinish
import app.helpers.randomBetween
import app.helpers.runCallback
import app.helpers.showGuideDialog
import app.helpers.showNativeAd

class FinishGuideActivity : BaseActivity() {

    /**
     * Set from the "ifFromGuidePage" extra. Umeng result and click events for types 6..9 are only
     * sent when it is true.
     */
    var ifFromGuidePage = false
    /**
     * Result type from the "from_statu" extra. It selects the texts and timestamp key in initView
     * and decides whether initData passes its own type to showGuideDialog. It starts at 1, the
     * same as the extra's default.
     */
    var showGuidePageTypeTemp =1
    /**
     * Follow-up type stored by showGuidepage and read by guidePageTodo. 0 means no follow-up, and
     * 1..5 each map to one activity.
     */
    var guideType = 0

    var isbz = false



    val handler = Handler()

    /**
     * Stays null until time runs, so onDestroy and guidePageTodo use a safe call and do nothing
     * when no countdown was ever started.
     */
    private var countDownTimer: CountDownTimer? = null


    // Counts down six seconds on the commit button, then runs the guide action
    private fun time(type: Int) {


        // Ticks roughly once per 1000 ms over 6000 ms. seconds is the whole seconds left,
        // truncated, so 5,990 ms left shows as 5.
        countDownTimer = object : CountDownTimer(6000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = (millisUntilFinished / 1000).toInt()

                // A final tick can arrive with under a second left, so seconds is 0 (for example,
                // 740 ms left gives 0). Skipping it keeps "(0S)" off the button; onFinish runs
                // right after.
                if (seconds==0){
                    return
                }

                // Types outside 1..5 match no branch, so the label keeps whatever text it already
                // had while the timer runs.
                when (type) {
                    1 -> {
                        findViewById<AppCompatTextView>(R.id.tv_commit)
                            .text = "耗电优化(${seconds}S)"
                    }
                    2 -> {
                        findViewById<AppCompatTextView>(R.id.tv_commit)
                            .text = "开启保护(${seconds}S)"
                    }
                    3 -> {
                        findViewById<AppCompatTextView>(R.id.tv_commit)
                            .text = "深度清理(${seconds}S)"
                    }
                    4-> {
                        findViewById<AppCompatTextView>(R.id.tv_commit)
                            .text = "延迟待机(${seconds}S)"
                    }
                    5 -> {
                        findViewById<AppCompatTextView>(R.id.tv_commit)
                            .text = "立即加速(${seconds}S)"
                    }
                }
            }

            // Reaching zero has the same effect as tapping the commit button, so an idle user is
            // still moved on to the follow-up screen.
            override fun onFinish() {
                guidePageTodo()
            }
        }.start()
    }



    /**
     * Back is routed to the shared openGuideAndFinish helper instead of simply finishing the
     * activity.
     */
    override fun onBackPressed() {
        openGuideAndFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }



    override fun onDestroy() {
        super.onDestroy()
        // Without this, a timer still running after destroy would call guidePageTodo, start
        // another activity and call finish on a dead page.
        countDownTimer?.cancel()

    }

    override fun onResume() {
        super.onResume()

    }



    fun guidePageTodo() {
        // Stops the countdown when the user taps first. Otherwise onFinish would later call this
        // method again and open the next screen a second time.
        countDownTimer?.cancel()

        // Only result types 6..9 opened from a guide page log a click event. Every other
        // combination logs nothing here.
        if (ifFromGuidePage){
            when(showGuidePageTypeTemp){
                9 -> MobclickAgent.onEvent(this, "dcjc_result_click")
                8 -> MobclickAgent.onEvent(this, "sjjw_result_click")
                7 -> MobclickAgent.onEvent(this, "bdcs_result_click")
                6 -> MobclickAgent.onEvent(this, "sjjs_result_click")
            }
        }

        // Only 1..5 open a follow-up screen. A guideType of 0 or any other value just closes this
        // page.
        if (1 == guideType) {
            startActivity<PowerSaveActivity>()
        } else if (2 == guideType) {
            startActivity<OverchargeProtectActivity>()
        } else if (3 == guideType) {
            startActivity<BatteryShardActivity>()
        }else if (4 == guideType) {
            startActivity<NetworkPowerActivity>()
        } else if (5 == guideType) {
            startActivity<SpeedupActivity>()
        }

        // Runs for every guideType, so this page closes whether or not a follow-up activity was
        // started.
        finish()
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {

        // Stores the "isFirst" flag in SpUtils each time this view is built.
        SpUtils.put("isFirst", true)

        TitleBarHelper.setupTitleBar(this, rl_com_title)
        TitleBarHelper.setDarkStatusBar(this, false)

        // Both extras fall back to defaults, so a missing "from_statu" shows the type 1 result
        // page.
        ifFromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        showGuidePageTypeTemp = intent.getIntExtra("from_statu", 1)
        intent.getStringExtra("bigCleanNumber")

        // Loads a native ad into the fl_g_a container from the synthetic layout binding.
        showNativeAd(fl_g_a)

        // Each result page posts the event at most once every 30 minutes
        when (showGuidePageTypeTemp) {
            1 -> {
                findViewById<TextView>(R.id.tv_common_title).text = "屏幕省电完成"
                findViewById<TextView>(R.id.tv_text).text = "屏幕异常已修复"
                findViewById<TextView>(R.id.tv_text1).text = "屏幕省电已开启"
                // Worked case: if the stored time is 1,000,000 ms old, 1,000,000 < 1,800,000, so
                // no timestamp is written and no event is posted. At 1,800,000 ms or more, both
                // happen.
                if (Date().time - SpUtils.getLong("guide_pmsd_time") >= 1800000L) {
                    SpUtils.put("guide_pmsd_time", System.currentTimeMillis())
                    EventBus.getDefault().post(GuideEvent())
                }
            }
            2 -> {
                findViewById<TextView>(R.id.tv_common_title).text = "过充保护完成"
                findViewById<TextView>(R.id.tv_text).text = "过充保护已开启"
                findViewById<TextView>(R.id.tv_text1).text = "减少电池硬件损坏"
                if (Date().time - SpUtils.getLong("guide_gcbh_time") >= 1800000L) {
                    SpUtils.put("guide_gcbh_time", System.currentTimeMillis())
                    EventBus.getDefault().post(GuideEvent())
                }
            }
            3 -> {
                findViewById<TextView>(R.id.tv_common_title).text = "电池碎片清理完成"
                // The count comes from randomBetween with bounds 2 and 15, so it differs each time
                // the page is built. Html.fromHtml renders it yellow and enlarged inside the
                // sentence.
                val rs =
                    "<font color='#FFE800'><big>${2.randomBetween(15)}个</big></font>垃圾碎片已清理"
                findViewById<TextView>(R.id.tv_text).text = Html.fromHtml(rs)
                findViewById<TextView>(R.id.tv_text1).text = "整理碎片，提升电池实际容量"
                if (Date().time - SpUtils.getLong("guide_dcsp_time") >= 1800000L) {
                    SpUtils.put("guide_dcsp_time", System.currentTimeMillis())
                    EventBus.getDefault().post(GuideEvent())
                }
            }
            4 -> {
                findViewById<TextView>(R.id.tv_common_title).text = "网络耗电优化完成"
                // Types 4 and 6..11 also change the shown text on the same 30-minute check. Inside
                // the window they show fixed text and post nothing. Otherwise they show the
                // detailed result, store the time and post.
                if(Date().time - SpUtils.getLong("guide_wlhd_time") < 1800000L){
                    findViewById<TextView>(R.id.tv_text).text ="应用网络请求正常"
                    findViewById<TextView>(R.id.tv_text1).text ="网络耗电已优化"
                }else{
                    val rs =
                        "待机时长增加<font color='#FFE800'><big>${15.randomBetween(29)}分钟</big></font>"
                    findViewById<TextView>(R.id.tv_text).text = Html.fromHtml(rs)
                    findViewById<TextView>(R.id.tv_text1).text = "网络耗电已优化"
                    SpUtils.put("guide_wlhd_time", System.currentTimeMillis())
                    EventBus.getDefault().post(GuideEvent())
                }

            }
            5 -> {
                findViewById<TextView>(R.id.tv_common_title).text = "手机加速完成"
                val rs = "手机已提速<font color='#FFE800'><big>${11.randomBetween(39)}%</big></font>"
                findViewById<TextView>(R.id.tv_text).text = Html.fromHtml(rs)
                findViewById<TextView>(R.id.tv_text1).text = "已为您释放${400.randomBetween(700)}M内存"
                if (Date().time - SpUtils.getLong("guide_sjjs_time") >= 1800000L) {
                    SpUtils.put("guide_sjjs_time", System.currentTimeMillis())
                    EventBus.getDefault().post(GuideEvent())
                }
            }
            6 -> {
                // Types 6..9 log a view event here, paired with the matching click event sent from
                // guidePageTodo.
                if(ifFromGuidePage)MobclickAgent.onEvent(this, "sjjs_result")
                findViewById<TextView>(R.id.tv_common_title).text = "系统耗电优化完成"
                if(Date().time - SpUtils.getLong("guide_xthdyh_time") < 1800000L) {
                    findViewById<TextView>(R.id.tv_text).text = "未发现系统异常"
                    findViewById<TextView>(R.id.tv_text1).text = "定期检测，提升电池健康"
                }else{
                    val rs =
                        "已清除<font color='#FFE800'><big>${2.randomBetween(15)}个</big></font>耗电插件"
                    findViewById<TextView>(R.id.tv_text).text = Html.fromHtml(rs)
                    findViewById<TextView>(R.id.tv_text1).text = "定期检测，提升电池健康"
                    SpUtils.put("guide_xthdyh_time", System.currentTimeMillis())
                    EventBus.getDefault().post(GuideEvent())
                }
            }
            7 -> {
                if(ifFromGuidePage)MobclickAgent.onEvent(this, "bdcs_result")
                findViewById<TextView>(R.id.tv_common_title).text = "省电管理优化完成"
                if(Date().time - SpUtils.getLong("guide_sdgl_time") < 1800000L) {
                    findViewById<TextView>(R.id.tv_text).text = "未发现耗电应用程序"
                    findViewById<TextView>(R.id.tv_text1).text = "省电中，目前手机状态佳"
                }else{
                    val rs =
                        "已关闭<font color='#FFE800'><big>${2.randomBetween(9)}个</big></font>高耗电程序"
                    findViewById<TextView>(R.id.tv_text).text = Html.fromHtml(rs)
                    findViewById<TextView>(R.id.tv_text1).text = "延长待机时间${20.randomBetween(40)}分钟"
                    SpUtils.put("guide_sdgl_time", System.currentTimeMillis())
                    EventBus.getDefault().post(GuideEvent())
                }

            }
            8 -> {
                if(ifFromGuidePage)MobclickAgent.onEvent(this, "sjjw_result")
                findViewById<TextView>(R.id.tv_common_title).text = "电池健康保护"
                if(Date().time - SpUtils.getLong("guide_dcjkbh_time") < 1800000L) {
                    findViewById<TextView>(R.id.tv_text).text = "电池已达最佳状态"
                    findViewById<TextView>(R.id.tv_text1).text = "定期检测，手机电池更耐用"
                }else{
                    findViewById<TextView>(R.id.tv_text).text = "电池保护中"
                    findViewById<TextView>(R.id.tv_text1).text = "异常放电已修复"
                    SpUtils.put("guide_dcjkbh_time", System.currentTimeMillis())
                    EventBus.getDefault().post(GuideEvent())
                }
            }
            9 -> {
                if(ifFromGuidePage)MobclickAgent.onEvent(this, "dcjc_result")
                findViewById<TextView>(R.id.tv_common_title).text = "游戏耗电优化完成"
                if(Date().time - SpUtils.getLong("guide_yxhd_time") < 1800000L) {
                    findViewById<TextView>(R.id.tv_text).text = "游戏场景优化已完成"
                    findViewById<TextView>(R.id.tv_text1).text = "游戏中检测电池温度"
                }else{
                    findViewById<TextView>(R.id.tv_text).text = "耗电异常已优化"
                    findViewById<TextView>(R.id.tv_text1).text = "游戏中检测电池温度"
                    SpUtils.put("guide_yxhd_time", System.currentTimeMillis())
                    EventBus.getDefault().post(GuideEvent())
                }
            }
            10 -> {
                findViewById<TextView>(R.id.tv_common_title).text = "电池降温完成"
                if(Date().time - SpUtils.getLong("guide_cool_time") < 1800000L) {
                    findViewById<TextView>(R.id.tv_text).text = "降温已完成"
                    findViewById<TextView>(R.id.tv_text1).text = "试试别的炫酷功能吧"
                }else {
                    // toInt truncates, so 35.6 gives 35, and tempDrop is nextInt(2)+1, that is 1
                    // or 2. 41.2 gives 41, which is above 40, so tempDrop is 4 or 5. 29.9 gives
                    // 29, which matches neither branch, so tempDrop stays 0 and the text reports a
                    // drop of 0.
                    val mEndTemp = BatteryMonitor.getInstance().temperature.toInt()
                    var tempDrop = 0

                    if(30 <= mEndTemp && mEndTemp <= 40){
                        tempDrop = Random().nextInt(2) + 1
                    }else if(BatteryMonitor.getInstance().temperature.toInt() > 40){
                        // The temperature is read again here instead of reusing mEndTemp. The
                        // comparison uses the same truncated value.
                        tempDrop = Random().nextInt(2) + 4
                    }

                    // Assigns the lowered value to the shared BatteryMonitor instance, so later
                    // reads of its temperature property see the drop shown here.
                    BatteryMonitor.getInstance().temperature =
                        BatteryMonitor.getInstance().temperature - tempDrop

                    findViewById<TextView>(R.id.tv_text).text = "成功降温了${tempDrop}°C"
                    findViewById<TextView>(R.id.tv_text1).text = "降温后等待60s效果将达到最佳哦！"

                    SpUtils.put("guide_cool_time", System.currentTimeMillis())
                    EventBus.getDefault().post(GuideEvent())
                }


            }
            // Type 11 is the last handled case. Any type above 11, or below 1, leaves the layout's
            // own texts and posts no event.
            11 -> {
                findViewById<TextView>(R.id.tv_common_title).text = "视频耗电优化完成"

                if(Date().time - SpUtils.getLong("guide_sphd_time") < 1800000L) {
                    findViewById<TextView>(R.id.tv_text).text = "耗电优化已完成"
                    findViewById<TextView>(R.id.tv_text1).text = "视频下载，播放更省电"
                }else {
                    val rs =
                        "视频播放可节省<font color='#FFE800'><big>${2.randomBetween(9)}%</big></font>电量"
                    findViewById<TextView>(R.id.tv_text).text = Html.fromHtml(rs)
                    findViewById<TextView>(R.id.tv_text1).text = "视频下载，播放更省电"
                    SpUtils.put("guide_sphd_time", System.currentTimeMillis())
                    EventBus.getDefault().post(GuideEvent())
                }
            }
        }

        val ivComBack = findViewById<ImageView>(R.id.iv_com_back)
        // The title-bar back icon is routed through onBackPressed, so it behaves like the system
        // back button and goes to openGuideAndFinish.
        ClickDebouncer.debounceClick(ivComBack, object : ClickDebouncer.Callback {
            override fun onClick() {
                onBackPressed()
            }
        })
    }

    /**
     * guideType is set before anything else because guidePageTodo uses it to choose the next
     * screen. Type 0 hides the guide panel and finger animation and starts no countdown.
     */
    fun showGuidepage(type: Int) {
        guideType = type

        // Fills the panel's title, subhead, tip and image for types 1..5. Other non-zero types
        // change none of these views.
        when (type) {
            0 -> {
                findViewById<RelativeLayout>(R.id.ll_guide_info).visibility = View.GONE
                findViewById<LottieAnimationView>(R.id.lav_finger).visibility = View.GONE
            }
            1 -> {
                findViewById<AppCompatTextView>(R.id.tv_title).text = "屏幕省电"
                findViewById<AppCompatTextView>(R.id.tv_subhead).text = "检测到手机正在"
                findViewById<AppCompatTextView>(R.id.tv_tip).text = "持续放电"
                findViewById<ImageView>(R.id.im_image).setImageResource(R.mipmap.finish_guide_1)
            }
            2-> {
                findViewById<AppCompatTextView>(R.id.tv_title).text = "过充保护"
                findViewById<AppCompatTextView>(R.id.tv_subhead).text = "电池容量实时检测"
                findViewById<AppCompatTextView>(R.id.tv_tip).text = "避免过充"
                findViewById<ImageView>(R.id.im_image).setImageResource(R.mipmap.finish_guide_2)
            }
            3 -> {
                findViewById<AppCompatTextView>(R.id.tv_title).text = "电池碎片"
                findViewById<AppCompatTextView>(R.id.tv_subhead).text = "存在大量缓存垃圾"
                findViewById<AppCompatTextView>(R.id.tv_tip).text = "占用内存"
                findViewById<ImageView>(R.id.im_image).setImageResource(R.mipmap.finish_guide_3)
            }
            4 -> {
                findViewById<AppCompatTextView>(R.id.tv_title).text = "网络耗电优化"
                findViewById<AppCompatTextView>(R.id.tv_subhead).text = "检测到后台程序"
                findViewById<AppCompatTextView>(R.id.tv_tip).text = "异常耗电"
                findViewById<ImageView>(R.id.im_image).setImageResource(R.mipmap.finish_guide_4)
            }
            5 -> {
                findViewById<AppCompatTextView>(R.id.tv_title).text = "手机优化"
                findViewById<AppCompatTextView>(R.id.tv_subhead).text = "运行速度过慢"
                findViewById<AppCompatTextView>(R.id.tv_tip).text = "严重卡顿"
                findViewById<ImageView>(R.id.im_image).setImageResource(R.mipmap.finish_guide_5)
            }
        }

        // Sets the plain label for each type. The countdown's onTick then overwrites it with the
        // same label plus the seconds left.
        when (guideType) {
            1 -> findViewById<AppCompatTextView>(R.id.tv_commit).text = "耗电优化"
            2 -> findViewById<AppCompatTextView>(R.id.tv_commit).text = "开启保护"
            3 -> findViewById<AppCompatTextView>(R.id.tv_commit).text = "深度清理"
            4 -> findViewById<AppCompatTextView>(R.id.tv_commit).text = "延迟待机"
            5 -> findViewById<AppCompatTextView>(R.id.tv_commit).text = "立即加速"
        }

            // guideType is tested inside the callback, so the value is read when runCallback runs
            // the block. Type 0 was stored just above, so no countdown starts for it.
            runCallback {
                if (guideType != 0) time(type)
            }

        // A commit tap goes to the same guidePageTodo as the countdown's end, which cancels the
        // timer before navigating.
        ClickDebouncer.debounceClick(findViewById<AppCompatTextView>(R.id.tv_commit), object : ClickDebouncer.Callback {
            override fun onClick() {
                guidePageTodo()
            }
        })
    }

    override fun initData() {
        // Result pages 1..5 pass their own type to showGuideDialog. Every other page uses the
        // call's defaults. Either way, the chosen type comes back to showGuidepage.
        if(showGuidePageTypeTemp in 1..5){
            showGuideDialog(true,showGuidePageTypeTemp) { showGuidepage(it) }
        }else{
            showGuideDialog { showGuidepage(it) }
        }

    }

    /**
     * Supplies the layout whose views the imported synthetic properties, such as rl_com_title and
     * fl_g_a, refer to.
     */
    override fun setLayoutId() = R.layout.activity_activity_finish

}
