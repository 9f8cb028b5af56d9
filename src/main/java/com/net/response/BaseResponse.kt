/*
 * A server reply: status code, optional message and typed payload.
 */
package com.net.response

data class BaseResponse<T>(val code: Int, val message: String?, val data: T)
