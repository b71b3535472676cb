package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * Opening hours of a branch: times as "HH:mm" (or "HH:mm:ss"), an optional second range per day,
 * and the branch's time zone id (e.g. "America/Chicago").
 */
data class Hours(
    @SerializedName("timezone") var timezone: String? = null,
    @SerializedName("monday_start") var mondayStart: String? = null,
    @SerializedName("monday_end") var mondayEnd: String? = null,
    @SerializedName("monday_start_secondary") var mondayStartSecondary: String? = null,
    @SerializedName("monday_end_secondary") var mondayEndSecondary: String? = null,
    @SerializedName("tuesday_start") var tuesdayStart: String? = null,
    @SerializedName("tuesday_end") var tuesdayEnd: String? = null,
    @SerializedName("tuesday_start_secondary") var tuesdayStartSecondary: String? = null,
    @SerializedName("tuesday_end_secondary") var tuesdayEndSecondary: String? = null,
    @SerializedName("wednesday_start") var wednesdayStart: String? = null,
    @SerializedName("wednesday_end") var wednesdayEnd: String? = null,
    @SerializedName("wednesday_start_secondary") var wednesdayStartSecondary: String? = null,
    @SerializedName("wednesday_end_secondary") var wednesdayEndSecondary: String? = null,
    @SerializedName("thursday_start") var thursdayStart: String? = null,
    @SerializedName("thursday_end") var thursdayEnd: String? = null,
    @SerializedName("thursday_start_secondary") var thursdayStartSecondary: String? = null,
    @SerializedName("thursday_end_secondary") var thursdayEndSecondary: String? = null,
    @SerializedName("friday_start") var fridayStart: String? = null,
    @SerializedName("friday_end") var fridayEnd: String? = null,
    @SerializedName("friday_start_secondary") var fridayStartSecondary: String? = null,
    @SerializedName("friday_end_secondary") var fridayEndSecondary: String? = null,
    @SerializedName("saturday_start") var saturdayStart: String? = null,
    @SerializedName("saturday_end") var saturdayEnd: String? = null,
    @SerializedName("saturday_start_secondary") var saturdayStartSecondary: String? = null,
    @SerializedName("saturday_end_secondary") var saturdayEndSecondary: String? = null,
    @SerializedName("sunday_start") var sundayStart: String? = null,
    @SerializedName("sunday_end") var sundayEnd: String? = null,
    @SerializedName("sunday_start_secondary") var sundayStartSecondary: String? = null,
    @SerializedName("sunday_end_secondary") var sundayEndSecondary: String? = null,
)
