/*
 * Lazily creates one ApiService for the given host type, leaving the OkHttp builder unchanged.
 */
package com.zenmeren.service

import common.net.base.ApiService
import common.net.base.BaseRetrofitClient
import okhttp3.OkHttpClient

class HostServiceProvider(hostType: Int) : BaseRetrofitClient() {
    val service: ApiService by lazy { createService(ApiService::class.java, hostType) }

    override fun handleBuilder(builder: OkHttpClient.Builder) {}
}
