/*
 * Wraps the Play In-App Review API for one activity. requestReview asks for a ReviewInfo, and only
 * when that task succeeds does launchReviewFlow show the review flow over the stored activity.
 * Failures are logged and otherwise ignored.
 */
package com.pritetor.capiramobilev3.base.data

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task

/**
 * The context creates the ReviewManager, and the activity is kept because launching the flow needs
 * an activity to show over.
 */
class V3ReviewManager constructor(context: Context, private val activity: Activity) {
    private val manager: ReviewManager

    init {
        manager = ReviewManagerFactory.create(context)
    }

    fun requestReview() {
        Log.i("Tobias", "V3ReviewManager requestReview")
        // The request is asynchronous, so requestReview returns before any result arrives in the
        // listener below.
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task: Task<ReviewInfo> ->
            if (task.isSuccessful) {
                Log.i("Tobias", "V3ReviewManager requestReview isSuccessful")
                // We got the ReviewInfo object
                val reviewInfo: ReviewInfo = task.result
                Log.i("Tobias", "V3ReviewManager requestReview reviewInfo is ${task.result}")
                launchReviewFlow(reviewInfo)
            } else {
                Log.i("Tobias", "V3ReviewManager requestReview failed with exception ${task.exception}")
                // There was some problem, continue regardless of the result.
            }
        }
    }

    private fun launchReviewFlow(reviewInfo: ReviewInfo) {
        Log.i("Tobias", "V3ReviewManager launchReviewFlow")
        // Completion does not tell whether a review was given or the dialog was shown, so the
        // listener only logs.
        val flow = manager.launchReviewFlow(activity, reviewInfo)
        flow.addOnCompleteListener { _: Task<Void> ->
            // The flow has finished; the result is not checked.
            Log.i("Tobias", "V3ReviewManager launchReviewFlow is complete")
        }
    }
}
