/*
 * Shows a guide screen of four feature rows, each drawn as needing attention or done from the
 * state that checkGuideByIndex reports, with one row highlighted according to the step that
 * checkGuideAutoStep reports. Tapping a row opens that feature's screen with an "ifFromGuidePage"
 * extra and leaves this screen in the back stack. Returning triggers onResume, and uiJudge redraws
 * every row and the counter. The shared "isGuide" preference is set true in initView and cleared
 * by showInter, which limits the interstitial to one showing. Every exit path (system back, the
 * back icon and step 0) ends in goHome.
 */
package com.quavirix.asjahsjeiuti.guide

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.airbnb.lottie.LottieAnimationView
import com.quavirix.asjahsjeiuti.MainActivity
import com.quavirix.asjahsjeiuti.basesgegh.BaseActivity
import com.calvetec.app.activity.BatteryProtectActivity
import com.calvetec.app.activity.PowerManagementActivity
import com.calvetec.app.activity.SpeedupActivity
import com.calvetec.app.activity.WasteScanActivity
import com.dj.battery.wuyou.R
import com.umeng.analytics.MobclickAgent
import app.helpers.checkGuideAutoStep
import app.helpers.checkGuideByIndex
import app.helpers.countExpiredGuides
import app.helpers.showInterstitial
import app.repo.ClickDebouncer
import app.repo.SpUtils
import app.common.util.TitleBarHelper
import org.jetbrains.anko.startActivity

