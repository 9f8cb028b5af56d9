/*
 * Shows a splash-time dialog that asks the user to accept the privacy policy and user agreement
 * before continuing. `show` creates it with the activity as owner and stores the callback.
 * `onCreate` then sets up the window and calls `initView`, which builds the linked agreement text
 * and wires the two buttons. The callback is dereferenced with `!!`, so it must be set before
 * either button is tapped.
 */
package com.dj.battery.wuyou.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dj.battery.wuyou.R
import com.textkit.span.SpanBuilder
import app.repo.SpUtils
import common.web.base.PageRouter

class SplashAgreementDialog(context: Context) : Dialog(context) {
    private var mCallBack: AgreementCallBack? = null

    private fun initView() {
        val tvAgreement = findViewById<TextView>(R.id.tv_agreement)
        // A transparent highlight stops the tapped link text from getting a coloured press
        // background.
        tvAgreement!!.highlightColor = Color.TRANSPARENT

        SpanBuilder.from(findViewById(R.id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》")
            .setColor(Color.parseColor("#0068FF"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.openPrivacyPolicy(context)
                }

                // Setting the blue colour and underline after the default drawing keeps both links
                // styled the same whether or not they were tapped.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#0068FF")
                    ds.isUnderlineText = true
                }
            })
            .append("和")
            .append("《用户服务协议》")
            .setColor(Color.parseColor("#0068FF"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.openUserAgreement(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#0068FF")
                    ds.isUnderlineText = true
                }
            })
            .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
            .build()

        // Cancel only notifies the callback and leaves the dialog open, so the caller decides what
        // happens next.
        findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener { v: View? -> mCallBack!!.onCancel() }

        // The callback runs before `dismiss`, so `onAgree` sees the dialog still showing.
        findViewById<LottieAnimationView>(R.id.tv_agree).setOnClickListener { v: View? ->
            mCallBack!!.onAgree()
            dismiss()
        }
    }

    interface AgreementCallBack {
        fun onCancel()

        fun onAgree()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.app_splash_dialog_agreement)
        // Outside taps cannot close it, so only the buttons or the back key leave this dialog.
        setCanceledOnTouchOutside(false)
        // The transparent background lets the layout's own shape show, and the window spans the
        // full screen width.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        initView()
    }

    /**
     * Both actions set `agreementDialogIsClick` to true before opening the web page, so opening
     * either document is recorded.
     */
    object Helper {
        //打开隐私协议
        fun openPrivacyPolicy(context: Context) {
            SpUtils.putBoolean("agreementDialogIsClick", true)
            PageRouter.WebPages.openPage(context, "privacy_agreement", "隐私协议", 1)
        }

        //打开用户协议
        fun openUserAgreement(context: Context) {
            SpUtils.putBoolean("agreementDialogIsClick", true)
            PageRouter.WebPages.openPage(context, "user_agreement", "用户协议", 1)
        }
    }

    /**
     * Every key press returns true and is consumed. Back finishes the owner activity set in `show`
     * instead of only closing the dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                ownerActivity?.finish()
            }
        }
        return true
    }

    fun setCallBack(callBack: AgreementCallBack?) {
        mCallBack = callBack
    }

    companion object {
        /**
         * With a null activity nothing is shown and the callback is never called.
         */
        fun show(activity: Activity?, callBack: AgreementCallBack?) {
            if (activity != null) {
                val dialog = SplashAgreementDialog(activity)
                dialog.setCallBack(callBack)
                dialog.setOwnerActivity(activity)
                dialog.show()
            }
        }
    }
}
