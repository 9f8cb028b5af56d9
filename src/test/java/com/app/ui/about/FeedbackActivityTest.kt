package com.app.ui.about

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.repo.SpUtils
import com.dj.battery.wuyou.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        val url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url)
        server = MockWebServer()
        // The port is the text after the last ':' with trailing '/' removed; a value ending in
        // ":8080/" gives 8080. Any path after the port would make toInt throw.
        server.start(InetAddress.getByName("127.0.0.1"), url.substringAfterLast(':').trimEnd('/').toInt())
    }

    @After
    fun tearDown() {
        server.shutdown()
        stopKoin()
    }

    private fun open() = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()

    private fun FeedbackActivity.fill(phone: String, content: String) {
        findViewById<EditText>(R.id.et_phone).setText(phone)
        findViewById<EditText>(R.id.et_idea).setText(content)
    }

    /**
     * The submit control is a TextView that acts through its click listener.
     */
    private fun FeedbackActivity.commit() = findViewById<TextView>(R.id.tv_commit).performClick()

    /** Lets the request's IO thread and the main looper run until the condition holds or 5 s pass. */
    private fun runUntil(condition: () -> Boolean) {
        // The loop simply stops at the deadline, so callers assert the condition again afterwards.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep gives the request's IO thread time to deliver before the next looper pass.
            Thread.sleep(20)
        }
    }

    @Test
    fun validFeedbackIsPostedAndTheReplyShownThenTheScreenCloses() {
        // Set before the screen opens so that it is sent as deviceId.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // The data string in this code-200 reply is what the toast later shows.
        server.enqueue(MockResponse().setBody("""{"code":200,"message":"ok","data":"已收到第1条"}"""))
        val activity = open()
        // Choosing rb_gz is what makes feedbackType 3 in the body.
        activity.findViewById<RadioGroup>(R.id.rg_feedback).check(R.id.rb_gz)
        // The content has surrounding spaces, and the body carries it trimmed.
        activity.fill("13812345678", "  耗电太快  ")
        activity.commit()

        // takeRequest returns null after 5 s with no request, and the !! then fails the test.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/feedback", request.path)
        val body = JSONObject(request.body.readUtf8())
        assertEquals("wysd", body.getString("appSource"))
        assertEquals("1.0.0", body.getString("appVersion"))
        assertEquals("device-1", body.getString("deviceId"))
        assertEquals("耗电太快", body.getString("content"))
        assertEquals("13812345678", body.getString("contactInformation"))
        assertEquals(3, body.getInt("feedbackType"))
        runUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals("已收到第1条", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wrongPhoneOrBlankContentIsRefusedWithoutSending() {
        val activity = open()
        // One number has ten digits and the other starts with "12"; both get the same phone toast.
        for (phone in listOf("1381234567", "12812345678")) {
            activity.fill(phone, "内容")
            activity.commit()
            assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        }
        // Content made only of spaces counts as blank even with a valid phone.
        activity.fill("13812345678", "   ")
        activity.commit()
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // None of the refused submits reached the server.
        assertEquals(0, server.requestCount)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun serverErrorOrOtherCodeLeavesTheScreenOpen() {
        // The first submit gets HTTP 500 and the second gets a body with code 400, used in that
        // order.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("""{"code":400,"message":"content is empty","data":null}"""))
        val activity = open()
        activity.fill("13812345678", "内容")
        repeat(2) {
            activity.commit()
            server.takeRequest(5, TimeUnit.SECONDS)
            // Gives the reply time to reach the main looper before idling it.
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(2, server.requestCount)
        assertFalse(activity.isFinishing)
        // No toast is shown in this test at all, for either reply.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun typeButtonsLengthWarningContactDialogAndBack() {
        val activity = open()
        val color = { id: Int -> activity.findViewById<RadioButton>(id).currentTextColor }
        val chosen = activity.getColor(R.color.color_333333)
        val other = activity.getColor(R.color.color_999999)
        // Only the checked button gets color_333333, and rb_ts sets feedbackType 2 while rb_qt
        // sets 99.
        activity.findViewById<RadioGroup>(R.id.rg_feedback).check(R.id.rb_ts)
        assertEquals(2, activity.feedbackType)
        assertEquals(listOf(other, chosen, other, other), listOf(R.id.rb_jy, R.id.rb_ts, R.id.rb_gz, R.id.rb_qt).map(color))
        activity.findViewById<RadioGroup>(R.id.rg_feedback).check(R.id.rb_qt)
        assertEquals(99, activity.feedbackType)

        // 199 characters raise no toast, while 200 triggers the limit toast.
        activity.findViewById<EditText>(R.id.et_idea).setText("字".repeat(199))
        assertNull(ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.et_idea).setText("字".repeat(200))
        assertEquals("已达到最大输入限制", ShadowToast.getTextOfLatestToast())

        // tv_lxkf opens a dialog whose tv_copy puts "123456789" on the clipboard and whose iv_fock
        // closes it.
        activity.findViewById<TextView>(R.id.tv_lxkf).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_copy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text)
        dialog.findViewById<android.view.View>(R.id.iv_fock).performClick()
        assertFalse(dialog.isShowing)

        activity.findViewById<android.view.View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aboutShowsTheVersionStoresItsFlagsAndBackCloses() {
        // The about screen prefixes the version with "V" and sets both isFirst and isFirst2 in
        // SpUtils.
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        assertEquals("关于我们", about.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(SpUtils.getBoolean("isFirst", false) && SpUtils.getBoolean("isFirst2", false))
        about.findViewById<android.view.View>(R.id.iv_back).performClick()
        assertTrue(about.isFinishing)
    }
}
