/*
 * async starts the call on GlobalScope with the IO dispatcher and returns its Deferred. Nothing
 * ties the call to a lifecycle, so it keeps running after the caller is gone.
 */
package lib.network.request

import com.model.protocol.ProtocolInfo
import com.net.response.BaseResponse
import com.zenmeren.service.HostServiceProvider
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/** Fetches the agreement list from the host that hostType names. */
class ProtocolRequest(private val hostType: Int) {
    fun async(): Deferred<BaseResponse<ArrayList<ProtocolInfo?>>> =
        GlobalScope.async(Dispatchers.IO) { HostServiceProvider(hostType).service.getProtocolList() }
}
