/*
 * Maps a JSON settings object's analytics-reporting flag onto a nullable Int through Gson.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * The flag stays null when its key is missing from the JSON.
 */
data class System(

    @SerializedName("firebase_disable_analytics_reporting")
    var firebaseDisableAnalyticsReporting: Int? = null
)
