/*
 * Shows a splash screen that refreshes the stored agreement URLs and then opens MainActivity,
 * asking for consent first if none is recorded. initView starts the URL refresh, which does not
 * hold up navigation. If consent is already stored it schedules the jump right away. Otherwise the
 * dialog's accept path records consent, initializes the SDK and then schedules the jump, while
 * cancel simply finishes. The shared handler delays the jump by three seconds, and onDestroy
 * clears it.
 */
package com.dj.battery.wuyou.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.base.app.App
import com.dj.battery.wuyou.R
import com.model.protocol.ProtocolInfo
import com.net.response.BaseResponse
import com.quavirix.asjahsjeiuti.MainActivity
import com.quavirix.asjahsjeiuti.basesgegh.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lib.network.request.ProtocolRequest
import app.config.AppConfig
import app.repo.SpUtils
import android.util.Log
import lib.util.common.ChannelUtil

class SplashActivityZs : BaseActivity() {

    override fun setLayoutId() = R.layout.activity_splash_zs

    /**
     * Filled by scheduleGoMain from the launching intent's "index" extra just before the runnable
     * is posted, so the runnable forwards that value.
     */
    private var targetIndex = 0

    private val handler = Handler()
    private val goMainRunnable = Runnable {
        Log.d("splash", "goMain")
        openMainActivity(targetIndex)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending post, so a queued goMainRunnable cannot open
        // MainActivity after this activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    private fun initSdk() {
        App.getInstance().initSdk()
    }

    private fun openMainActivity(index: Int) {
        val intent = Intent(this, MainActivity::class.java).apply {
            putExtra("tag", "splash")
            putExtra("index", index)
            putExtra("fromTag", 1)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
        finish()
    }

    private fun showAgreementDialogs() {
        // 渠道号包含baidu或者honorsdd的直接使用本地URL，其它渠道从接口获取
        val channel = ChannelUtil.getChannel(this)
        // This is a substring match, so any channel name containing "baidu" or "honorsdd" gets the
        // fixed URLs and skips the network request.
        if (channel.contains("baidu") || channel.contains("honorsdd")) {
            SpUtils.putString(
                "privacy_agreement",
                "https://h5.vendor-a.example/protocol-config/wysd/d2b0113e77b64e3ea9332678cad52489.html"
            )
            SpUtils.putString(
                "user_agreement",
                "https://h5.vendor-a.example/protocol-config/wysd/9eaa586469f64b4b920072abaaf6df91.html"
            )
            SpUtils.putString(
                "sdk_list_agreement",
                "https://h5.vendor-b.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html"
            )
            SpUtils.putString(
                "detailed_list_agreement",
                "https://h5.vendor-b.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html"
            )
        } else {
            // This coroutine is not tied to the activity lifecycle, and nothing waits for it, so
            // the splash may move on before the URLs are saved.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val request = ProtocolRequest(1)
                    val res: BaseResponse<ArrayList<ProtocolInfo?>> = request.async().await()
                    if (res.code == 200 && res.data != null) {
                        // Type 1 maps to privacy, 2 to user, 7 to the SDK list and 8 to the
                        // detailed list. Other types and null items are skipped, and a later item
                        // of the same type overwrites an earlier one.
                        for (item in res.data) {
                            if (item != null && item.protocolType == 1) {
                                SpUtils.putString("privacy_agreement", item.protocolUrl)
                            }
                            if (item != null && item.protocolType == 2) {
                                SpUtils.putString("user_agreement", item.protocolUrl)
                            }
                            if (item != null && item.protocolType == 7) {
                                SpUtils.putString("sdk_list_agreement", item.protocolUrl)
                            }
                            if (item != null && item.protocolType == 8) {
                                SpUtils.putString("detailed_list_agreement", item.protocolUrl)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // 请求失败时保留已有的协议地址
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        showAgreementDialogs()

        // A consent stored on an earlier launch skips the dialog and goes straight to the delayed
        // jump.
        if (AppConfig.isAgreementStatus()) {
            scheduleGoMain()
        } else {
            SplashAgreementDialog.show(this, object : SplashAgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    // Consent is saved before initSdk runs, so the SDK is only started after the
                    // user agrees.
                    AppConfig.setAgreementStatus(true)
                    initSdk()
                    scheduleGoMain()
                }

                override fun onCancel() {
                    finish()
                }
            })
        }
    }

    private fun scheduleGoMain() {
        // This falls back to 0 when the launching intent has no "index" extra.
        targetIndex = intent.getIntExtra("index", 0)
        handler.postDelayed(goMainRunnable, 3000)
    }

    override fun initData() {}
}
