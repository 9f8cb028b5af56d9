/*
 * Shows a confirm dialog whose title, message and two button labels are written from constructor
 * values into layout views when init runs, with taps on the sure and cancel views forwarded to an
 * optional OnClickListen.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.helpers.clickWithTrigger
import com.quavirix.asjahsjeiuti.basesgegh.BaseDialog

class ConfirmDialog(
    private val mContext: Context,
    var title: String = "",
    var content: String = "",
    var commit: String = "",
    var cancle: String = "",
) : BaseDialog(mContext){
    /**
     * While null, both button taps do nothing.
     */
    var onClickListen :OnClickListen? = null


    override fun init() {
        findViewById<TextView>(com.dj.battery.wuyou.R.id.tv_sure).clickWithTrigger {
            onClickListen?.onAgree()
        }
        findViewById<TextView>(com.dj.battery.wuyou.R.id.tv_cancel).clickWithTrigger {
            onClickListen?.onCancel()
        }
        // Text is copied only here, so later changes to these vars leave the views unchanged.
        findViewById<TextView>(com.dj.battery.wuyou.R.id.tv_title).text = title
        findViewById<TextView>(com.dj.battery.wuyou.R.id.tv_content).text = content
        findViewById<TextView>(com.dj.battery.wuyou.R.id.tv_sure).text = commit
        findViewById<TextView>(com.dj.battery.wuyou.R.id.tv_cancel).text = cancle
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null

    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override val contentViewId: Int
        get() = com.dj.battery.wuyou.R.layout.common_dialog_layout



    interface OnClickListen{
        fun onCancel()
        fun onAgree()
    }
    /**
     * Replaces any earlier listener; this one object receives both agree and cancel taps.
     */
    fun setOnClickAgree(onClickListen: OnClickListen){
        this.onClickListen = onClickListen
    }
}