class GuideActivity : BaseActivity() {
    /**
     * Clears the selected background and hides the animation on all four rows, so a highlight left
     * from an earlier onResume does not stay next to the new one.
     */
    private fun updateDefault() {
        findViewById<RelativeLayout>(R.id.rl_fun1).background =
            resources.getDrawable(R.drawable.bg_guide_unselected, null)
        findViewById<RelativeLayout>(R.id.rl_fun2).background =
            resources.getDrawable(R.drawable.bg_guide_unselected, null)
        findViewById<RelativeLayout>(R.id.rl_fun3).background =
            resources.getDrawable(R.drawable.bg_guide_unselected, null)
        findViewById<RelativeLayout>(R.id.rl_fun4).background =
            resources.getDrawable(R.drawable.bg_guide_unselected, null)
        findViewById<LottieAnimationView>(R.id.lv_fun1).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.lv_fun2).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.lv_fun3).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.lv_fun4).visibility = View.GONE
    }

    /**
     * Skips the default back handling and calls goHome, so a back exit logs both "guidepage_back"
     * and "guidepage_tohome".
     */
    override fun onBackPressed() {
        MobclickAgent.onEvent(this, "guidepage_back")
        goHome()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return from a feature screen, so the row states and the count reflect what
        // the user just did there.
        uiJudge()
    }

    // Shows the interstitial only once, while the guide flag is still set
    fun showInter() {
        if (SpUtils.getBoolean("isGuide", false)) {
            // The flag is cleared before the ad is requested, so later calls within the same guide
            // visit fall through even if showing fails.
            SpUtils.put("isGuide", false)
            showInterstitial()
        }
    }

    fun goHome() {
        MobclickAgent.onEvent(this, "guidepage_tohome")
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP brings an existing MainActivity to the front and removes activities above it;
        // finish() then also drops this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }


    /**
     * Redraws the whole screen from current state and is safe to call repeatedly, since each
     * branch sets both the visible and the hidden variant of every view it touches.
     */
    fun uiJudge() {
        // The expired-guide count is shown in yellow, followed by the unit character; for example,
        // a count of 3 renders as a yellow "3" then "项".
        findViewById<AppCompatTextView>(R.id.tv_number).setText(
            Html.fromHtml(
                "<font color='#FFE800'>" + countExpiredGuides() + "</font>项"
            )
        )

        // State 0 means the feature still needs attention
        checkGuideByIndex(1) {
            // Any nonzero state is treated as done. Row 1 signals attention only through the
            // colour of its tip text.
            if (it == 0) {
                findViewById<AppCompatTextView>(R.id.tv_fun1_tip).setTextColor(
                    resources.getColor(R.color.color_FF4B40)
                )
            } else {
                findViewById<AppCompatTextView>(R.id.tv_fun1_tip).setTextColor(
                    resources.getColor(R.color.color_999999)
                )
            }
            // The commit button and the complete icon are mutually exclusive: state 0 shows the
            // button, and any other state shows the icon.
            findViewById<AppCompatTextView>(R.id.tv_fun1_commit).setVisibility(if (it == 0) View.VISIBLE else View.GONE)
            findViewById<AppCompatImageView>(R.id.im_fun1_complete).setVisibility(if (it == 0) View.GONE else View.VISIBLE)
        }
        checkGuideByIndex(2) {

            // Row 2 recolours both its title and the leading phrase of its tip, which is built as
            // HTML so that only that phrase changes colour.
            if (it == 0) {
                findViewById<AppCompatTextView>(R.id.tv_fun2).setTextColor(
                    resources.getColor(R.color.color_FF4B40)
                )
                findViewById<AppCompatTextView>(R.id.tv_fun2_tip).setText(
                    Html.fromHtml("<font color='#FF4B40'>多个应用</font>在后台偷偷耗电")
                )
            } else {
                findViewById<AppCompatTextView>(R.id.tv_fun2).setTextColor(
                    resources.getColor(R.color.color_333333)
                )
                findViewById<AppCompatTextView>(R.id.tv_fun2_tip).setText(
                    Html.fromHtml("<font color='#999999'>多个应用</font>在后台偷偷耗电")
                )
            }
            findViewById<AppCompatTextView>(R.id.tv_fun2_commit).setVisibility(if (it == 0) View.VISIBLE else View.GONE)
            findViewById<AppCompatImageView>(R.id.im_fun2_complete).setVisibility(if (it == 0) View.GONE else View.VISIBLE)
        }

        checkGuideByIndex(3) {
            // Row 3 signals attention only through its title colour.
            if (it == 0) {
                findViewById<AppCompatTextView>(R.id.tv_fun3).setTextColor(
                    resources.getColor(R.color.color_FF4B40)
                )
            } else {
                findViewById<AppCompatTextView>(R.id.tv_fun3).setTextColor(
                    resources.getColor(R.color.color_333333)
                )
            }
            findViewById<AppCompatTextView>(R.id.tv_fun3_commit).setVisibility(if (it == 0) View.VISIBLE else View.GONE)
            findViewById<AppCompatImageView>(R.id.im_fun3_complete).setVisibility(if (it == 0) View.GONE else View.VISIBLE)
        }
        checkGuideByIndex(4) {
            if (it == 0) {
                // Row 4 changes the colour of its first word through HTML markup instead of
                // setTextColor, so the rest of the title keeps its layout colour.
                findViewById<AppCompatTextView>(R.id.tv_fun4).setText(
                    Html.fromHtml(
                        "<font color='#FF4B40'>游戏</font>耗电优化"
                    )
                )
            } else {
                findViewById<AppCompatTextView>(R.id.tv_fun4).setText(
                    Html.fromHtml(
                        "<font color='#333333'>游戏</font>耗电优化"
                    )
                )
            }
            findViewById<AppCompatTextView>(R.id.tv_fun4_commit).setVisibility(if (it == 0) View.VISIBLE else View.GONE)
            findViewById<AppCompatImageView>(R.id.im_fun4_complete).setVisibility(if (it == 0) View.GONE else View.VISIBLE)
        }



        // Resets all rows before the step callback, so at most the one row chosen below ends up
        // highlighted.
        updateDefault()
        // 0 leaves the guide; 1..4 highlight the matching feature
        checkGuideAutoStep {
            when (it) {
                0 -> {
                    // Routes through onBackPressed, so an automatic exit logs the same events as a
                    // manual back press. Values outside 0..4 match no branch and leave every row
                    // unselected.
                    onBackPressed()
                }

                1 -> {
                    findViewById<RelativeLayout>(R.id.rl_fun1).background =
                        resources.getDrawable(R.drawable.bg_guide_selected, null)
                    findViewById<LottieAnimationView>(R.id.lv_fun1).visibility = View.VISIBLE
                    // Called on each highlight, but only the first call while "isGuide" is still
                    // true shows an interstitial.
                    showInter()
                }

                2 -> {
                    findViewById<RelativeLayout>(R.id.rl_fun2).background =
                        resources.getDrawable(R.drawable.bg_guide_selected, null)
                    findViewById<LottieAnimationView>(R.id.lv_fun2).visibility = View.VISIBLE
                    showInter()
                }

                3 -> {
                    findViewById<RelativeLayout>(R.id.rl_fun3).background =
                        resources.getDrawable(R.drawable.bg_guide_selected, null)
                    findViewById<LottieAnimationView>(R.id.lv_fun3).visibility = View.VISIBLE
                    showInter()
                }

                4 -> {
                    findViewById<RelativeLayout>(R.id.rl_fun4).background =
                        resources.getDrawable(R.drawable.bg_guide_selected, null)
                    findViewById<LottieAnimationView>(R.id.lv_fun4).visibility = View.VISIBLE
                    showInter()
                }
            }
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Re-arms the one-time interstitial each time this activity is created.
        SpUtils.put("isGuide", true)
        MobclickAgent.onEvent(this, "guidepage")
        // Each click listener goes through ClickDebouncer, so repeated taps do not launch the same
        // screen twice. Each feature launch also logs its own analytics event first.
        ClickDebouncer.debounceClick(findViewById<AppCompatImageView>(R.id.im_back),
            object : ClickDebouncer.Callback {
                override fun onClick() {
                    onBackPressed()
                }
            })

        ClickDebouncer.debounceClick(findViewById<RelativeLayout>(R.id.rl_fun1),
            object : ClickDebouncer.Callback {
                override fun onClick() {
                    MobclickAgent.onEvent(this@GuideActivity, "gp_click_sjjs")
                    // The guide is not finished here. The feature screen returns to it, which
                    // triggers onResume and a redraw.
                    startActivity<SpeedupActivity>("ifFromGuidePage" to true)
                }
            })

        ClickDebouncer.debounceClick(findViewById<RelativeLayout>(R.id.rl_fun2),
            object : ClickDebouncer.Callback {
                override fun onClick() {
                    MobclickAgent.onEvent(this@GuideActivity, "gp_click_bdcs")
                    startActivity<PowerManagementActivity>("ifFromGuidePage" to true)
                }
            })
        ClickDebouncer.debounceClick(findViewById<RelativeLayout>(R.id.rl_fun3),
            object : ClickDebouncer.Callback {
                override fun onClick() {
                    MobclickAgent.onEvent(this@GuideActivity, "gp_click_sjjw")
                    startActivity<BatteryProtectActivity>("ifFromGuidePage" to true)
                }
            })
        ClickDebouncer.debounceClick(findViewById<RelativeLayout>(R.id.rl_fun4),
            object : ClickDebouncer.Callback {
                override fun onClick() {
                    MobclickAgent.onEvent(this@GuideActivity, "gp_click_dcjc")
                    startActivity<WasteScanActivity>("ifFromGuidePage" to true)
                }
            })
    }

    override fun initData() {
        // Sets up the shared title bar inside the top info container of this layout.
        TitleBarHelper.setupTitleBar(this, findViewById<LinearLayoutCompat>(R.id.ll_top_info))
    }

    override fun setLayoutId(): Int {
        // The base activity uses this layout id; the view lookups above all assume these ids exist
        // in it.
        return R.layout.activity_guide
    }
}
