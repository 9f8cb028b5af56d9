/*
 * Checks the scan screens reached from the guide. Each is opened with "ifFromGuidePage" true, and
 * done reads its list adapter as one completion flag per item. The looper clock advances by the
 * screen's own interval, so every tick can be checked for order and pace. RxJvmSchedulers.install
 * runs before each test and Koin stops after. Other tests cover back navigation, the battery time
 * estimate and the default list in PowerManagementActivity.
 */
package com.calvetec.app.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.model.InstalledAppItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dj.battery.wuyou.R
import com.quavirix.asjahsjeiuti.guide.GuideActivity
import com.scandata.bean.AntifraudItem
import com.scandata.bean.AppItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
class ScanScreensTest {
    @Before
    fun setUp() = RxJvmSchedulers.install()

    @After
    fun tearDown() = stopKoin()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun <T : Activity> open(cls: Class<T>) = Robolectric.buildActivity(
        cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtra("ifFromGuidePage", true)
    ).setup().get()

    /**
     * Reads isComplete for AppItem and AntifraudItem and select for InstalledAppItem; any other
     * item type fails the test.
     */
    private fun done(activity: Activity, listId: Int): List<Boolean> =
        (activity.findViewById<RecyclerView>(listId).adapter as BaseQuickAdapter<*, *>).data.map {
            when (it) {
                is AppItem -> it.isComplete
                is AntifraudItem -> it.isComplete
                is InstalledAppItem -> it.select
                else -> error("unknown item $it")
            }
        }

    @Test
    fun eachScanTicksItsItemsInOrderThenOpensTheResultPage() {
        // interval is the step in milliseconds per tick, and list defaults to app_list, while
        // WasteScanActivity uses rc_list.
        class Scan(val cls: Class<out Activity>, val status: Int, val interval: Long, val list: Int = R.id.app_list)
        val scans = listOf(
            Scan(PowerSaveActivity::class.java, 1, 600), Scan(OverchargeProtectActivity::class.java, 2, 500),
            Scan(BatteryShardActivity::class.java, 3, 500), Scan(NetworkPowerActivity::class.java, 4, 600),
            Scan(PowerManagementActivity::class.java, 7, 300), Scan(BatteryProtectActivity::class.java, 8, 500),
            Scan(WasteScanActivity::class.java, 9, 500, R.id.rc_list)
        )
        for (scan in scans) {
            val activity = open(scan.cls)
            val size = done(activity, scan.list).size
            var complete = 0
            var intervals = 0
            /**
             * Stops once a next screen is queued, or after size + 2 ticks, so a screen that never
             * moves on cannot loop forever.
             */
            while (shadowOf(activity).peekNextStartedActivity() == null && intervals <= size + 1) {
                idle(scan.interval)
                intervals++
                val state = done(activity, scan.list)
                // items complete in order, at most one more per interval
                assertEquals(scan.cls.simpleName + state, state.sortedDescending(), state)
                assertTrue(scan.cls.simpleName + state, state.count { it } - complete in 0..1)
                complete = state.count { it }
            }
            /**
             * For example, with 4 items at least 3 must be complete and the result page must open
             * after 4 or 5 ticks.
             */
            assertTrue(scan.cls.simpleName, complete >= size - 1 && intervals in size..size + 1)
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(scan.cls.simpleName, FinishGuideActivity::class.java.name, next.component!!.className)
            /**
             * The result page gets the screen's own status number and keeps the guide flag.
             */
            assertEquals(scan.status, next.getIntExtra("from_statu", 0))
            assertTrue(next.getBooleanExtra("ifFromGuidePage", false))
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun backOnAFirstInstallOpensTheGuideUnlessOneIsOpen() {
        // While a GuideActivity is alive, back only finishes the scan screen. It is then
        // destroyed, so the screens in the loop find no guide open.
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup()
        val withGuide = open(PowerSaveActivity::class.java)
        withGuide.onBackPressed()
        assertNull(shadowOf(withGuide).nextStartedActivity)
        assertTrue(withGuide.isFinishing)
        guide.pause().stop().destroy()

        val screens = listOf(
            PowerSaveActivity::class.java, OverchargeProtectActivity::class.java, BatteryShardActivity::class.java,
            NetworkPowerActivity::class.java, BatteryProtectActivity::class.java, WasteScanActivity::class.java,
            SpeedupActivity::class.java, SpeedUpActivity::class.java, FinishGuideActivity::class.java
        )
        for (cls in screens) {
            val activity = open(cls)
            activity.onBackPressed()
            // Every listed screen, including both speed-up screens and the result page, opens
            // GuideActivity on back.
            assertEquals(cls.simpleName, GuideActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun batteryProtectShowsTheTimeLeftFromTheBatteryLevel() {
        val activity = open(BatteryProtectActivity::class.java)
        // Sends level 45 out of 100, and the 10 ms idle lets the screen's receiver update the two
        // text views.
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100)
        )
        idle(10)
        assertEquals("预计可用时间", activity.findViewById<TextView>(R.id.tv_text).text.toString())
        assertEquals("7小时30分钟", activity.findViewById<TextView>(R.id.tv_time).text.toString())
    }

    @Test
    fun powerManagementListsTheDefaultAppsWhenNoneAreInstalled() {
        // No apps are installed under Robolectric, so the four default names appear; toSet ignores
        // their order.
        val activity = open(PowerManagementActivity::class.java)
        val names = (activity.findViewById<RecyclerView>(R.id.app_list).adapter as BaseQuickAdapter<*, *>).data
            .map { (it as InstalledAppItem).appName }
        assertEquals(setOf("微信", "抖音", "支付宝", "钉钉"), names.toSet())
        assertFalse(activity.isFinishing)
    }
}
