/*
 * Builds SplashActivityZs, waits on the wall clock for the background request, then advances the
 * main looper four seconds so the splash timers fire. It then collects the visible texts of the
 * window, and of the dialog if one is still showing, and draws both into one bitmap with the
 * dialog centred over the window. Last, it reports the next started activity, if there is one.
 */
package com.dj.battery.wuyou

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dj.battery.wuyou.ui.splash.SplashActivityZs
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start command (README): launches the launcher activity as the system would, lets the app's own
 * timers run, prints what the window and any dialog show and writes target/screenshots/start.png.
 * Run by name only; Surefire's default patterns do not pick it up.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Walks the view tree depth first. It keeps only TextViews that are shown and not empty, so
     * hidden branches and blank labels are left out. Buttons are TextViews and are included.
     */
    private fun texts(view: View, out: MutableList<String>) {
        if (view is TextView && view.isShown && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        Thread.sleep(1500) // the agreement list request runs on its own thread
        // Four seconds on the looper clock is enough for a 3 s splash timer to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        val window = mutableListOf<String>()
        texts(activity.window.decorView, window)
        println("window: $window")
        // A dialog that was dismissed is skipped, so only a dialog still on screen is printed and
        // drawn.
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val decor = activity.window.decorView
        // At xhdpi, 2 px per dp, the 360 by 640 dp qualifiers give a window of at most 720 by 1280
        // px.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        if (dialog != null) {
            val shown = mutableListOf<String>()
            texts(dialog.window!!.decorView, shown)
            println("dialog: $shown")
            val dialogView = dialog.window!!.decorView
            // Centres the dialog on the canvas. For example, a 720 px window and a 600 px dialog
            // give an x offset of 60. The dialog window's own position is not used.
            canvas.translate((decor.width - dialogView.width) / 2f, (decor.height - dialogView.height) / 2f)
            dialogView.draw(canvas)
        }
        println("next screen: ${shadowOf(activity).nextStartedActivity?.component?.className}")
        val out = File("target/screenshots/start.png")
        // The path is relative to the working directory, so the folder is created wherever the
        // test runs.
        out.parentFile!!.mkdirs()
        // PNG is lossless, so the quality value of 100 is ignored.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }
}
