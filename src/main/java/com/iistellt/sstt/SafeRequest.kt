package com.iistellt.sstt

import com.shared.model.result.ApiResult

/** Runs the call and turns a thrown exception into ApiResult.Error. */
suspend fun <T> safeRequest(call: suspend () -> ApiResult<T>): ApiResult<T> =
    try {
        call()
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
