/*
 * Top-level Android helpers used from screens: click debouncing that keeps per-view state in view
 * tags, unit and size conversions, memory and storage readouts, permission prompting, guide-step
 * selection and ad display through CoreManager and LuckBuilder. Each of the three main-looper
 * handlers belongs to one ad kind, and every show call for that kind shares it: each call posts a
 * 5 s fallback to it, and the ad's listener clears that same queue. The guide functions compare
 * timestamps saved in SpUtils against a 30-minute window and report a step number through a
 * callback, with 0 meaning no step is due. Permission requests go from hasPermissions to a
 * PermissionDialog, then to PermissionRequester, and end in the caller's block.
 */
package app.helpers

import app.permission.PermissionRequester
import app.repo.SpUtils
import app.repo.utils.ToastUtils
import app.widget.showApWidget

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity

import com.androidx.core.CoreManager
import com.androidx.core.entry.CoreEntry
import com.androidx.support.callback.LuckResultListener
import com.androidx.support.utils.LuckBuilder
import com.androidx.utilcode.CoreAppActivityUtil
import com.base.app.App
import com.quavirix.asjahsjeiuti.guide.GuideActivity
import com.dj.battery.wuyou.R
import com.app.model.InstalledAppItem
import com.app.dialog.PermissionDialog

import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern

import org.jetbrains.anko.startActivity

const val MY_PAGE_SET_THEME_COLOR = "my_page_set_theme_color"
const val SET_THEME = "set_theme"
const val UPDATE_COLLECT_STATE = "update_collect_state"
const val HOME_PAGE_CUT = "home_page_cut"
const val MAIN_PLAZA_CUT = "main_plaza_cut"

/**
 * Request code passed to startActivityForResult when checkAndRequestPermissions opens the
 * all-files access settings screen; code that matches the result in onActivityResult must use this
 * same value.
 */
val MANAGE_FILES_REQUEST_CODE = 1111

/**
 * Each handler posts to the main thread and serves only one ad kind. A listener's
 * removeCallbacksAndMessages(null) clears the whole queue, so if two kinds shared a handler, one
 * ad could cancel the other's pending fallback.
 */
val interstitialHandler = Handler(Looper.getMainLooper())
val fullVideoHandler = Handler(Looper.getMainLooper())
val rewardVideoHandler = Handler(Looper.getMainLooper())

/**
 * Returns true only if isPermissionGranted holds for every argument; an empty argument list
 * returns true, because all() is true on empty input.
 */
inline fun hasPermissions(vararg permissions: String): Boolean {
    return permissions.all(::isPermissionGranted)
}

/**
 * Rotates about the origin with a Matrix and returns a new bitmap. When createBitmap returns a
 * different object, the source is recycled, so callers must not use bm afterwards. If createBitmap
 * hands back the same instance, that instance is the result and is kept.
 */
fun rotateBitmap(degree: Int, bm: Bitmap?): Bitmap? {
    val matrix = Matrix()
    matrix.postRotate(degree.toFloat())
    val bitmap = Bitmap.createBitmap(bm!!, 0, 0, bm.width, bm.height, matrix, true)
    if (bitmap != bm) {
        if (!bm.isRecycled)
            bm.recycle()
    }
    return bitmap
}

/**
 * Invokes block if one is given; the Activity receiver is not used.
 */
fun Activity.runCallback(block: (() -> Unit)? = null) {
    block?.invoke()
}

/**
 * Sets screenBrightness on the window's LayoutParams and assigns them back, because the
 * reassignment is what applies the change to the window. Values from 0 to 1 set the level, and a
 * negative value follows the user's system preference.
 */
fun Activity.setScreenBrightness(screenBrightness: Float) {
    val attributes = window.attributes
    attributes.screenBrightness = screenBrightness
    window.attributes = attributes
}

/**
 * Reads this app's own PackageInfo with no extra flags; a NameNotFoundException from
 * getPackageInfo is not caught here.
 */
fun Context.selfPackageInfo(): PackageInfo = this.packageManager.getPackageInfo(this.packageName, 0)


/**
 * Looks up one fixed package by name. NameNotFoundException means the package is absent and gives
 * false; any other exception propagates to the caller.
 */
fun isWeChatInstalled(context: Context):Boolean{
    var isWechat: Boolean = false
    try {
        context.packageManager.getPackageInfo("com.tencent.mm",PackageManager.GET_ACTIVITIES)
        isWechat=true
    }catch (e:PackageManager.NameNotFoundException){
        isWechat=false
    }
    return isWechat
}

/**
 * Scans the full installed-package list for the same fixed package. Any exception from the query
 * is swallowed and reported as false.
 */
