/*
 * onCreate sets the layout from setLayoutId, then calls initView and initData in that order, so
 * initData can rely on views that initView prepared.
 */
package com.quavirix.asjahsjeiuti.basesgegh

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }
}
