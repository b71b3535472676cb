/*
 * Carries three nullable, mutable identifiers: isbn, oclc and goodReads.
 */
package com.pritetor.capiramobilev3.catalog.data

data class V3CatalogItemRecommendationsPOSTRequest(

    var isbn: String?,

    var oclc: String?,

    var goodReads: String?
)