fun containsWeChat(context: Context): Boolean {
    try {
        val installedPackages = context.packageManager.getInstalledPackages(0)
        for (app in installedPackages) {
            if ("com.tencent.mm" == app.packageName) {
                return true
            }
        }
    } catch (e: Exception) {
    }
    return false
}

fun Context.getColorCompat(@ColorRes resource: Int) = ContextCompat.getColor(this, resource)

fun Context.getStringOf(@StringRes textRes: Int) = this.resources.getString(textRes)

/**
 * Wraps the listener so that block receives the view typed as T; the cast holds because the
 * listener is only set on this same view.
 */
fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener {
        @Suppress("UNCHECKED_CAST") block(it as T)
    }
}

/**
 * 点击防抖：两次点击间隔小于设定时间时忽略
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    // Saves the interval in the view's tag, where clickEnable reads it on every click; a later
    // withTrigger call on the same view replaces it.
    triggerDelay = time
    setOnClickListener {
        // clickEnable records the time even for a rejected click, so rapid taps keep pushing the
        // window forward. With 600 ms, taps at 0, 400 and 800 ms fire only at 0, because each
        // later gap is 400 ms, measured from the previous tap.
        if (clickEnable()) {
            @Suppress("UNCHECKED_CAST") block(it as T)
        }
    }
}

/**
 * Sets the interval without installing a listener and returns the view for chaining; the interval
 * only takes effect through clickEnable.
 */
fun <T : View> T.withTrigger(delay: Long = 600): T {
    triggerDelay = delay
    return this
}

// 上次点击时间，保存在 view 的 tag 中
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else -601
    set(value) {
        // Stored as a boxed Long under a fixed tag key. The getter falls back to -601 when nothing
        // is stored, so with any current time the first click passes against the default 600 ms
        // interval.
        setTag(1123460103, value)
    }

// 点击间隔，保存在 view 的 tag 中
private var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else 600
    set(value) {
        // When nothing is stored, the getter returns 600, which matches the defaults of
        // clickWithTrigger and withTrigger.
        setTag(1123461123, value)
    }

/**
 * Returns whether at least triggerDelay ms have passed since the last recorded click, then records
 * this click's time whatever the answer.
 */
fun <T : View> T.clickEnable(): Boolean {
    val currentClickTime = System.currentTimeMillis()
    val enabled = currentClickTime - triggerLastTime >= triggerDelay
    triggerLastTime = currentClickTime
    return enabled
}

fun View.textOf(@StringRes resource: Int) = context.getStringOf(resource)

fun View.viewColor(@ColorRes resource: Int) = context.getColorCompat(resource)

/**
 * Resolves attr against theme into this TypedValue, with references followed, and returns its
 * resourceId. The boolean from resolveAttribute is ignored, so for an attribute that is not found,
 * the call returns whatever resourceId this TypedValue already held.
 */
fun TypedValue.resolveResourceId(attr: Int, theme: Resources.Theme): Int {
    theme.resolveAttribute(attr, this, true)
    return this.resourceId
}

/**
 * 根据时间戳得到指定格式的时间字符串
 *
 * @param pattern 时间格式，如：`yyyy-MM-dd`
 */
fun Long.formatDate(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault()).format(this)

/**
 * Converts with the system display metrics rather than an Activity's, then truncates: 1.5 at
 * density 2.75 gives 4.125, returned as 4.
 */
fun Number.dp2px(): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(), Resources.getSystem().displayMetrics
    ).toInt()
}
/**
 * Divides size by base while it stays above base, at most four times, then truncates. For example,
 * reduceByBase(5000000f, 1024f) goes to 4882.8, then to 4.77, and returns 4. After four divisions
 * the loop stops, so inputs above base to the fifth power return a number still above base.
 */
fun reduceByBase(size: Float, base: Float): Int {
    var size = size
    var i = 0
    while (size > base && i < 4) {
        size /= base
        i++
    }
    return size.toInt()
}

/**
 * Both storage permissions in one array, so hasPermissions requires all of them to be granted.
 */
val STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

val READ_STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE
)

/**
 * Inclusive at both ends: 3.randomBetween(5) gives n = 3 and nextInt(3) + 3, which lies in 3..5.
 * If max is below the receiver, n is zero or negative and nextInt throws IllegalArgumentException.
 */
fun Int.randomBetween(max: Int):Int{
    val n = max - this + 1
    return Random().nextInt(n) + this
}

/**
 * 获取可用内存大小
 */
