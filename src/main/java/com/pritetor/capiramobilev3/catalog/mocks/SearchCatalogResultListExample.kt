package com.pritetor.capiramobilev3.catalog.mocks

/**
 * Function form of searchCatalogResultListExample, as previews call it.
 */
fun getSearchCatalogResultListExample() = searchCatalogResultListExample
