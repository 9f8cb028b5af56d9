/*
 * Completion screen shown after a clean: it sets up the title bar with setDarkStatusBar(false),
 * queues an interstitial ad for one second later, loads a native ad, fills three fixed labels and
 * debounces the back icon.
 */
package com.calvetec.app.activity

import android.os.Bundle
import android.os.Handler
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavirix.asjahsjeiuti.basesgegh.BaseActivity
import com.dj.battery.wuyou.R

import app.helpers.showInterstitial
import app.helpers.showNativeAd
import app.repo.ClickDebouncer
import app.common.util.TitleBarHelper

class CleanFinishActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_rubbish_finish
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 初始化标题栏
        val titleBar: RelativeLayout = findViewById(R.id.rl_com_title)
        TitleBarHelper.setupTitleBar(this, titleBar)
        TitleBarHelper.setDarkStatusBar(this, false)

        // The no-argument Handler posts to the current thread's looper, so the interstitial is
        // requested about one second after initView runs; its empty callback does nothing.
        Handler().postDelayed({
            showInterstitial {}
        }, 1000)

        val adContainer: FrameLayout = findViewById(R.id.fl_g_a)
        showNativeAd(adContainer)

        findViewById<TextView>(R.id.tv_common_title).text = "清理垃圾完成"
        findViewById<TextView>(R.id.tv_text).text = "清理完成"
        findViewById<TextView>(R.id.tv_text1).text = "养成清理习惯，可以让手机使用更久！"

        // 监听返回键
        val backView: ImageView = findViewById(R.id.iv_com_back)
        // Back taps reach onBackPressed only through ClickDebouncer's Callback, so its handling of
        // rapid repeat taps applies.
        ClickDebouncer.debounceClick(backView, object : ClickDebouncer.Callback {
            override fun onClick() {
                onBackPressed()
            }
        })
    }

    override fun initData() {
    }
}