fun availableMemory(context: Context): Long {
    // ActivityManager fills a MemoryInfo, and availMem is returned in bytes; the lookup is typed
    // as nullable, but the next line asserts that it is non-null.
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    val mi = ActivityManager.MemoryInfo() // 获取内存大小
    am!!.getMemoryInfo(mi)
    return mi.availMem
}

/**
 * 获取系统总内存大小
 */
fun totalMemoryLabel(): String {
    // Reads only the first line of /proc/meminfo, "MemTotal:" followed by a size in kB, and takes
    // the second whitespace-separated field. Any failure leaves memTotal null, and the label
    // becomes 0GB.
    var memTotal: String? = null
    try {
        val file = FileReader("/proc/meminfo")
        val bufferedReader = BufferedReader(file, 4096)
        val array = bufferedReader.readLine().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        memTotal = array[1]
        bufferedReader.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Dividing kB by 1024*1024 gives GB, which is rounded up: 5850000 kB is about 5.58, shown as
    // 6GB.
    return (if (memTotal != null) Math.ceil((memTotal.toFloat() / (1024 * 1024)).toDouble()).toInt() else 0).toString()+"GB"
}

/**
 * 剩余存储空间大小
 */
fun availableExternalSpace(): Long {
    // Measures the external storage root and multiplies blocks by block size as Long values, so
    // the product does not overflow Int.
    val statFs = StatFs(Environment.getExternalStorageDirectory().path)
    val blockSize = statFs.blockSize.toLong()
    val availableBlocks = statFs.availableBlocks.toLong()
    return availableBlocks * blockSize
}

/**
 * 总存储空间大小
 */
fun totalStorageLabel(): String {
    // Measures the data partition, not the external root that availableExternalSpace uses, and
    // rounds its total up to the nearest listed size.
    val statFs = StatFs(Environment.getDataDirectory().path)
    val blockSize = statFs.blockSizeLong
    val totalSize = statFs.blockCountLong * blockSize
    // Byte thresholds built from multiples of 1024, paired by index with unitLabelArray; the two
    // arrays must keep the same length and order.
    val unitArray = longArrayOf(
        2L * 1024 * 1024 * 1024,
        4L * 1024 * 1024 * 1024,
        8L * 1024 * 1024 * 1024,
        16L * 1024 * 1024 * 1024,
        32L * 1024 * 1024 * 1024,
        64L * 1024 * 1024 * 1024,
        128L * 1024 * 1024 * 1024,
        256L * 1024 * 1024 * 1024,
        512L * 1024 * 1024 * 1024,
        1024L * 1024 * 1024 * 1024,
        2048L * 1024 * 1024 * 1024
    )
    val unitLabelArray = arrayOf(
        "2GB",
        "4GB",
        "8GB",
        "16GB",
        "32GB",
        "64GB",
        "128GB",
        "256GB",
        "512GB",
        "1024GB",
        "2048GB"
    )
    var index = 0
    // Advances while the total exceeds the current threshold, so the first threshold at or above
    // the total wins. A total of 120 GiB passes 2 through 64, stops at 128 and gives "128GB".
    while (index < unitArray.size && totalSize > unitArray[index]) {
        if (index == unitArray.size) {
            index--
        }
        index++
    }
    return unitLabelArray[index]
}

fun Activity.showRewardVideo(block: (() -> Unit)? = null): Unit {
    // The ad is shown only when both CoreManager flags are true; otherwise any pending fallback is
    // cleared and block runs at once.
    val showReward: Boolean = CoreManager.getCoreAllIsShow() && CoreManager.isCoreTagApp()
    // With luck source 7 the full-video position stands in for the reward-video one, as the
    // native-render one does for the interstitial.
    var coreEntry: CoreEntry? = CoreManager.findCoreEntryByPositionId(CoreManager.decode(CoreManager.LUCK_FULLVIDEO))
    if (showReward) {
        LuckBuilder.Builder(
            this,
            if (CoreManager.getCoreAppLuckSource() == 7) coreEntry else CoreManager.findCoreEntryByPositionId(
                CoreManager.decode(CoreManager.LUCK_REWARDVIDEO)
            )
        )
            .addPreload(true)
            .addLuckResultListener(object : LuckResultListener {
                override fun onFinish() {
                    // removeCallbacksAndMessages(null) drops every pending post on
                    // rewardVideoHandler, not just the one from this call.
                    rewardVideoHandler.removeCallbacksAndMessages(null)
                    block?.invoke()
                }

                // Success only cancels the fallback; block then waits for onFinish.
                override fun onSuccess() {
                    rewardVideoHandler.removeCallbacksAndMessages(null)
                }
            })
            .builder()
            .start()
        // After 5 s this runs block, unless a listener callback has already cleared the handler.
        // If the ad finishes after the fallback has fired, onFinish runs block a second time.
        rewardVideoHandler.postDelayed({
            block?.invoke()
        }, 5000)
    } else{
        rewardVideoHandler.removeCallbacksAndMessages(null)
        block?.invoke()
    }
}

fun Activity.showFullVideo(block: (() -> Unit)? = null): Unit {
    // Uses the same gate as showRewardVideo, but always uses the full-video position, whatever the
    // luck source.
    val showFull: Boolean = CoreManager.getCoreAllIsShow() && CoreManager.isCoreTagApp()
    if (showFull){
        LuckBuilder.Builder(this,CoreManager.findCoreEntryByPositionId(CoreManager.decode(CoreManager.LUCK_FULLVIDEO)))
            .addPreload(true)
            .addLuckResultListener(object :LuckResultListener{
                override fun onFinish() {
                    fullVideoHandler.removeCallbacksAndMessages(null)
                    block?.invoke()
                }

                override fun onSuccess() {
                    fullVideoHandler.removeCallbacksAndMessages(null)
                }

            }).builder().start()
        // Same 5 s fallback as the reward video, on fullVideoHandler.
        fullVideoHandler.postDelayed({
            block?.invoke()
        },5000)
    }else{
        fullVideoHandler.removeCallbacksAndMessages(null)
        block?.invoke()
    }

}

fun Activity.showInterstitial(block: (() -> Unit)? = null): Unit {
    val showIner: Boolean = CoreManager.getCoreAllIsShow() && CoreManager.isCoreTagApp()
    if (showIner){
        LuckBuilder.Builder(this,if (CoreManager.getCoreAppLuckSource() == 7) CoreManager.findCoreEntryByPositionId(CoreManager.decode(CoreManager.LUCK_NATIVE_RENDER)) else CoreManager.findCoreEntryByPositionId(CoreManager.decode(CoreManager.LUCK_INTERSTITIAL)))
            .addPreload(true)
            .addLuckResultListener(object :LuckResultListener{
                override fun onFinish() {
                    interstitialHandler.removeCallbacksAndMessages(null)
                    block?.invoke()
                }

                override fun onSuccess() {
                    interstitialHandler.removeCallbacksAndMessages(null)
                }

            }).builder().start()
        // Same 5 s fallback, on interstitialHandler.
        interstitialHandler.postDelayed({
            block?.invoke()
        },5000)
    }else{
        interstitialHandler.removeCallbacksAndMessages(null)
        block?.invoke()
    }

}

/**
 * When the same gate passes, renders a native ad into view with the given type. No callback or
 * fallback timer is involved, and when the gate is closed the container is left untouched.
 */
fun Activity.showNativeAd(view:ViewGroup,type: Int = 0){
    val showNative: Boolean = CoreManager.getCoreAllIsShow() && CoreManager.isCoreTagApp()
    if (showNative){
        LuckBuilder.Builder(this,CoreManager.findCoreEntryByPositionId(CoreManager.decode(CoreManager.LUCK_NATIVE)))
            .addPreload(true)
            .addContainer(view)
            .addType(type)
            .builder().start()
    }
}

/**
 * block is tied only to the onConfirm of the dialog built with type.
 */
fun Activity.showConfirmDialog(type: Int, block: (() -> Unit)? = null) {
    val dialog = PermissionDialog(this, type)
    dialog.setOnClickAgree(object : PermissionDialog.OnClickListen {
        override fun onConfirm() {
            block?.invoke()
        }
    })
    dialog.show()
}

/**
 * Nullable callback type, so callers can leave out the result block.
 */
typealias OnPermissionResult = (() -> Unit)?

public fun FragmentActivity.checkAndRequestPermissions(
    needManageFiles: Boolean = false,
    permissions: Array<String>,
    requestCode: Int = 1,
    block: OnPermissionResult = null
) {
    //android 11以上并且需要管理文件权限时
    if (needManageFiles && requestCode==2) {
        // Reached only when needManageFiles is set and requestCode is 2. On R and above, all-files
        // access replaces runtime permissions entirely; below R, the runtime-permission flow runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                val dialog = PermissionDialog(this, requestCode)
                dialog.setOnClickAgree(object : PermissionDialog.OnClickListen {
                    override fun onConfirm() {
                        val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        // The result arrives in the Activity's onActivityResult under
                        // MANAGE_FILES_REQUEST_CODE; block is not invoked on this path.
                        startActivityForResult(intent, MANAGE_FILES_REQUEST_CODE)
                    }
                })
                dialog.show()
            } else {
                block?.invoke()
            }
        } else {
            // havePermission holds when any listed permission is not yet granted, and only then is
            // the explanation dialog shown first.
            val havePermission = !hasPermissions(*permissions)
            if (havePermission) {
                val dialog = PermissionDialog(this, requestCode)
                dialog.setOnClickAgree(object : PermissionDialog.OnClickListen {
                    override fun onConfirm() {
                        PermissionRequester(this@checkAndRequestPermissions)
                            .request(*permissions)
                            .subscribe { result ->
                                if (result.granted) {
                                    block?.invoke()
                                } else {

                                    // A denial shows a new dialog with the same requestCode but no
                                    // agree handler, so block is not reached from it.
                                    PermissionDialog(this@checkAndRequestPermissions, requestCode).show()
                                }
                            }
                    }
                })
                dialog.show()
            } else {
                block?.invoke()
            }
        }
    } else {
        //普通权限的情况
        val havePermission = !hasPermissions(*permissions)
        if (havePermission) {
            val dialog = PermissionDialog(this, requestCode)
            dialog.setOnClickAgree(object : PermissionDialog.OnClickListen {
                override fun onConfirm() {
                    PermissionRequester(this@checkAndRequestPermissions)
                        .request(*permissions)
                        .subscribe { result ->
                            if (result.granted) {
                                block?.invoke()
                            } else {

                                PermissionDialog(this@checkAndRequestPermissions, requestCode).show()
                            }
                        }
                }
            })
            dialog.show()
        } else {
            block?.invoke()
        }
    }
}

