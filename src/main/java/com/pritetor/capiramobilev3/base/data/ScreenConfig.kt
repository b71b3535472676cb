/*
 * Holds per-screen settings read from JSON by Gson, with each property bound to the snake_case key
 * named in its SerializedName annotation. Eight screens share the CustomScreenConfig type, while
 * the rest have their own types.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a screen key missing from the JSON stays
 * null and callers must check it before use. The system property uses its full package name so it
 * refers to this package's System class rather than java.lang.System.
 */
data class ScreenConfig(
    @SerializedName("home")
    var home: Home? = null,
    @SerializedName("library_information")
    var libraryInformation: LibraryInformation? = null,
    @SerializedName("self_checkout")
    var selfCheckout: SelfCheckout? = null,
    @SerializedName("account_login")
    var accountLoginInformation: AccountLoginInformation? = null,
    @SerializedName("digital_card")
    var digitalCardInformation: DigitalCardInformation? = null,
    @SerializedName("search_catalog")
    var searchCatalog: CustomScreenConfig? = null,
    @SerializedName("events")
    var events: CustomScreenConfig? = null,
    @SerializedName("system")
    var system: com.pritetor.capiramobilev3.base.data.System? = null,
    @SerializedName("my_account")
    var myAccount: MyAccount? = null,
    @SerializedName("checkouts")
    var checkouts: CustomScreenConfig? = null,
    @SerializedName("holds")
    var holds: CustomScreenConfig? = null,
    @SerializedName("fines_fees")
    var finesFees: CustomScreenConfig? = null,
    @SerializedName("reading_history")
    var readingHistory: CustomScreenConfig? = null,
    @SerializedName("scan_isbn")
    var scanISBN: CustomScreenConfig? = null,
    @SerializedName("alert_topics")
    var alertTopics: CustomScreenConfig? = null,
    // Topic data from the "notifications" key, separate from the AlertTopics screen settings
    @SerializedName("notifications")
    var alertTopicInformation: AlertTopicInformation? = null
) {
}
