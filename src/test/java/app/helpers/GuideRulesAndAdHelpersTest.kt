/*
 * Checks how MainActivity picks guide steps and when its ad helpers run a caller's block, under
 * Robolectric. Guide state lives in SpUtils as "guide_<key>_time" timestamps, and each assertion
 * reads the step number the activity passes to its callback. The ad checks switch CoreManager's
 * show flag and advance the main looper's clock to see when the block runs. tearDown resets both
 * CoreManager values and stops Koin, so every test starts from the same global state.
 */
package app.helpers

import android.os.Looper
import android.widget.FrameLayout
import app.repo.SpUtils
import com.androidx.core.CoreManager
import com.quavirix.asjahsjeiuti.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GuideRulesAndAdHelpersTest {
    /**
     * Built lazily through setup(), so each test gets a resumed activity the first time it touches
     * one.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    @After
    fun tearDown() {
        CoreManager.setCoreAllIsShow(false)
        CoreManager.setCoreAppLuckSource(0)
        stopKoin()
    }

    /**
     * Stamps each key with the current time, in the same pattern the activity reads; for example,
     * done("gcbh") writes guide_gcbh_time.
     */
    private fun done(vararg keys: String) = keys.forEach { SpUtils.put("guide_${it}_time", System.currentTimeMillis()) }

    /**
     * Turns a callback-style helper into a return value, so the helper must call the block before
     * returning. A null result means no callback happened, which is not the same as a callback
     * with 0.
     */
    private fun result(call: ((Int) -> Unit) -> Unit): Int? {
        var got: Int? = null
        call { got = it }
        return got
    }

    @Test
    fun guideDialogPicksTheFirstDueStepAndHomeModeSkipsItsSource() {
        // Nothing is stamped yet, so the default call reports step 1.
        assertEquals(1, result { activity.showGuideDialog(block = it) })
        // With the first argument true, the source step is skipped. Source 1 gives 2, and sources
        // 2 to 5 all give 1, the first due step.
        assertEquals(listOf(2, 1, 1, 1, 1), (1..5).map { s -> result { activity.showGuideDialog(true, s, it) } })
        // Source 6 gets no callback at all.
        assertEquals(null, result { activity.showGuideDialog(true, 6, it) })

        // just under 30 minutes counts as done, just over as due
        SpUtils.put("guide_pmsd_time", System.currentTimeMillis() - 29 * 60 * 1000L)
        SpUtils.put("guide_gcbh_time", System.currentTimeMillis() - 31 * 60 * 1000L)
        // pmsd at 29 minutes still counts as done and gcbh at 31 minutes is due again, so step 2
        // comes first.
        assertEquals(2, result { activity.showGuideDialog(block = it) })
        done("gcbh", "dcsp")
        // With pmsd, gcbh and dcsp stamped, step 4 is the first due step. From source 4 that step
        // is skipped and step 5 is reported.
        assertEquals(4, result { activity.showGuideDialog(block = it) })
        assertEquals(5, result { activity.showGuideDialog(true, 4, it) })
        done("sjjs")
        // Once sjjs is stamped, nothing is due apart from the skipped source, so the callback gets
        // 0 rather than no call.
        assertEquals(0, result { activity.showGuideDialog(true, 4, it) })
        // From source 5, step 4 is still due.
        assertEquals(4, result { activity.showGuideDialog(true, 5, it) })
        done("wlhd")
        // With all five keys stamped, the default call reports 0.
        assertEquals(0, result { activity.showGuideDialog(block = it) })
    }

    @Test
    fun mainAndAutoGuideStepsFollowTheirOwnKeys() {
        // With nothing stamped, four main steps count as expired and the first one reported is 1.
        assertEquals(4, activity.countExpiredMainGuides())
        assertEquals(1, result { activity.checkMainGuide(it) })
        done("pmsd", "cool")
        // After pmsd and cool are stamped, the reported step jumps to 3 and the count drops to 2.
        // Stamping gcbh and dcsp as well brings the report to 0.
        assertEquals(3, result { activity.checkMainGuide(it) })
        assertEquals(2, activity.countExpiredMainGuides())
        done("gcbh", "dcsp")
        assertEquals(0, result { activity.checkMainGuide(it) })

        // The auto steps count four at the start. Stamping xthdyh and dcjkbh makes the auto step
        // report 2 and halves the count.
        assertEquals(4, activity.countExpiredGuides())
        done("xthdyh", "dcjkbh")
        assertEquals(2, result { activity.checkGuideAutoStep(it) })
        assertEquals(2, activity.countExpiredGuides())
        // Indexes 1 and 3 report 1 and indexes 2 and 4 report 0, which follows the two keys just
        // stamped. Index 5 gets no callback.
        assertEquals(listOf(1, 0, 1, 0), (1..4).map { i -> result { activity.checkGuideByIndex(i, it) } })
        assertEquals(null, result { activity.checkGuideByIndex(5, it) })
        done("sdgl", "yxhd")
        assertEquals(0, result { activity.checkGuideAutoStep(it) })
        assertEquals(0, activity.countExpiredGuides())
    }

    @Test
    fun adHelpersRunTheBlockAtOnceWhenOffAndOnceAfterTheFallbackWhenOn() {
        // All three helpers share one contract, so a single loop checks each of them.
        val helpers = listOf<(() -> Unit) -> Unit>(
            { activity.showRewardVideo(it) }, { activity.showFullVideo(it) }, { activity.showInterstitial(it) }
        )
        for (show in helpers) {
            var runs = 0
            CoreManager.setCoreAllIsShow(false)
            // With ads off, the block runs at once, before show returns.
            show { runs++ }
            assertEquals(1, runs)

            CoreManager.setCoreAllIsShow(true)
            show { runs++ }
            // With ads on, the block has not run at 4.9 s but has run exactly once by 5.1 s, so
            // the fallback fires between those two times.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
            assertEquals(1, runs)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            assertEquals(2, runs)

            // a call with ads off drops the fallback that an earlier call left
            show { runs++ }
            CoreManager.setCoreAllIsShow(false)
            show { runs++ }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
            // The off call runs its own block at once, bringing runs to 3. Six seconds later runs
            // is still 3, so the pending fallback never fired.
            assertEquals(3, runs)
        }

        val container = FrameLayout(activity)
        // Ads are still off from the loop, and the container gets no child view.
        activity.showNativeAd(container)
        assertEquals(0, container.childCount)

        // luck source 7 asks for the reward video on the full-video position
        CoreManager.setCoreAppLuckSource(7)
        CoreManager.setCoreAllIsShow(true)
        activity.showRewardVideo()
        // Reads the newest log line under the LuckBuilder tag, which names
        // CoreManager.LUCK_FULLVIDEO.
        assertEquals("no ad shown for " + CoreManager.LUCK_FULLVIDEO, ShadowLog.getLogsForTag("LuckBuilder").last().msg)
    }
}
