/*
 * Shows activity_main through BaseActivity and does no view setup or data loading of its own.
 */
package com.quavirix.asjahsjeiuti

import android.os.Bundle
import com.dj.battery.wuyou.R
import com.quavirix.asjahsjeiuti.basesgegh.BaseActivity

class MainActivity : BaseActivity() {
    override fun setLayoutId() = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {}

    override fun initData() {}
}
