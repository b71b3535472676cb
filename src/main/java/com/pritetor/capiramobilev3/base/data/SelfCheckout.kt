package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * barcodeScanFormats holds names such as "FORMAT_EAN_13" or "CODE128" (see ISBNAnalyzer).
 */
data class SelfCheckout(
    @SerializedName("screen_name_labels") var screenNameLabels: CustomText? = null,
    @SerializedName("screen_identifier") var screenIdentifier: String? = null,
    @SerializedName("barcode_scan_formats") var barcodeScanFormats: List<String>? = null,
    @SerializedName("notice_text") var noticeText: CustomText? = null,
)
