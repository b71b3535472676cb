package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * One filter group of a search: its label, the request parameter it fills and its values.
 */
data class Options(
    @SerializedName("labels") var labels: CustomText? = null,
    @SerializedName("webservice_parameter") var webserviceParameter: String? = null,
    @SerializedName("multi_select") var multiSelect: Int? = null,
    @SerializedName("values") var values: List<String> = listOf(),
)
