package com.pritetor.capiramobilev3.catalog.data

import com.google.gson.annotations.SerializedName

/**
 * One catalog item as listed by searches and carousels. Unlike the account models its flags are
 * Booleans. Every field has a default, so an item can be built from its record id alone.
 */
data class V3CatalogSearchResult(
    @SerializedName("record_id")
    val recordId: String? = null,

    @SerializedName("source")
    val source: String? = null,

    @SerializedName("oclc")
    val oclc: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("author")
    val author: String? = null,

    @SerializedName("subtitle")
    val subtitle: String? = null,

    @SerializedName("summary")
    val summary: String? = null,

    @SerializedName("edition")
    val edition: String? = null,

    @SerializedName("series")
    val series: String? = null,

    @SerializedName("content")
    val content: String? = null,

    @SerializedName("cover_image_url")
    val coverImageUrl: String? = null,

    @SerializedName("cover_image")
    val coverImage: String? = null,

    @SerializedName("publication_date")
    val publicationDate: String? = null,

    @SerializedName("call_number")
    val callNumber: String? = null,

    @SerializedName("publisher")
    val publisher: String? = null,

    @SerializedName("collection")
    val collection: String? = null,

    @SerializedName("format")
    val format: String? = null,

    @SerializedName("audience")
    val audience: String? = null,

    @SerializedName("lexile_display")
    val lexileDisplay: String? = null,

    @SerializedName("accelerated_reader_display")
    val acceleratedReaderDisplay: String? = null,

    @SerializedName("language")
    val language: String? = null,

    @SerializedName("good_reads")
    val goodReads: String? = null,

    @SerializedName("location")
    val location: String? = null,

    @SerializedName("is_digital")
    val isDigital: Boolean? = null,

    @SerializedName("is_on_order")
    val isOnOrder: Boolean? = null,

    @SerializedName("is_requestable")
    val isRequestable: Boolean? = null,

    @SerializedName("is_reserve")
    val isReserve: Boolean? = null,

    @SerializedName("is_available")
    val isAvailable: Boolean? = null,

    @SerializedName("is_featured")
    val isFeatured: Boolean? = null,

    @SerializedName("subjects")
    val subjects: List<String>? = null,

    @SerializedName("genres")
    val genres: List<String>? = null,

    @SerializedName("notes")
    val notes: List<String>? = null,

    @SerializedName("available_copies")
    val availableCopies: Int? = null,

    @SerializedName("isbn")
    val isbn: String? = null,

    @SerializedName("upc")
    val upc: String? = null
)
