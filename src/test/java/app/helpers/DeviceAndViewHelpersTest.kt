/*
 * Robolectric tests for the app.helpers functions: click throttles and the debouncer, size and
 * number math, text parsing, bitmap and file helpers, installed-app queries and the guide
 * redirect. App's onCreate starts Koin for each test, so tearDown stops Koin to let the next test
 * start it again.
 */
package app.helpers

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.widget.FrameLayout
import app.repo.ClickDebouncer
import app.repo.SpUtils
import com.dj.battery.wuyou.R
import com.quavirix.asjahsjeiuti.MainActivity
import com.quavirix.asjahsjeiuti.guide.GuideActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import testsupport.RxJvmSchedulers
import java.io.File
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DeviceAndViewHelpersTest {
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    @Before
    fun setUp() = RxJvmSchedulers.install()

    @After
    fun tearDown() = stopKoin()

    /**
     * Registers a fake package with the shadow package manager. The flags let a test mark it as a
     * system app, and the label gives it a non-empty name.
     */
    private fun install(name: String, flags: Int = 0) {
        val info = PackageInfo().apply {
            packageName = name
            applicationInfo = ApplicationInfo().also {
                it.packageName = name
                it.flags = flags
                it.name = name
                it.nonLocalizedLabel = "label of $name"
            }
        }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(info)
    }

    /** The throttles read the wall clock, so these waits are real ones. */
    @Test
    fun clickThrottlesKeepEachViewToItsOwnInterval() {
        var a = 0
        var b = 0
        val first = View(activity).apply { clickWithTrigger(1000) { a++ } }
        // withTrigger only sets the interval, so the listener must call clickEnable itself.
        val second = View(activity).withTrigger(100).apply { setOnClickListener { if (clickEnable()) b++ } }
        first.performClick(); second.performClick()
        Thread.sleep(150)
        first.performClick(); second.performClick()
        // At 150 ms the 1000 ms view rejects the tap and the 100 ms view accepts it, giving 1 to
        // 2.
        assertEquals(1 to 2, a to b)
        Thread.sleep(300) // under 1000 ms since the rejected tap, which also counts
        first.performClick()
        assertEquals(1, a)
        // This tap comes 1050 ms after the last rejected one, past the 1000 ms interval, so a
        // reaches 2.
        Thread.sleep(1050)
        first.performClick()
        assertEquals(2, a)

        var views = 0
        val listener = object : OnViewClickListener {
            override fun onViewClick(view: View) {
                views++
            }
        }
        val third = View(activity).apply { setOnClickListener(listener) }
        third.performClick(); third.performClick()
        Thread.sleep(650)
        // The two taps at 0 ms pass once and this one at 650 ms passes again, so this listener's
        // interval is under 650 ms.
        third.performClick()
        listener.onClick(null)
        assertEquals(2, views)

        var debounced = 0
        val fourth = View(activity)
        ClickDebouncer.debounceClick(fourth, object : ClickDebouncer.Callback {
            override fun onClick() {
                debounced++
            }
        })
        fourth.performClick(); fourth.performClick()
        Thread.sleep(1000)
        // A tap 1000 ms after the first is still rejected, so the debounce window is longer than
        // one second.
        fourth.performClick()
        assertEquals(1, debounced)
        Thread.sleep(1100)
        fourth.performClick()
        assertEquals(2, debounced)
    }

    @Test
    fun sizeAndNumberHelpers() {
        // 5,000,000 / 1024 / 1024 ≈ 4.77, which truncates to 4; 1000 is below the base and stays
        // as it is.
        assertEquals(4, reduceByBase(5_000_000f, 1024f))
        assertEquals(1000, reduceByBase(1000f, 1024f))
        // 2 × 1024^5 returns 2048, so division stops after four steps even though 2048 still
        // exceeds the base.
        assertEquals(2048, reduceByBase(1024f * 1024 * 1024 * 1024 * 1024 * 2, 1024f))
        // 200 draws hit exactly 3, 4 and 5, so both bounds are inclusive.
        assertEquals((3..5).toSet(), (1..200).map { 3.randomBetween(5) }.toSet())
        assertEquals(7, 7.randomBetween(7))
        assertTrue(runCatching { 6.randomBetween(5) }.exceptionOrNull() is IllegalArgumentException)

        // Blocks are 4096 bytes here, so 120 × 1024 × 256 blocks is 120 GiB, shown as 128GB; 512
        // GiB shows as 512GB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 120 * 1024 * 256, 0, 0)
        assertEquals("128GB", totalStorageLabel())
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 512 * 1024 * 256, 0, 0)
        assertEquals("512GB", totalStorageLabel())
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 30)
        // Counts the 30 available blocks, not the 50 free ones.
        assertEquals(30L * 4096, availableExternalSpace())
        assertTrue(Regex("[1-9]\\d*GB").matches(totalMemoryLabel()))
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 123456L })
        assertEquals(123456L, availableMemory(activity))
        assertEquals(10, 10.dp2px())
    }

    @Test
    fun textHelpers() {
        assertTrue(isPhoneNumber("13812345678") && isPhoneNumber("19912345678"))
        // Rejected cases: a second digit of 2, ten digits, twelve digits and null.
        assertFalse(isPhoneNumber("12812345678") || isPhoneNumber("1381234567") || isPhoneNumber("138123456789") || isPhoneNumber(null))
        assertEquals("", null.htmlToText())
        assertEquals("bold and plain", "<b>bold</b> and plain".htmlToText().toString())
        val zone = TimeZone.getDefault()
        // UTC fixes the output: one day plus 3 h 4 min after the epoch is 1970-01-02 03:04. The
        // zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            assertEquals("1970-01-02 03:04", (86_400_000L + 3 * 3_600_000L + 4 * 60_000L).formatDate("yyyy-MM-dd HH:mm"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun bitmapFileAndViewHelpers() {
        val source = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)
        val turned = rotateBitmap(90, source)!!
        assertEquals(10 to 20, turned.width to turned.height)
        // rotateBitmap recycles its input, so callers must not reuse the source.
        assertTrue(source.isRecycled)

        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "shots").apply { mkdirs() }
        val file = File(dir, "a.jpg")
        assertTrue(saveBitmap(turned, file) && file.length() > 0)
        assertFalse(saveBitmap(turned, File(dir, "missing/b.jpg")))
        assertTrue(isPathExists(file.path))
        assertFalse(isPathExists(File(dir, "none").path))
        assertNull(loadApkIcon(activity, File(dir, "none.apk").path))

        val parent = FrameLayout(activity)
        assertSame(parent, parent.inflateView(-1))
        // With attach set to false, the inflated root comes back unattached and the parent stays
        // empty.
        val child = parent.inflateView(R.layout.activity_main, false)
        assertEquals(0, parent.childCount)
        assertTrue(child is FrameLayout)
        parent.inflateView(R.layout.activity_main)
        assertEquals(1, parent.childCount)
    }

    @Test
    fun installedAppHelpers() {
        assertFalse(isWeChatInstalled(activity) || containsWeChat(activity))
        install("com.tencent.mm")
        assertTrue(isWeChatInstalled(activity) && containsWeChat(activity))

        install("com.example.system", ApplicationInfo.FLAG_SYSTEM)
        install("com.cmic.mmnes")
        (1..14).forEach { install("com.example.app$it") }
        val apps = activity.loadInstalledApps()
        // With fourteen plain apps and com.tencent.mm present, only 12 come back. None of them is
        // the system-flagged app, com.cmic.mmnes or com.dj.battery.wuyou, and each is unselected
        // with a non-empty name.
        assertEquals(12, apps.size)
        assertTrue(apps.none { it.packageName in setOf("com.example.system", "com.cmic.mmnes", "com.dj.battery.wuyou") })
        assertTrue(apps.all { !it.select && it.appName.isNotEmpty() })
    }

    @Test
    fun openGuideAndFinishOpensTheGuideOnlyOnAFirstInstall() {
        // Fresh preferences lack isFirstInstallApp, which counts as a first install, so
        // GuideActivity opens and the activity finishes.
        activity.openGuideAndFinish()
        assertEquals(GuideActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)

        SpUtils.put("isFirstInstallApp", false)
        // A new activity is built because the first is already finishing. Once the flag is false
        // nothing starts, but the activity still finishes.
        val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        later.openGuideAndFinish()
        assertNull(shadowOf(later).nextStartedActivity)
        assertTrue(later.isFinishing)
    }
}