/**
 * 是否存在这个路径
 */
fun isPathExists(path: String): Boolean {
    // Returns File.exists(), which is true for files and directories alike.
    val file = File(path)
    return if (file.exists()) {
        true
    } else false
}

/**
 * Below R this only runs block. On R and above, block runs only with all-files access; without it,
 * a toast is shown instead.
 */
fun checkStorageAccess(block: OnPermissionResult = null) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
        ToastUtils.toast("无法使用文件权限")
    } else {
        block?.invoke()
    }
}

/**
 * Opens GuideActivity only on first install and only when CoreAppActivityUtil tracks no existing
 * instance; the current Activity is finished in both branches. Nothing here clears the
 * isFirstInstallApp flag.
 */
fun Activity.openGuideAndFinish() {
    if (SpUtils.getBoolean("isFirstInstallApp", true)) {
        if (CoreAppActivityUtil.getInstance().getActivity(GuideActivity::class.java) == null) {
            startActivity<GuideActivity>()
        }
        finish()
    } else {
        finish()
    }
}

/**
 * The result depends only on whether the class loads: Class.forName either returns a class or
 * throws, so a thrown exception gives false.
 */
fun isHarmonyOs(): Boolean {
    return try {
        val hClass: Class<*> = Class.forName("ohos.utils.system.SystemCapability")
        hClass != null
    } catch (e: Exception) {
        false
    }
}

