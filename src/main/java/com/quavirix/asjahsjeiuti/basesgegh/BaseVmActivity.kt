/*
 * Creates the ViewModel and starts observing before BaseActivity.onCreate sets the layout, so
 * observers must not touch views at that point.
 */
package com.quavirix.asjahsjeiuti.basesgegh

import android.os.Bundle
import androidx.lifecycle.ViewModel

abstract class BaseVmActivity<VM : ViewModel> : BaseActivity() {

    lateinit var viewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel = initVM()
        startObserve()
        super.onCreate(savedInstanceState)
    }
}
