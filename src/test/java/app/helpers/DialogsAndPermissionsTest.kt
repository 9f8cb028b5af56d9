/*
 * Robolectric tests for checkAndRequestPermissions, checkStorageAccess and the app's dialogs. A
 * missing permission first shows an explanation dialog whose wording follows the request code. Its
 * confirm button then starts the system request, or the settings screen for all-files access, and
 * the block runs only on a grant. latestText reads a view from the most recent dialog, and Koin is
 * stopped after each test so the next App can start it.
 */
package app.helpers

import android.Manifest
import android.app.AppOpsManager
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.TextView
import com.app.dialog.ConfirmDialog
import com.app.dialog.PermissionDialog
import com.app.dialog.RevokeConsentDialog
import com.dj.battery.wuyou.R
import com.quavirix.asjahsjeiuti.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class DialogsAndPermissionsTest {
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private val camera = arrayOf(Manifest.permission.CAMERA)

    @After
    fun tearDown() = stopKoin()

    private fun latestText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    /**
     * Stands in for the system's reply to the last request, with one grant or denial result for
     * each requested permission.
     */
    private fun answer(granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // as the system's answer does, this ends the pending request
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
    }

    @Test
    fun grantedPermissionsRunTheBlockWithoutADialog() {
        // With camera already granted, the block runs at once and no dialog is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*camera)
        var runs = 0
        activity.checkAndRequestPermissions(permissions = camera) { runs++ }
        assertEquals(1, runs)
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun missingPermissionsAskThroughTheDialogThenTheSystem() {
        var runs = 0
        activity.checkAndRequestPermissions(permissions = camera) { runs++ }
        // The default request code picks the camera wording.
        assertTrue(latestText(R.id.tv_content).contains("相机权限"))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        // Confirming starts a system request for exactly the camera permission.
        assertEquals(camera.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        answer(granted = true)
        assertEquals(1, runs)

        activity.checkAndRequestPermissions(permissions = camera, requestCode = 3) { runs++ }
        // Code 3 picks the location wording although camera is requested, so the text follows the
        // code, not the permissions.
        assertEquals("需要获取位置权限", latestText(R.id.tv_content))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        answer(granted = false)
        assertEquals(1, runs)
        // After a denial the block stays unrun, and a dialog with the same wording is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("需要获取位置权限", latestText(R.id.tv_content))
    }

    @Test
    fun allFilesAccessOpensItsSettingsScreenAndStorageCheckToasts() {
        val app = RuntimeEnvironment.getApplication()
        ShadowEnvironment.addExternalDir("sdcard")
        // Setting the all-files op to ignored makes that access count as missing.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_IGNORED)
        var runs = 0
        // Request code 2 picks the storage wording.
        activity.checkAndRequestPermissions(true, STORAGE_PERMISSIONS, 2) { runs++ }
        assertTrue(latestText(R.id.tv_content).contains("存储权限"))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        // Confirming opens the all-files settings screen for a result under
        // MANAGE_FILES_REQUEST_CODE, and the block is not run yet.
        assertEquals(MANAGE_FILES_REQUEST_CODE, settings.requestCode)
        assertEquals(0, runs)

        checkStorageAccess { runs++ }
        // With access still missing, the check shows a toast and skips its block.
        assertEquals("无法使用文件权限", ShadowToast.getTextOfLatestToast())
        assertEquals(0, runs)
    }

    @Test
    fun confirmDialogShowsItsStringsAndReportsBothButtons() {
        // The arguments fill title, content, confirm and cancel, in the order the next assertion
        // lists them.
        val dialog = ConfirmDialog(activity, "标题", "内容", "好的", "算了")
        val said = mutableListOf<String>()
        dialog.setOnClickAgree(object : ConfirmDialog.OnClickListen {
            override fun onCancel() {
                said.add("cancel")
            }

            override fun onAgree() {
                said.add("agree")
            }
        })
        dialog.show()
        assertEquals(listOf("标题", "内容", "好的", "算了"), listOf(R.id.tv_title, R.id.tv_content, R.id.tv_sure, R.id.tv_cancel).map { latestText(it) })
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        dialog.findViewById<TextView>(R.id.tv_cancel).performClick()
        // Confirm reports onAgree and cancel reports onCancel, in the order of the taps.
        assertEquals(listOf("agree", "cancel"), said)
    }

    @Test
    fun permissionAndRevokeDialogsCallTheirListenerAndClose() {
        var confirmed = 0
        val permission = PermissionDialog(activity, 2)
        permission.setOnClickAgree(object : PermissionDialog.OnClickListen {
            override fun onConfirm() {
                confirmed++
            }
        })
        permission.show()
        permission.findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals(1, confirmed)
        // Confirming calls onConfirm once and closes the dialog.
        assertFalse(permission.isShowing)

        val revoke = RevokeConsentDialog(activity)
        revoke.setSureListen(object : RevokeConsentDialog.OnClickListen {
            override fun onConfirm() {
                confirmed++
            }
        })
        revoke.show()
        val text = revoke.findViewById<TextView>(R.id.tv_content).text.toString()
        assertTrue(text.startsWith("撤销同意隐私政策及用户协议后") && text.endsWith("的服务。确定撤销?"))
        // Splitting on the app name gives one more part than the number of times it appears, so 4
        // parts mean 3 appearances.
        assertEquals(3, text.split(activity.getString(R.string.app_name)).size - 1)
        revoke.findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals(2, confirmed)
        assertFalse(revoke.isShowing)

        activity.showConfirmDialog(1) { confirmed++ }
        assertTrue(latestText(R.id.tv_content).contains("相机权限"))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).performClick()
        // Cancel closes the dialog without running the block; confirm then runs it, taking the
        // count to 3.
        assertEquals(2, confirmed)
        activity.showConfirmDialog(1) { confirmed++ }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals(3, confirmed)
    }
}
