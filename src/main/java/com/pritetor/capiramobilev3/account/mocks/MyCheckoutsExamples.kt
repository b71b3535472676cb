/*
 * Fixed checkout records: one base value plus a list of variants derived from it with copy.
 */
package com.pritetor.capiramobilev3.account.mocks

import com.pritetor.capiramobilev3.account.data.V3MyCheckoutsResult

/**
 * Arguments are positional, so they must follow the V3MyCheckoutsResult constructor order; the
 * second copy below likewise overrides only its first two fields.
 */
val myCheckoutsResultExample = V3MyCheckoutsResult(
    0,
    "0",
    "2022-05-17",
    "2022-04-26",
    0,
    "ILSWS",
    "Just as I am [Book]",
    "Tyson, Cicely",
    "617553",
    "Publisher Records",
    "Book",
    "https://sales3.wise.oclc.org/cgi-bin/momredir.pl?ocn=47032245;isbn=9780345445605;key=182636;",
)

// Each entry differs from the base example only in the fields it gives
val myCheckoutsResultListExample = listOf(
    myCheckoutsResultExample.copy(coverImage = ""),
    myCheckoutsResultExample.copy(
        1, "2",
    ),
    myCheckoutsResultExample.copy(isOverdue = 1),
)
