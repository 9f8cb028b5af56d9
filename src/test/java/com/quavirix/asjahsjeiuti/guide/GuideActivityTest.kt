/*
 * Robolectric tests for GuideActivity. They check how stored task timestamps become the count of
 * due tiles, how tiles are marked and highlighted, the one-time interstitial request, and where
 * each tile and the back button lead. Each test sets SpUtils timestamps and the CoreManager switch
 * before building the activity, because the screen reads them during setup. The Rx scheduler hook
 * is installed before each test, and the static CoreManager switch is turned off after each one,
 * so that no state carries over to the next test.
 */
package com.quavirix.asjahsjeiuti.guide

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.repo.SpUtils
import com.androidx.core.CoreManager
import com.calvetec.app.activity.BatteryProtectActivity
import com.calvetec.app.activity.PowerManagementActivity
import com.calvetec.app.activity.SpeedupActivity
import com.calvetec.app.activity.WasteScanActivity
import com.dj.battery.wuyou.R
import com.quavirix.asjahsjeiuti.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import testsupport.RxJvmSchedulers

@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {
    /**
     * This must run before any activity is built, since click handling on these screens asks Rx
     * for its schedulers.
     */
    @Before
    fun setUp() = RxJvmSchedulers.install()

    @After
    fun tearDown() {
        // The CoreManager stub keeps this switch in a static field that outlives the test, so it
        // is turned off again for later tests.
        CoreManager.setCoreAllIsShow(false)
        stopKoin()
    }

    private fun open() = Robolectric.buildActivity(GuideActivity::class.java).setup().get()

    private fun GuideActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun showsDueCountAndTileStatesAndHighlightsTheFirstDueTile() {
        // Tile 1's key is stamped now and tile 3's key 31 minutes back. Tile 3 still counts as
        // due, and the other two keys are unset, so three tiles are due: "3项".
        SpUtils.put("guide_xthdyh_time", System.currentTimeMillis())
        SpUtils.put("guide_dcjkbh_time", System.currentTimeMillis() - 31 * 60 * 1000L)
        // With the switch on, the guide requests an interstitial, which the LuckBuilder stub logs
        // instead of showing.
        CoreManager.setCoreAllIsShow(true)
        val controller = Robolectric.buildActivity(GuideActivity::class.java).setup()
        val guide = controller.get()

        assertEquals("3项", guide.findViewById<TextView>(R.id.tv_number).text.toString())
        assertTrue(guide.visible(R.id.im_fun1_complete) && !guide.visible(R.id.tv_fun1_commit))
        for (n in listOf(R.id.tv_fun2_commit, R.id.tv_fun3_commit, R.id.tv_fun4_commit)) assertTrue(guide.visible(n))
        // The finished tile's tip is grey, and the first due tile's title is red.
        assertEquals(guide.getColor(R.color.color_999999), guide.findViewById<TextView>(R.id.tv_fun1_tip).currentTextColor)
        assertEquals(guide.getColor(R.color.color_FF4B40), guide.findViewById<TextView>(R.id.tv_fun2).currentTextColor)

        // Only tile 2 shows its highlight, because it is the first tile that is due.
        assertTrue(guide.visible(R.id.lv_fun2))
        assertTrue(!guide.visible(R.id.lv_fun1) && !guide.visible(R.id.lv_fun3) && !guide.visible(R.id.lv_fun4))
        // Each request appears as one log line naming the interstitial position, so counting those
        // lines counts the requests.
        val interstitials = { ShadowLog.getLogsForTag("LuckBuilder").count { it.msg.contains(CoreManager.LUCK_INTERSTITIAL) } }
        assertEquals(1, interstitials())
        // The default of true means the test also fails if the key was never written.
        assertEquals(false, SpUtils.getBoolean("isGuide", true))
        controller.pause().resume()
        // The count stays at 1 after pause and resume, so the interstitial is requested on
        // creation and not on every resume.
        assertEquals(1, interstitials())
    }

    @Test
    fun goesHomeWhenNothingIsDue() {
        val now = System.currentTimeMillis()
        // With all four keys stamped now, nothing is due, so the guide opens MainActivity and
        // finishes during setup.
        for (key in listOf("guide_xthdyh_time", "guide_sdgl_time", "guide_dcjkbh_time", "guide_yxhd_time")) SpUtils.put(key, now)
        val guide = open()
        val home = shadowOf(guide).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun tilesOpenTheirScreensFromTheGuideAndBackGoesHome() {
        // No timestamps are stored here, so every tile is due and the guide stays open.
        val guide = open()
        val tiles = mapOf(
            R.id.rl_fun1 to SpeedupActivity::class.java, R.id.rl_fun2 to PowerManagementActivity::class.java,
            R.id.rl_fun3 to BatteryProtectActivity::class.java, R.id.rl_fun4 to WasteScanActivity::class.java
        )
        for ((tile, screen) in tiles) {
            guide.findViewById<RelativeLayout>(tile).performClick()
            // nextStartedActivity removes the Intent it returns, so each pass through the loop
            // sees only the Intent from that click.
            val next = shadowOf(guide).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            assertTrue(next.getBooleanExtra("ifFromGuidePage", false))
        }
        guide.findViewById<View>(R.id.im_back).performClick()
        val home = shadowOf(guide).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // CLEAR_TOP is set on the Intent for the home screen.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(guide.isFinishing)
    }
}
