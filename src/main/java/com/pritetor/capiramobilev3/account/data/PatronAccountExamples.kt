/*
 * Provides one sample patron plus a two-entry list whose second entry is a copy of it with another
 * name and barcode.
 */
package com.pritetor.capiramobilev3.account.data

/**
 * Sample accounts for previews.
 */
val examplePatronAccount = V3PatronAccount(
    name = "Sample Patron",
    barcode = "21234000123456",
    expirationDate = "2030-12-31",
    homeLibrary = "MAIN",
    password = "1234"
)

val examplePatronAccountList = listOf(
    examplePatronAccount,
    examplePatronAccount.copy(name = "Second Patron", barcode = "21234000654321")
)
