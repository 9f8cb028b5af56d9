/*
 * Retrofit endpoints relative to the client's base URL; feedback is posted as the JSON body, and
 * the agreement list may hold null entries.
 */
package common.net.base

import com.model.protocol.ProtocolInfo
import com.net.response.BaseResponse
import com.shared.model.FeedbackRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {
    @POST("feedback")
    suspend fun submitFeedback(@Body request: FeedbackRequest): BaseResponse<String>

    @GET("protocol/list")
    suspend fun getProtocolList(): BaseResponse<ArrayList<ProtocolInfo?>>
}
