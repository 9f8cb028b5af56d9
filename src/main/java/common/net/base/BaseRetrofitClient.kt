package common.net.base

import com.base.app.App
import com.dj.battery.wuyou.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds Retrofit services against the API base URL, a string resource that points at this machine. */
abstract class BaseRetrofitClient {

    open fun handleBuilder(builder: OkHttpClient.Builder) {}

    fun <T> createService(cls: Class<T>, hostType: Int): T {
        val builder = OkHttpClient.Builder()
        handleBuilder(builder)
        return Retrofit.Builder()
            .baseUrl(App.getInstance().getString(R.string.api_base_url))
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(cls)
    }
}
