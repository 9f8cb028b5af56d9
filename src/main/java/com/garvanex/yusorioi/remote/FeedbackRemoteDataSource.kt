/*
 * Submits feedback to a host service through safeRequest and turns the response code into an
 * ApiResult.
 */
package com.garvanex.yusorioi.remote

import com.zenmeren.service.HostServiceProvider
import com.iistellt.sstt.safeRequest
import com.shared.model.FeedbackRequest
import com.shared.model.result.ApiResult
import java.io.IOException

class FeedbackRemoteDataSource {
    suspend fun feedback(bean: FeedbackRequest): ApiResult<String> {
        return safeRequest { requestFeedback(bean) }
    }

    private suspend fun requestFeedback(bean: FeedbackRequest): ApiResult<String> {
        val appService = HostServiceProvider(1).service
        val response = appService.submitFeedback(bean)
        // Only code 200 counts as success and carries response.data; any other code becomes an
        // Error whose IOException text ends with the response message.
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(IOException("Failed to get feedback${response.message}"))
        }
    }
}
