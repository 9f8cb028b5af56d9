/*
 * Sends a feedback request through the repository on the IO dispatcher and publishes the returned
 * string to observers only when the call succeeds.
 */
package com.app.main

import androidx.lifecycle.MutableLiveData
import com.garvanex.yusorioi.FeedbackRepository
import com.app.main.base.BaseViewModel
import com.shared.model.FeedbackRequest
import com.shared.model.result.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val repository: FeedbackRepository) : BaseViewModel() {
    val feedback = MutableLiveData<String>()

    /**
     * Returns the launched job so callers can cancel or await it.
     */
    fun getFeedback(bean: FeedbackRequest): Job =
        launch {
            // Any non-success result is ignored, so feedback keeps its previous value.
            when (val apiResult = withContext(Dispatchers.IO) { repository.feedback(bean) }) {
                is ApiResult.Success -> {
                    feedback.value = apiResult.data
                }
                else -> {
                }
            }

        }

}
