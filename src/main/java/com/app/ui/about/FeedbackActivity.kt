/*
 * Collects a feedback message, a mobile number and a feedback category from the screen, builds a
 * FeedbackRequest from them and passes it to FeedbackViewModel. The view model is created in
 * initVM and watched in startObserve, and its reply is shown as a toast before the screen closes.
 * Radio selections update feedbackType, which is read only when the commit button builds the
 * request. A contact dialog is created on first use and reused afterwards; its button copies a
 * fixed number to the clipboard.
 */
package com.app.ui.about

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.quavirix.asjahsjeiuti.basesgegh.BaseVmActivity
import com.dj.battery.wuyou.R
import com.app.main.FeedbackViewModel
import com.shared.model.FeedbackRequest

import app.common.util.TitleBarHelper
import app.common.util.getVersionName
import app.repo.utils.DeviceUtils
import app.repo.SpUtils
import android.text.TextUtils
import app.repo.utils.ToastUtils

import java.util.regex.Pattern

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Screen built on BaseVmActivity, whose overridden hooks below supply the layout, the view model,
 * the observers and the view setup.
 */
class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {
    /**
     * Category code sent with the request; it starts at 1, the same value chosen for rb_jy, so a
     * submission made without touching the radio group is sent as that category.
     */
    var feedbackType = 1
    /**
     * Null until the first call to showContact, then kept and reused for later calls.
     */
    private var mDialog: Dialog? = null
    var isNight = false
    override fun initData() {}
    override fun setLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initVM(): FeedbackViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        // Each value the view model publishes for feedback is passed to onFeedbackSent while this
        // activity's lifecycle is active.
        viewModel.feedback.observe(this, { onFeedbackSent(it) })
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.put("isFirst", true)
        SpUtils.put("isFirst2", true)
        TitleBarHelper.setupTitleBar(this, findViewById<ConstraintLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view -> onCloseClick(view) }
        val etIdea = findViewById<EditText>(R.id.et_idea)
        etIdea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Shows the warning on every text change while the message is 200 characters or
                // longer, so each further edit at that length repeats the toast.
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    ToastUtils.toast("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        val etPhone = findViewById<EditText>(R.id.et_phone)
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {}
        })
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId -> onFeedbackTypeChanged(group, checkedId) }
        // Replaces the listener set on iv_back above; both handlers finish the activity.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view -> onBackClick(view) }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener { view -> onCommitClick(view) }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener { view -> onContactServiceClick(view) }
    }

    fun onBackClick(view: View?) {
        finish()
    }

    /**
     * Shows the reply text and closes the screen, so any reply ends the flow.
     */
    fun onFeedbackSent(reply: String?) {
        ToastUtils.toast(reply)
        finish()

    }

    fun onCommitClick(view: View?) {
        // The phone number is checked before the message, so when both are invalid only the phone
        // toast appears. The number must be exactly 11 characters and match isMobileNO; for
        // example, 13812345678 passes and 12812345678 fails on its second digit.
        if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !isMobileNO(findViewById<EditText>(R.id.et_phone).text.toString())) {
            ToastUtils.toast("请输入正确的手机号码")
            return
        }
        // Trimming removes spaces and control characters at both ends, so a message made only of
        // whitespace counts as empty.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' })) {
            ToastUtils.toast("反馈内容或者联系人不能为空")
            return
        }
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }) && findViewById<EditText>(R.id.et_phone).text.toString().length == 11) {
            val request = FeedbackRequest()
            request.appSource = "wysd"
            request.appVersion = getVersionName()
            request.deviceId = DeviceUtils.deviceId()
            request.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
            request.contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
            request.feedbackType = feedbackType
            // The result arrives through the observer set in startObserve, not as a return value.
            viewModel.getFeedback(request)
        } else {
            ToastUtils.toast("反馈内容或者联系人不能为空")
        }
    }

    fun onDialogCloseClick(view: View?) {
        // This handler is wired only to the dialog's own close button, so mDialog already exists
        // when it runs.
        mDialog!!.dismiss()
    }

    fun onCloseClick(view: View?) {
        finish()
    }

    fun onCopyNumberClick(view: View?) {
        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText("Label", "123456789")
        cm.setPrimaryClip(mClipData)
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }

    fun onContactServiceClick(view: View?) {
        showContact()
    }

    private fun showContact() {
        if (mDialog == null) {
            mDialog = Dialog(this, R.style.DialogTheme2)
        }
        // The layout and both click handlers are set again on every show, so the dialog's views
        // are rebuilt each time it opens.
        mDialog!!.setContentView(R.layout.dialog_kf)
        mDialog!!.findViewById<View>(R.id.iv_fock).setOnClickListener { view -> onDialogCloseClick(view) }
        mDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener { view -> onCopyNumberClick(view) }
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }

    // Stores the chosen feedback type and highlights the checked option
    fun onFeedbackTypeChanged(group: RadioGroup?, checkedId: Int) {
        // Option to code: rb_jy 1, rb_ts 2, rb_gz 3, rb_qt 99. The checked button gets
        // color_333333 and the others color_999999. Any other id leaves both the code and the
        // colours unchanged.
        when (checkedId) {
            R.id.rb_gz -> {
                feedbackType = 3
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_999999))
            }
            R.id.rb_jy -> {
                feedbackType = 1
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_999999))
            }
            R.id.rb_qt -> {
                feedbackType = 99
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_333333))
            }
            R.id.rb_ts -> {
                feedbackType = 2
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_999999))
            }
        }
    }

    fun isMobileNO(mobiles: String?): Boolean {
        var flag = false
        try {
            // Accepts exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more
            // digits; the anchors reject any extra characters.
            val p = Pattern.compile("^1[3-9]\\d{9}$")
            // A null input makes matcher throw, and the catch below turns that into false.
            val m = p.matcher(mobiles)
            flag = m.matches()
        } catch (e: Exception) {
            flag = false
        }
        return flag
    }
}
