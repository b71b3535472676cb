/*
 * Fixed hold records: one base value plus a list of three variants derived from it with copy.
 */
package com.pritetor.capiramobilev3.account.mocks

import com.pritetor.capiramobilev3.account.data.V3MyHoldsResult

/**
 * Positional arguments must follow the V3MyHoldsResult constructor order; in the list, copy(1,
 * "2") replaces only the first two fields.
 */
val myHoldsResultExample = V3MyHoldsResult(
    0,
    "0",
    "2022-04-26",
    "2022-07-26",
    "ACTIVE",
    "Virgil Downtown",
    "1",
    1,
    0,
    1,
    "ILSWS",
    "Under a Blackberry Moon : a novel [Book]",
    "Miller, Serena",
    "432473",
    "",
    "Book",
    "https://sales3.wise.oclc.org/cgi-bin/momredir.pl?ocn=47032245;isbn=9780345445605;key=182636;"
)

// Each entry differs from the base example only in the fields it gives
val myHoldsResultListExample = listOf(
    myHoldsResultExample.copy(coverImage = ""),
    myHoldsResultExample.copy(
        1, "2"
    ),
    myHoldsResultExample.copy(isSuspended = 1),
)
