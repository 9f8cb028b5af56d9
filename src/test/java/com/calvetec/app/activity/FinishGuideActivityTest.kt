/*
 * Checks the result page FinishGuideActivity shows after each guide step, plus
 * CleanFinishActivity. open starts the page with a "from_statu" number, and texts joins the title
 * and two text lines with '|' so each page can be matched against a regular expression. Events
 * counts GuideEvent posts on the default EventBus; setUp registers it after
 * RxJvmSchedulers.install, and tearDown unregisters it so no subscriber carries over. idle
 * advances the main looper's clock to drive the timed guide panel.
 */
package com.calvetec.app.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.feature.utils.BatteryMonitor
import app.repo.SpUtils
import com.dj.battery.wuyou.R
import com.shared.events.GuideEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.RxJvmSchedulers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FinishGuideActivityTest {
    /**
     * Subscriber whose count is read before and after a page opens, to count the events posted.
     */
    class Events {
        var count = 0

        @Subscribe
        fun onGuide(event: GuideEvent) {
            count++
        }
    }

    private val events = Events()

    @Before
    fun setUp() {
        RxJvmSchedulers.install()
        EventBus.getDefault().register(events)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(events)
        stopKoin()
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun open(status: Int) = Robolectric.buildActivity(
        FinishGuideActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), FinishGuideActivity::class.java).putExtra("from_statu", status)
    ).setup().get()

    private fun FinishGuideActivity.texts() = listOf(R.id.tv_common_title, R.id.tv_text, R.id.tv_text1)
        .joinToString("|") { findViewById<TextView>(it).text.toString() }

    @Test
    fun eachPageShowsItsTextsAndPostsOncePerThirtyMinutes() {
        // Maps each page number to the SpUtils key it stamps and to patterns for its texts. The
        // first pattern is for a fresh visit and the last for a repeat within 30 minutes; a page
        // with one pattern uses it for both. The separators are escaped because texts joins with a
        // literal '|'.
        val pages = mapOf(
            1 to ("guide_pmsd_time" to listOf("屏幕省电完成\\|屏幕异常已修复\\|屏幕省电已开启")),
            2 to ("guide_gcbh_time" to listOf("过充保护完成\\|过充保护已开启\\|减少电池硬件损坏")),
            3 to ("guide_dcsp_time" to listOf("电池碎片清理完成\\|([2-9]|1[0-5])个垃圾碎片已清理\\|整理碎片，提升电池实际容量")),
            4 to ("guide_wlhd_time" to listOf("网络耗电优化完成\\|待机时长增加(1[5-9]|2[0-9])分钟\\|网络耗电已优化", "网络耗电优化完成\\|应用网络请求正常\\|网络耗电已优化")),
            5 to ("guide_sjjs_time" to listOf("手机加速完成\\|手机已提速(1[1-9]|2[0-9]|3[0-9])%\\|已为您释放[4-7]\\d\\dM内存")),
            6 to ("guide_xthdyh_time" to listOf("系统耗电优化完成\\|已清除([2-9]|1[0-5])个耗电插件\\|定期检测，提升电池健康", "系统耗电优化完成\\|未发现系统异常\\|定期检测，提升电池健康")),
            7 to ("guide_sdgl_time" to listOf("省电管理优化完成\\|已关闭[2-9]个高耗电程序\\|延长待机时间(2[0-9]|3[0-9]|40)分钟", "省电管理优化完成\\|未发现耗电应用程序\\|省电中，目前手机状态佳")),
            8 to ("guide_dcjkbh_time" to listOf("电池健康保护\\|电池保护中\\|异常放电已修复", "电池健康保护\\|电池已达最佳状态\\|定期检测，手机电池更耐用")),
            9 to ("guide_yxhd_time" to listOf("游戏耗电优化完成\\|耗电异常已优化\\|游戏中检测电池温度", "游戏耗电优化完成\\|游戏场景优化已完成\\|游戏中检测电池温度")),
            10 to ("guide_cool_time" to listOf("电池降温完成\\|成功降温了0°C\\|降温后等待60s效果将达到最佳哦！", "电池降温完成\\|降温已完成\\|试试别的炫酷功能吧")),
            11 to ("guide_sphd_time" to listOf("视频耗电优化完成\\|视频播放可节省[2-9]%电量\\|视频下载，播放更省电", "视频耗电优化完成\\|耗电优化已完成\\|视频下载，播放更省电"))
        )
        // At 20 degrees, page 10's first visit reports a drop of 0°C, matching its pattern.
        BatteryMonitor.getInstance().temperature = 20f
        for ((status, page) in pages) {
            val (key, texts) = page
            val before = events.count
            val first = open(status).texts()
            assertTrue("$status: $first", Regex(texts[0]).matches(first))
            // A fresh visit stamps the page's key with about the current time.
            assertTrue(System.currentTimeMillis() - SpUtils.getLong(key) < 5000)
            // It also posts exactly one GuideEvent.
            assertEquals(before + 1, events.count)

            // Backdated to 29 minutes, which is still inside the window, so the repeat visit shows
            // the last pattern and posts nothing.
            SpUtils.put(key, System.currentTimeMillis() - 29 * 60 * 1000L)
            val again = open(status).texts()
            assertTrue("$status: $again", Regex(texts.last()).matches(again))
            assertEquals(before + 1, events.count)
        }
    }

    @Test
    fun coolingLowersTheBatteryTemperature() {
        // At 45 degrees the page lowers the monitor's temperature by 4 or 5 and shows that drop as
        // a whole number.
        BatteryMonitor.getInstance().temperature = 45f
        val text = open(10).findViewById<TextView>(R.id.tv_text).text.toString()
        val drop = 45f - BatteryMonitor.getInstance().temperature
        assertTrue(drop == 4f || drop == 5f)
        assertEquals("成功降温了${drop.toInt()}°C", text)
        BatteryMonitor.getInstance().temperature = 35f
        // Resetting the key to 0 makes the next visit fresh again, and from 35 degrees the drop is
        // 1 or 2.
        SpUtils.put("guide_cool_time", 0L)
        open(10)
        assertTrue(BatteryMonitor.getInstance().temperature in listOf(33f, 34f))
    }

    @Test
    fun guidePanelOffersTheNextDueStepAndOpensItAfterSixSeconds() {
        val page = open(1)
        // Page 1 is done, so the panel offers "过充保护", the step after it.
        assertEquals("过充保护", page.findViewById<TextView>(R.id.tv_title).text.toString())
        idle(1000)
        // One second in, the button shows a countdown from 1 to 5 S. After 5 more seconds it opens
        // OverchargeProtectActivity and closes the page.
        assertTrue(Regex("开启保护\\([1-5]S\\)").matches(page.findViewById<TextView>(R.id.tv_commit).text))
        idle(5000)
        assertEquals(OverchargeProtectActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)

        // page 1 is now done: a page outside 1..5 offers the first due step, and a tap opens it at once
        SpUtils.put("guide_gcbh_time", System.currentTimeMillis())
        val other = open(6)
        // With the first two steps stamped, the panel offers "电池碎片", and a tap opens
        // BatteryShardActivity without waiting for the countdown.
        assertEquals("电池碎片", other.findViewById<TextView>(R.id.tv_title).text.toString())
        other.findViewById<View>(R.id.tv_commit).performClick()
        assertEquals(BatteryShardActivity::class.java.name, shadowOf(other).nextStartedActivity.component!!.className)
    }

    @Test
    fun guidePanelHidesWhenNothingIsDue() {
        val now = System.currentTimeMillis()
        // With all five step keys stamped, the panel is GONE and nothing opens even after 7 s.
        for (key in listOf("guide_pmsd_time", "guide_gcbh_time", "guide_dcsp_time", "guide_wlhd_time", "guide_sjjs_time")) SpUtils.put(key, now)
        val page = open(3)
        assertEquals(View.GONE, page.findViewById<View>(R.id.ll_guide_info).visibility)
        idle(7000)
        assertEquals(null, shadowOf(page).nextStartedActivity)
    }

    @Test
    fun cleanFinishShowsItsTextsAndBackCloses() {
        // CleanFinishActivity shows fixed texts and closes through iv_com_back.
        val page = Robolectric.buildActivity(CleanFinishActivity::class.java).setup().get()
        assertEquals("清理垃圾完成|清理完成|养成清理习惯，可以让手机使用更久！",
            listOf(R.id.tv_common_title, R.id.tv_text, R.id.tv_text1).joinToString("|") { page.findViewById<TextView>(it).text.toString() })
        page.findViewById<View>(R.id.iv_com_back).performClick()
        assertTrue(page.isFinishing)
    }
}
