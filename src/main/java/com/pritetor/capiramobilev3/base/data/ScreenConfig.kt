package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by their serialized keys, so a key absent from the JSON leaves its field
 * null. Several screens share CustomScreenConfig, and "alert_topics" and "notifications" map to
 * different fields. Property names are free to change, but the annotation strings must match the
 * server's keys exactly.
 */
data class ScreenConfig(
    @SerializedName("home")
    var Home: Home? = null,
    @SerializedName("library_information")
    var LibraryInformation: LibraryInformation? = null,
    @SerializedName("self_checkout")
    var SelfCheckout: SelfCheckout? = null,
    @SerializedName("account_login")
    var accountLoginInformation: AccountLoginInformation? = null,
    @SerializedName("digital_card")
    var digitalCardInformation: DigitalCardInformation? = null,
    @SerializedName("search_catalog")
    var SearchCatalog: CustomScreenConfig? = null,
    @SerializedName("events")
    var Events: CustomScreenConfig? = null,
    @SerializedName("system")
    var System: com.pritetor.capiramobilev3.base.data.System? = null,
    @SerializedName("my_account")
    var MyAccount: MyAccount? = null,
    @SerializedName("checkouts")
    var Checkouts: CustomScreenConfig? = null,
    @SerializedName("holds")
    var Holds: CustomScreenConfig? = null,
    @SerializedName("fines_fees")
    var FinesFees: CustomScreenConfig? = null,
    @SerializedName("reading_history")
    var ReadingHistory: CustomScreenConfig? = null,
    @SerializedName("scan_isbn")
    var ScanISBN: CustomScreenConfig? = null,
    @SerializedName("alert_topics")
    var AlertTopics: CustomScreenConfig? = null,
    // Topic data from the "notifications" key, separate from the AlertTopics screen settings
    @SerializedName("notifications")
    var alertTopics: AlertTopicInformation? = null
) {
}
