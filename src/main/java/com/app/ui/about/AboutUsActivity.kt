/*
 * About screen: it hands the base class its layout, marks two SpUtils flags true, wires the back
 * icon to close the screen, then sets up the title bar and fills in the fixed title and a version
 * label.
 */
package com.app.ui.about

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavirix.asjahsjeiuti.basesgegh.BaseActivity
import com.dj.battery.wuyou.R

import app.repo.SpUtils
import app.common.util.TitleBarHelper
import app.common.util.getVersionName

class AboutUsActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both flags are written as true every time this screen opens, whatever their earlier
        // values.
        SpUtils.put("isFirst", true)
        SpUtils.put("isFirst2", true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // 初始化标题栏
        val titleBar: RelativeLayout = findViewById(R.id.rl_top)
        TitleBarHelper.setupTitleBar(this, titleBar)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // Prefixes "V" to getVersionName(), so a version name of 1.2.0 shows as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V" + getVersionName()
    }
}
