/*
 * Checks the two speed-up screens. SpeedupActivity counts to 100 and hands over to
 * SpeedUpActivity, which shows an estimated percentage, counts its button down, opens a dialog,
 * then starts FinishGuideActivity carrying that number. idle advances the looper clock to reach
 * each timed stage. second opens SpeedUpActivity with or without the guide flag, and the flag
 * decides which result page number is sent.
 */
package com.calvetec.app.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.repo.SpUtils
import com.dj.battery.wuyou.R
import com.quavirix.asjahsjeiuti.MainActivity
import com.quavirix.asjahsjeiuti.guide.GuideActivity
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
import org.robolectric.shadows.ShadowDialog
import testsupport.RxJvmSchedulers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SpeedUpTest {
    @Before
    fun setUp() = RxJvmSchedulers.install()

    @After
    fun tearDown() = stopKoin()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun second(fromGuide: Boolean = true) = Robolectric.buildActivity(
        SpeedUpActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SpeedUpActivity::class.java).putExtra("ifFromGuidePage", fromGuide)
    ).setup().get()

    @Test
    fun firstScreenCountsToAHundredThenOpensTheSecond() {
        val first = Robolectric.buildActivity(
            SpeedupActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SpeedupActivity::class.java).putExtra("ifFromGuidePage", true)
        ).setup().get()
        // After 4.1 s the text reads 100% and the bar is full, and the next screen is started with
        // the guide flag.
        idle(4100)
        assertEquals("100%", first.findViewById<TextView>(R.id.tv_speedup).text.toString())
        assertEquals(100, first.findViewById<ProgressBar>(R.id.pb_progress).progress)
        val next = shadowOf(first).nextStartedActivity
        assertEquals(SpeedUpActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("ifFromGuidePage", false))
        assertTrue(first.isFinishing)
    }

    @Test
    fun secondScreenCountsDownOpensTheDialogAndThenTheResultWithItsNumber() {
        val activity = second()
        val estimate = Regex("本次预计可提速：(\\d+)%")
            .matchEntire(activity.findViewById<TextView>(R.id.tv_number).text)!!.groupValues[1].toInt()
        // The estimate parsed from tv_number falls between 11 and 39, the same range page 5's
        // pattern accepts.
        assertTrue(estimate in 11..39)
        idle(1000)
        assertTrue(Regex("立即提速\\([1-5]S\\)").matches(activity.findViewById<TextView>(R.id.tv_commit).text))
        // After 6 s in total the button reads "提速中" and the dialog is shown. 3.1 s later the
        // dialog is gone and page 6 opens with the same number.
        idle(5000)
        assertEquals("提速中", activity.findViewById<TextView>(R.id.tv_commit).text.toString())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        idle(3100)
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(FinishGuideActivity::class.java.name, result.component!!.className)
        assertEquals(6, result.getIntExtra("from_statu", 0))
        assertEquals(estimate.toString(), result.getStringExtra("number"))
        assertTrue(result.getBooleanExtra("ifFromGuidePage", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tappingTheButtonOpensTheDialogAtOnceAndOnlyOnceAndOutsideTheGuideEndsOnPageFive() {
        val activity = second(fromGuide = false)
        // Outside the guide, a tap opens the dialog at once; after 6 s no second dialog has
        // appeared and the result goes to page 5.
        activity.findViewById<View>(R.id.ll_bottom_info).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        idle(6000)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(FinishGuideActivity::class.java.name, result.component!!.className)
        assertEquals(5, result.getIntExtra("from_statu", 0))
    }

    @Test
    fun fromTheGuideTileOneIsDoneAndTheGuideGoesHome() {
        val now = System.currentTimeMillis()
        // Stamps three of the guide keys so that, once this run's result page has recorded its
        // step, GuideActivity shows "0项".
        for (key in listOf("guide_sdgl_time", "guide_dcjkbh_time", "guide_yxhd_time")) SpUtils.put(key, now)
        val activity = second()
        activity.findViewById<View>(R.id.ll_bottom_info).performClick()
        idle(3100)
        // The result page is built from the started intent so it records its step before
        // GuideActivity reads the state. GuideActivity then shows im_fun1_complete and forwards to
        // MainActivity.
        Robolectric.buildActivity(FinishGuideActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        assertEquals("0项", guide.findViewById<TextView>(R.id.tv_number).text.toString())
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.im_fun1_complete).visibility)
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        assertTrue(guide.isFinishing)
    }
}
