package com.zenmeren.service

import common.net.base.ApiService
import common.net.base.SharedPrefsHelper
import okhttp3.OkHttpClient

class HostServiceProvider(hostType: Int) : SharedPrefsHelper() {
    /**
     * Built on first access; later reads reuse the same instance.
     */
    val service: ApiService by lazy { createService(ApiService::class.java, hostType) }

    override fun handleBuilder(builder: OkHttpClient.Builder) {}
}
