/*
 * Holds one library branch as Gson parses it from JSON. Each annotated property maps a snake_case
 * key to a camelCase Kotlin name, and nested lists and an Hours object carry the branch's links,
 * phones, emails and opening hours.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use. The
 * empty-list defaults for socialMedia, services and information apply only when a key is absent,
 * since an explicit JSON null still overwrites them. Latitude and longitude stay strings, while
 * distance is a Float with no explicit JSON name.
 */
data class Branch (

        @SerializedName("appcode") var appcode : String? = null,
        @SerializedName("libcode") var libcode : String? = null,
        @SerializedName("name") var name : String? = null,
        @SerializedName("image_data") var imageData : String? = null,
        @SerializedName("latitude") var latitude : String? = null,
        @SerializedName("longitude") var longitude : String? = null,
        var distance: Float? = null,
        @SerializedName("address1") var address1 : String? = null,
        @SerializedName("address2") var address2 : String? = null,
        @SerializedName("country") var country : String? = null,
        @SerializedName("city") var city : String? = null,
        @SerializedName("state") var state : String? = null,
        @SerializedName("zip") var zip : String? = null,
        @SerializedName("todays_hours") var todaysHours : String? = null,
        @SerializedName("primary_phone") var primaryPhone : String? = null,
        @SerializedName("primary_phone_extension") var primaryPhoneExtension : String? = null,
        @SerializedName("primary_email") var primaryEmail : String? = null,
        @SerializedName("sms_number") var smsNumber : String? = null,
        @SerializedName("sms_prefix") var smsPrefix : String? = null,
        @SerializedName("alert") var alert : String? = null,
        @SerializedName("social_media") var socialMedia : ArrayList<BranchLink> = ArrayList(),
        @SerializedName("phones") var phones : ArrayList<BranchPhones>? = null,
        @SerializedName("emails") var emails : ArrayList<BranchEmails>? = null,
        @SerializedName("services") var services : ArrayList<BranchLink> = ArrayList(),
        @SerializedName("information") var information : ArrayList<BranchLink> = ArrayList(),
        @SerializedName("hours") var hours : Hours? = null
)
