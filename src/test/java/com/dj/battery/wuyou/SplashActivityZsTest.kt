/*
 * Robolectric tests that drive SplashActivityZs from launch: the consent dialog on first start,
 * consent already stored, leaving early, and how the agreement URLs get stored for each channel.
 * Each test builds the activity with launch(), then steps the paused main looper with idle() to
 * reach the splash timer and reads the next started Intent from the activity's shadow. The
 * agreement-list tests start a MockWebServer on the port that api_base_url names before they
 * launch, because the request goes out during setup. The server is kept in a field so that
 * tearDown can shut it down. The tests read the results back through SpUtils and AppConfig.
 */
package com.dj.battery.wuyou

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import app.config.AppConfig
import app.repo.SpUtils
import com.airbnb.lottie.LottieAnimationView
import com.dj.battery.wuyou.ui.splash.SplashActivityZs
import com.quavirix.asjahsjeiuti.MainActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.net.InetAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityZsTest {
    /**
     * Only the two tests that call startServer set this, so it stays null elsewhere and tearDown
     * skips the shutdown.
     */
    private var server: MockWebServer? = null

    @After
    fun tearDown() {
        server?.shutdown()
        // Koin keeps one global context for the whole JVM, so stopping it here leaves nothing from
        // this test for the next test's application to meet.
        stopKoin()
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so the dialog and the
     * stored-consent path have already run when this returns.
     */
    private fun launch(intent: Intent? = null) =
        Robolectric.buildActivity(SplashActivityZs::class.java, intent).setup()

    /**
     * The main looper is paused, so the splash timer fires only when its time is reached here. For
     * example, idle(2900) and then idle(200) bracket a delay that ends after 2900 ms and by 3100
     * ms.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * This must run before launch(), because it edits the CHANNEL meta-data in the package info
     * that Robolectric hands to later package-manager reads.
     */
    private fun setChannel(channel: String) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("CHANNEL", channel)
    }

    /** Serves the agreement list on the port that the api_base_url setting names. */
    private fun startServer(response: MockResponse): MockWebServer {
        val url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url)
        return MockWebServer().also {
            server = it
            // The response is queued before start, so the first request the activity sends
            // receives it.
            it.enqueue(response)
            it.start(InetAddress.getByName("127.0.0.1"), url.substringAfterLast(':').trimEnd('/').toInt())
        }
    }

    /**
     * Polls every 20 ms for up to 5 s and returns silently on timeout, which leaves the assertions
     * that follow to report the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun firstStartAgreeStoresConsentStartsSdkAndOpensMain() {
        // Index 2 is sent in so that the test can check it is passed through to MainActivity
        // unchanged.
        val intent = Intent(RuntimeEnvironment.getApplication(), SplashActivityZs::class.java).putExtra("index", 2)
        val splash = launch(intent).get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val text = dialog.findViewById<TextView>(R.id.tv_agreement).text as Spanned
        assertTrue(text.contains("《隐私政策》") && text.contains("《用户服务协议》"))
        // Exactly one clickable span for each of the two bracketed titles.
        assertEquals(2, text.getSpans(0, text.length, ClickableSpan::class.java).size)

        // The agree button is a LottieAnimationView, clicked here like any other view.
        dialog.findViewById<LottieAnimationView>(R.id.tv_agree).performClick()
        assertTrue(AppConfig.isAgreementStatus())
        assertFalse(dialog.isShowing)
        // The CoreManager stub logs "init <package>" under this tag, which is the only sign here
        // that the SDK was started.
        assertTrue(ShadowLog.getLogsForTag("CoreManager").any { it.msg.startsWith("init") })

        // Together with idle(200), this shows that MainActivity opens between 2900 and 3100 ms
        // after the agree click.
        idle(2900)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(200)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("splash", next.getStringExtra("tag"))
        assertEquals(2, next.getIntExtra("index", -1))
        assertEquals(1, next.getIntExtra("fromTag", -1))
        // The splash finishes itself once it hands over to MainActivity.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun cancelOrBackOnTheDialogFinishesWithoutConsent() {
        val splash = launch().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AppConfig.isAgreementStatus())

        val second = launch().get()
        // The back key is sent to the dialog itself, to test its own key handling rather than the
        // activity's.
        ShadowDialog.getLatestDialog().onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
            android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        assertTrue(second.isFinishing)
        // The 4 s idle is past the 3 s splash delay, so no screen may open after a refusal.
        idle(4000)
        assertNull(shadowOf(second).nextStartedActivity)
    }

    @Test
    fun storedConsentSkipsTheDialogAndLeavingEarlyOpensNothing() {
        // Consent is stored before launch, so the activity must skip the dialog and go straight to
        // its timer.
        AppConfig.setAgreementStatus(true)
        val controller = launch()
        assertNull(ShadowDialog.getLatestDialog())
        idle(3000)
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)

        // The second run is destroyed 1000 ms in, and then idled past the 3 s mark. Nothing opens,
        // so the pending timer has no effect once the activity is destroyed.
        val left = launch()
        idle(1000)
        left.pause().stop().destroy()
        idle(3000)
        assertNull(shadowOf(left.get()).nextStartedActivity)
    }

    @Test
    fun baiduChannelStoresTheFixedUrls() {
        setChannel("xx_baidu_01")
        // No server is started, and the keys are read right after setup, so with this channel the
        // four URLs are stored during launch without waiting on any request.
        launch()
        assertTrue(SpUtils.getString("privacy_agreement")!!.endsWith("d2b0113e77b64e3ea9332678cad52489.html"))
        assertTrue(SpUtils.getString("user_agreement")!!.endsWith("9eaa586469f64b4b920072abaaf6df91.html"))
        assertTrue(SpUtils.getString("sdk_list_agreement")!!.endsWith("422d7ea39afe448898c771c2d5652ef5.html"))
        assertTrue(SpUtils.getString("detailed_list_agreement")!!.endsWith("30e43258fc7541edb9b37721a28d9364.html"))
    }

    @Test
    fun otherChannelStoresTheServerListByType() {
        // Types 1, 2, 7 and 8 are checked against the privacy, user, SDK-list and detailed-list
        // keys. Type 5 is also served and must overwrite none of them.
        val srv = startServer(MockResponse().setBody(
            """{"code":200,"message":"ok","data":[{"protocolType":1,"protocolUrl":"http://h/p"},
               {"protocolType":2,"protocolUrl":"http://h/u"},{"protocolType":5,"protocolUrl":"http://h/x"},
               {"protocolType":7,"protocolUrl":"http://h/s"},{"protocolType":8,"protocolUrl":"http://h/d"}]}"""))
        launch()
        // takeRequest() blocks until the activity's request arrives, which confirms the path it
        // asks for.
        assertEquals("/protocol/list", srv.takeRequest().path)
        // The response is handled off the main thread, so the test waits until the detailed-list
        // key appears before it reads all four keys.
        waitFor { SpUtils.getString("detailed_list_agreement") != null }
        assertEquals("http://h/p", SpUtils.getString("privacy_agreement"))
        assertEquals("http://h/u", SpUtils.getString("user_agreement"))
        assertEquals("http://h/s", SpUtils.getString("sdk_list_agreement"))
        assertEquals("http://h/d", SpUtils.getString("detailed_list_agreement"))
    }

    @Test
    fun failedOrRefusedRequestKeepsWhatWasStored() {
        SpUtils.putString("privacy_agreement", "http://kept")
        // The body says 500 but still carries data, so the first launch shows that a non-200 code
        // in the body leaves the stored URL alone.
        val srv = startServer(MockResponse().setBody("""{"code":500,"message":"no","data":[{"protocolType":1,"protocolUrl":"http://new"}]}"""))
        launch()
        srv.takeRequest()
        // The second launch gets an HTTP 500 with no body, which covers a failed request.
        srv.enqueue(MockResponse().setResponseCode(500))
        launch()
        srv.takeRequest()
        // There is no key change to wait for here, so a fixed pause gives the background handling
        // time to finish.
        Thread.sleep(300)
        assertEquals("http://kept", SpUtils.getString("privacy_agreement"))
    }

    @Test
    fun tappingALinkMarksTheClickAndOpensItsStoredUrl() {
        SpUtils.putString("privacy_agreement", "http://h/privacy")
        SpUtils.putString("user_agreement", "http://h/user")
        val splash = launch().get()
        val view = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agreement)
        val text = view.text as Spanned
        // The spans are sorted by their position in the text because getSpans gives no order. The
        // privacy title comes first.
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertFalse(SpUtils.getBoolean("agreementDialogIsClick", false))
        spans[0].onClick(view)
        assertTrue(SpUtils.getBoolean("agreementDialogIsClick", false))
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        // The activity may start the view Intent either itself or through the application context,
        // so both shadows are checked.
        val privacy = shadowOf(splash).nextStartedActivity ?: shadowApp.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals("http://h/privacy", privacy.dataString)
        spans[1].onClick(view)
        val user = shadowOf(splash).nextStartedActivity ?: shadowApp.nextStartedActivity
        assertEquals("http://h/user", user.dataString)
    }
}
