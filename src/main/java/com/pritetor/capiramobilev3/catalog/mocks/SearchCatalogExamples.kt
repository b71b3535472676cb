/*
 * Defines fixed sample values at top level: one search result, a three-entry list built from it,
 * and a search request whose nested parameters are also passed positionally. Nothing here is
 * computed, and each value is built once, when the file's declarations are first used.
 */
package com.pritetor.capiramobilev3.catalog.mocks

import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchPOSTRequest
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchPOSTRequestParameters
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult

/**
 * Sample result for previews. Arguments are positional, so their meaning follows the
 * V3CatalogSearchResult constructor order.
 */
val searchCatalogResultExample = V3CatalogSearchResult(
    "182636",
    "",
    "",
    "The Hobbit : an illustrated edition of the fantasy classic",
    "Dixon, Chuck",
    "",
    "Bilbo Baggins, a quiet and contented hobbit, embarks on a grand and " +
            "dangerous adventure when he joins the wizard Gandalf and a group " +
            "of dwarves on their ...",
    "",
    "",
    "",
    "https://sales3.wise.oclc.org/cgi-bin/momredir.pl?" +
            "ocn=47032245;isbn=9780345445605;key=182636;",
    "",
    "2001",
    "FICTION IRVINE ALEXANDER",
    "",
    "",
    "Book",
    "",
    "",
    "",
    "",
    "",
    "",
    false,
    false,
    true,
    false,
    true,
    false,
    emptyList(),
    emptyList(),
    emptyList(),
    0,
    "0345445600",
    "0345445600",
)

/**
 * The list holds the same result instance three times, so all entries are equal and share one
 * object.
 */
val searchCatalogResultListExample = listOf(
    searchCatalogResultExample,
    searchCatalogResultExample,
    searchCatalogResultExample
)

/**
 * This request is positional like the result above; its third argument and the sixth parameter are
 * null, and all four list parameters are empty.
 */
val searchCatalogPOSTRequestExample = V3CatalogSearchPOSTRequest(
    "oclcwise",
    "sales",
    null,
    V3CatalogSearchPOSTRequestParameters(
        0,
        "ILSWS",
        "red",
        false,
        "",
        null,
        "",
        emptyList(),
        emptyList(),
        emptyList(),
        emptyList()
    )
)
