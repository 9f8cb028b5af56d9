/*
 * Asks the user to confirm revoking consent to the privacy policy and user agreement, at 80% width
 * with no animations. It shows a native ad in the layout's content frame and a message built from
 * fixed text with the app name inserted three times. Confirm calls the OnClickListen registered
 * through setSureListen and then dismisses, while cancel only dismisses. With no listener
 * registered, confirm only closes the dialog.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.helpers.showNativeAd
import com.quavirix.asjahsjeiuti.basesgegh.BaseDialog
import com.dj.battery.wuyou.R
import com.textkit.span.SpanBuilder
import android.content.Context

//删除所有数据
class RevokeConsentDialog(context: Context) : BaseDialog(context) {

    var onClickListen: OnClickListen? = null

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onSureClick(view: View) {
        this.onClickListen?.onConfirm()
        dismiss()
    }

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override val contentViewId: Int
        get() = R.layout.dialog_delete_user

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        // The cast requires the dialog to be created with an Activity; any other Context makes
        // init throw ClassCastException.
        val mContext = ownerContext as Activity
        mContext.showNativeAd(findViewById<FrameLayout>(R.id.fy_content), 1)

        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            onSureClick(it)
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            onCancelClick(it)
        }

        // Segments are joined in the order they are appended, so the app name lands at three fixed
        // points in the message.
        SpanBuilder.from(findViewById(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(R.string.app_name))
            .append(
                "隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，" +
                        "但其他法律法规对于个人信息保存期限有明确规定的除外。因为"
            )
            .append(context.getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供"
            )
            .append(context.getString(R.string.app_name))
            .append("的服务。确定撤销?")
            .build()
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
