package com.pritetor.capiramobilev3.account.mocks

import com.pritetor.capiramobilev3.account.data.V3MyCheckoutsResult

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

// Earlier fields are passed through unchanged so only the last given one differs
val myCheckoutsResultListExample = listOf(
    with(myCheckoutsResultExample) {
        // Passes fields one to eleven back unchanged, so this entry differs from the base example
        // only in its twelfth field, set to an empty string.
        copy(
            component1(), component2(), component3(), component4(), component5(), component6(),
            component7(), component8(), component9(), component10(), component11(), "",
        )
    },
    myCheckoutsResultExample.copy(
        1, "2",
    ),
    with(myCheckoutsResultExample) {
        // Only the fifth field changes, from 0 to 1; the other entries vary the twelfth field or
        // the first two.
        copy(
            component1(), component2(), component3(), component4(), 1,
        )
    },
)
