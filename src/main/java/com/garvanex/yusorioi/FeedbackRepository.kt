/*
 * Passes a feedback submission to the remote data source and returns its ApiResult unchanged,
 * whether Success or Error.
 */
package com.garvanex.yusorioi

import com.garvanex.yusorioi.remote.FeedbackRemoteDataSource
import com.shared.model.FeedbackRequest
import com.shared.model.result.ApiResult

/**
 * Holds no state beyond the injected data source.
 */
class FeedbackRepository(
    private val feedbackRemoteDataSource: FeedbackRemoteDataSource,
) {
    suspend fun feedback(bean: FeedbackRequest): ApiResult<String> {
        val result = feedbackRemoteDataSource.feedback(bean)
        if (result is ApiResult.Success) {
        }
        return result
    }
}
