package com.pritetor.capiramobilev3.catalog.data

/**
 * Identifiers for similar items; any may be null. Sent as query parameters.
 */
data class V3CatalogItemSimilarPOSTRequest(

    var isbn: String?,

    var oclc: String?,

    var recordId: String?
)