/**
 * Below M there are no runtime permissions, so every permission counts as granted; from M on, the
 * check uses the application context from App.getInstance().
 */
fun isPermissionGranted(permission: String)
    = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        || ContextCompat.checkSelfPermission(App.getInstance(), permission) == PackageManager.PERMISSION_GRANTED

/**
 * Focus is requested first because showSoftInput works on the focused view; SHOW_IMPLICIT marks
 * the request as not explicitly made by the user.
 */
fun View.showKeyboard() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
        this,
        InputMethodManager.SHOW_IMPLICIT
    )
}

/**
 * Uses this view's window token, so it only has an effect while the view is attached; flags of 0
 * hide the keyboard however it was shown.
 */
fun View.hideKeyboard(){
    (this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
        this.windowToken,
        0
    )
}

/**
 * Null or empty input returns an empty string without parsing; otherwise legacy mode separates
 * block-level elements with blank lines.
 */
fun String?.htmlToText(): CharSequence {
    return if (isNullOrEmpty()) "" else HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * Accepts exactly 11 digits, where the first is 1 and the second is 3 to 9: 13812345678 passes and
 * 12812345678 fails. A null argument makes matcher throw, which is caught and reported as false.
 */
fun isPhoneNumber(mobiles: String?): Boolean{
    var isPhone: Boolean = false
    try {
        val p = Pattern.compile("^1[3-9]\\d{9}$") //此表达式用于匹配11位数字，且以13-19作为前缀的号码段。
        val m = p.matcher(mobiles)
        isPhone = m.matches()
    } catch (e: Exception) {
        isPhone = false
    }
    return isPhone
}

/**
 * Writes a JPEG at quality 100 and returns compress()'s result, but only when flush and close also
 * succeed. A missing or unwritable path throws FileNotFoundException and returns false.
 */
fun saveBitmap(bm: Bitmap, savePath: File?): Boolean {
    var fos: FileOutputStream? = null
    var saveResult = false
    try {
        fos = FileOutputStream(savePath)
        val compressed = bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.flush()
        fos.close()
        saveResult = compressed
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        // On an I/O failure the stream is closed so the file descriptor is released; the result
        // stays false.
        try { fos?.close() } catch (ignored: IOException) {}
    }
    return saveResult
}

/**
 * -1 means no layout, and the group itself is returned. When attachToRoot is true, inflate returns
 * the root (this), not the new child.
 */
fun ViewGroup.inflateView(@LayoutRes layoutRes: Int, attachToRoot: Boolean = true): View {
    return if (layoutRes == -1) {
        this
    } else LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

/**
 * Passes the number of the first guide key whose stored time is more than 30 minutes old, checked
 * in order 1 to 5, or 0 when none is due. For a home dialog, the step numbered source is skipped,
 * so the caller is never handed back that step. With source 2 and only the keys for steps 2 and 4
 * stale, the result is 4. A source outside 1 to 5 invokes nothing.
 */
fun FragmentActivity.showGuideDialog(isHomeDialog:Boolean = false,source:Int = 0,block:((source:Int) -> Unit)? = null){
    if (!isHomeDialog){
        // 30 * 60 * 1000 is a 30-minute window in milliseconds, compared with the timestamp stored
        // under each key.
        if (Date().time - SpUtils.getLong("guide_pmsd_time") > 30 * 60 * 1000) {
            block?.invoke(1)
        } else if (Date().time - SpUtils.getLong("guide_gcbh_time") > 30 * 60 * 1000) {
            block?.invoke(2)
        } else if (Date().time - SpUtils.getLong("guide_dcsp_time") > 30 * 60 * 1000) {
            block?.invoke(3)
        } else if (Date().time - SpUtils.getLong("guide_wlhd_time") > 30 * 60 * 1000) {
            block?.invoke(4)
        } else if (Date().time - SpUtils.getLong("guide_sjjs_time") > 30 * 60 * 1000) {
            block?.invoke(5)
        } else {
           block?.invoke(0)
        }
    }else{
        if (source==1){
            if (Date().time - SpUtils.getLong("guide_gcbh_time") > 30 * 60 * 1000) {
                block?.invoke(2)
            } else if (Date().time - SpUtils.getLong("guide_dcsp_time") > 30 * 60 * 1000) {
                block?.invoke(3)
            } else if (Date().time - SpUtils.getLong("guide_wlhd_time") > 30 * 60 * 1000) {
                block?.invoke(4)
            } else if (Date().time - SpUtils.getLong("guide_sjjs_time") > 30 * 60 * 1000) {
                block?.invoke(5)
            } else {
                block?.invoke(0)
            }
        }else if (source==2){
            if (Date().time - SpUtils.getLong("guide_pmsd_time") > 30 * 60 * 1000) {
                block?.invoke(1)
            } else if (Date().time - SpUtils.getLong("guide_dcsp_time") > 30 * 60 * 1000) {
                block?.invoke(3)
            } else if (Date().time - SpUtils.getLong("guide_wlhd_time") > 30 * 60 * 1000) {
                block?.invoke(4)
            } else if (Date().time - SpUtils.getLong("guide_sjjs_time") > 30 * 60 * 1000) {
                block?.invoke(5)
            } else {
                block?.invoke(0)
            }
        }else if (source==3){
            if (Date().time - SpUtils.getLong("guide_pmsd_time") > 30 * 60 * 1000) {
                block?.invoke(1)
            } else if (Date().time - SpUtils.getLong("guide_gcbh_time") > 30 * 60 * 1000) {
                block?.invoke(2)
            } else if (Date().time - SpUtils.getLong("guide_wlhd_time") > 30 * 60 * 1000) {
                block?.invoke(4)
            } else if (Date().time - SpUtils.getLong("guide_sjjs_time") > 30 * 60 * 1000) {
                block?.invoke(5)
            } else {
                block?.invoke(0)
            }
        }else if (source==4){
            if (Date().time - SpUtils.getLong("guide_pmsd_time") > 30 * 60 * 1000) {
                block?.invoke(1)
            } else if (Date().time - SpUtils.getLong("guide_gcbh_time") > 30 * 60 * 1000) {
                block?.invoke(2)
            } else if (Date().time - SpUtils.getLong("guide_dcsp_time") > 30 * 60 * 1000) {
                block?.invoke(3)
            } else if (Date().time - SpUtils.getLong("guide_sjjs_time") > 30 * 60 * 1000) {
                block?.invoke(5)
            } else {
                block?.invoke(0)
            }
        }else if (source==5){
            if (Date().time - SpUtils.getLong("guide_pmsd_time") > 30 * 60 * 1000) {
                block?.invoke(1)
            } else if (Date().time - SpUtils.getLong("guide_gcbh_time") > 30 * 60 * 1000) {
                block?.invoke(2)
            } else if (Date().time - SpUtils.getLong("guide_dcsp_time") > 30 * 60 * 1000) {
                block?.invoke(3)
            } else if (Date().time - SpUtils.getLong("guide_wlhd_time") > 30 * 60 * 1000) {
                block?.invoke(4)
            } else {
                block?.invoke(0)
            }
        }
    }

}

/**
 * Counts how many of four keys are older than 30 minutes, so the result is 0 to 4. These are the
 * same keys that checkMainGuide numbers 1 to 4.
 */
fun FragmentActivity.countExpiredMainGuides():Int{
    var count: Int = 0
    if (Date().time - SpUtils.getLong("guide_pmsd_time") > 30 * 60 * 1000) {
        count += 1
    }
    if (Date().time - SpUtils.getLong("guide_cool_time") > 30 * 60 * 1000) {
        count += 1
    }
    if (Date().time - SpUtils.getLong("guide_gcbh_time") > 30 * 60 * 1000) {
        count += 1
    }
    if (Date().time - SpUtils.getLong("guide_dcsp_time") > 30 * 60 * 1000) {
        count += 1
    }
    return count
}

/**
 * Passes the number of the first stale key, in the order guide_pmsd_time, guide_cool_time,
 * guide_gcbh_time, guide_dcsp_time. In showGuideDialog, guide_gcbh_time is 2 and guide_dcsp_time
 * is 3, so the two functions' callback values are not interchangeable.
 */
fun FragmentActivity.checkMainGuide(block:((source:Int) -> Unit)? = null){
    if (Date().time - SpUtils.getLong("guide_pmsd_time") > 30 * 60 * 1000) {
        block?.invoke(1)
    } else if (Date().time - SpUtils.getLong("guide_cool_time") > 30 * 60 * 1000) {
        block?.invoke(2)
    } else if (Date().time - SpUtils.getLong("guide_gcbh_time") > 30 * 60 * 1000) {
        block?.invoke(3)
    } else if (Date().time - SpUtils.getLong("guide_dcsp_time") > 30 * 60 * 1000) {
        block?.invoke(4)
    } else {
        block?.invoke(0)
    }
}

/**
 * Requires pinning support, CoreManager.isCoreMarker(), Android O or later and a non-null context;
 * failures from showApWidget are swallowed.
 */
fun Context?.requestPinWidget(){
    if (isWidgetPinSupported()&& CoreManager.isCoreMarker()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this != null) {
            try {
                showApWidget(this)
            } catch (e: Exception) {
            }
        }
    }
}

/**
 * A stored isCreateAppWidget of true turns the request off before any system query. Below O,
 * pinning is unavailable; otherwise the launcher's support flag decides.
 */
fun Context?.isWidgetPinSupported(): Boolean {
    if (SpUtils.getBoolean("isCreateAppWidget",false)){
        return false
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return false
    }
    val appWidgetManager = AppWidgetManager.getInstance(this)
    return appWidgetManager.isRequestPinAppWidgetSupported
}

/**
 * Same first-stale-wins pattern over a second set of four keys, numbered 1 to 4 in the order
 * checked; passes 0 when all were set within the last 30 minutes.
 */
fun FragmentActivity.checkGuideAutoStep(block:((source:Int) -> Unit)? = null){
    if (Date().time - SpUtils.getLong("guide_xthdyh_time") > 30 * 60 * 1000) {
        block?.invoke(1)
    } else if (Date().time - SpUtils.getLong("guide_sdgl_time") > 30 * 60 * 1000) {
        block?.invoke(2)
    } else if (Date().time - SpUtils.getLong("guide_dcjkbh_time") > 30 * 60 * 1000) {
        block?.invoke(3)
    } else if (Date().time - SpUtils.getLong("guide_yxhd_time") > 30 * 60 * 1000) {
        block?.invoke(4)
    } else {
        block?.invoke(0)
    }
}

/**
 * Passes 0 when the key for index is stale, older than 30 minutes, and 1 when it is recent.
 * Indexes outside 1 to 4, including the default 0, invoke nothing.
 */
fun FragmentActivity.checkGuideByIndex(index:Int = 0,block:((source:Int) -> Unit)? = null){
   when(index){
       1->{
           if (Date().time - SpUtils.getLong("guide_xthdyh_time") > 30 * 60 * 1000) {
               block?.invoke(0)
           } else {
               block?.invoke(1)
           }
       }
       2->{
           if (Date().time - SpUtils.getLong("guide_sdgl_time") > 30 * 60 * 1000) {
               block?.invoke(0)
           } else {
               block?.invoke(1)
           }
       }
       3->{
           if (Date().time - SpUtils.getLong("guide_dcjkbh_time") > 30 * 60 * 1000) {
               block?.invoke(0)
           } else {
               block?.invoke(1)
           }
       }
       4->{
           if (Date().time - SpUtils.getLong("guide_yxhd_time") > 30 * 60 * 1000) {
               block?.invoke(0)
           } else {
               block?.invoke(1)
           }
       }
   }
}

/**
 * Counts the stale keys among those checkGuideAutoStep uses, giving 0 to 4.
 */
fun FragmentActivity.countExpiredGuides():Int{
    var count: Int = 0
    if (Date().time - SpUtils.getLong("guide_xthdyh_time") > 30 * 60 * 1000) {
        count +=1
    }
    if (Date().time - SpUtils.getLong("guide_sdgl_time") > 30 * 60 * 1000) {
        count +=1
    }
    if (Date().time - SpUtils.getLong("guide_dcjkbh_time") > 30 * 60 * 1000) {
        count +=1
    }
    if (Date().time - SpUtils.getLong("guide_yxhd_time") > 30 * 60 * 1000) {
        count +=1
    }
    return count
}

/**
 * 获取已安装的非系统应用列表，没有时返回默认列表
 */
@SuppressLint("WrongConstant")
fun FragmentActivity.loadInstalledApps(count: Int = 12): List<InstalledAppItem> {
    val appItemList: MutableList<InstalledAppItem> = ArrayList()
    val packageManager: PackageManager = packageManager
    // MATCH_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data.
    @SuppressLint("WrongConstant") val installedPackages =
        packageManager.getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES)
    for (info in installedPackages) {
        //过滤系统应用
        if (info.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
            continue
        }
        // The size check comes after the label and icon loads, so the loop stops at the first
        // non-system package met after count items are collected.
        val appName = info.loadLabel(packageManager).toString()
        val packageName = info.packageName
        val logo = info.loadIcon(packageManager)
        if (appItemList.size == count) {
            break
        }
        //过滤指定包名的应用
        if (!"com.dj.battery.wuyou".equals(packageName) && !"com.cmic.mmnes".equals(packageName) && !packageName.equals("com.xd.clear.photosynthesis")) {
            if (logo != null && !appName.isNullOrEmpty()) {
                appItemList.add(InstalledAppItem(appName, packageName, logo, false))
            }
        }
    }
    // When nothing qualifies, four bundled entries with empty package names are used instead; any
    // caller that acts on packageName must handle the empty value.
    if (appItemList.size==0){
        appItemList.add(InstalledAppItem("微信","",this.resources.getDrawable(R.mipmap.im_weixin, null),false))
        appItemList.add(InstalledAppItem("抖音","",this.resources.getDrawable(R.mipmap.im_douyin, null),false))
        appItemList.add(InstalledAppItem("支付宝","",this.resources.getDrawable(R.mipmap.im_zhifubao, null),false))
        appItemList.add(InstalledAppItem("钉钉","",this.resources.getDrawable(R.mipmap.im_dingding, null),false))
    }
    // The shuffle happens after selection, so which apps are picked follows the package manager's
    // order, and only their display order is random.
    Collections.shuffle(appItemList)
    println("返回数据的个数" + appItemList.size)
    return appItemList
}

/**
 * 获取apk文件的图标
 */
@SuppressLint("WrongConstant")
fun loadApkIcon(context: Context, sourceDir: String?): Drawable? {
    var icon: Drawable? = null
    val pm: PackageManager = context.packageManager
    //获得这个路径下的应用程序Apk包的信息
    val info: PackageInfo? = pm.getPackageArchiveInfo(sourceDir!!, PackageManager.GET_ACTIVITIES)
    if (info != null) {
        val appInfo = info.applicationInfo
        // For an archive that is not installed, these paths are pointed at the file before
        // loadIcon, so its resources are read from the file itself.
        appInfo.sourceDir = sourceDir
        appInfo.publicSourceDir = sourceDir
        try {
            // An OutOfMemoryError while loading leaves icon null. A null sourceDir throws at the
            // !! above, and a file that cannot be parsed gives null info and a null icon.
            icon = appInfo.loadIcon(pm)
        } catch (e: OutOfMemoryError) {
        }
    }
    return icon
}
