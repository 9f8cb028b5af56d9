/*
 * An API outcome: either Success with data or Error with its exception.
 */
package com.shared.model.result

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val exception: Exception) : ApiResult<Nothing>()
}
