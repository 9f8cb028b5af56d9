/*
 * Shows a permission-explanation dialog at 80% of the screen width, with no enter or exit
 * animation and body text chosen by type. The caller registers an OnClickListen through
 * setOnClickAgree before the user taps. Confirm calls onConfirm and then dismisses, while cancel
 * only dismisses.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.helpers.click
import com.quavirix.asjahsjeiuti.basesgegh.BaseDialog
import com.dj.battery.wuyou.R

/**
 * A type of 1 picks the camera text, 2 the storage text and 3 the location text; any other value,
 * including the default 0, keeps the text from the layout.
 */
class PermissionDialog(private val mContext: Context, var type: Int = 0) : BaseDialog(mContext) {

    var onClickListen: OnClickListen? = null

    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override val contentViewId: Int
        get() = R.layout.js_dialog_permission

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_sure).click {
            // With no listener set, confirm just closes the dialog.
            this.onClickListen?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.tv_content).setText("需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能")
            }

            2 -> {
                findViewById<TextView>(R.id.tv_content).setText("需要访问您的“存储权限”，提供全面的管理文件服务，请开启权限")
            }

            3 -> {
                findViewById<TextView>(R.id.tv_content).setText("需要获取位置权限")
            }
        }

    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    interface OnClickListen {
        fun onConfirm()
    }


}
