/*
 * An Application that stores itself for getInstance, registers the activity tracker and starts
 * Koin with the feedback data source, repository and ViewModel.
 */
package com.base.app

import android.app.Application
import com.androidx.core.CoreManager
import com.androidx.utilcode.CoreAppActivityUtil
import com.app.main.FeedbackViewModel
import com.garvanex.yusorioi.FeedbackRepository
import com.garvanex.yusorioi.remote.FeedbackRemoteDataSource
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class App : Application() {

    companion object {
        /**
         * Set in onCreate; getInstance throws before then, so no helper that calls it can run
         * earlier.
         */
        private lateinit var instance: App

        fun getInstance(): App = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        CoreAppActivityUtil.getInstance().register(this)
        startKoin {
            androidContext(this@App)
            modules(module {
                single { FeedbackRemoteDataSource() }
                single { FeedbackRepository(get()) }
                viewModel { FeedbackViewModel(get()) }
            })
        }
    }

    /**
     * Not called from onCreate; the SDK setup waits until some caller invokes this method.
     */
    fun initSdk() {
        CoreManager.init(this)
    }
}
