package com.pritetor.capiramobilev3.account.mocks

import com.pritetor.capiramobilev3.account.data.V3MyHoldsResult

/**
 * Base hold that the list entries below copy with one or two fields changed.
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

// Earlier fields are passed through unchanged so only the last given one differs
val myHoldsResultListExample = listOf(
    with(myHoldsResultExample) {
        // Passes fields one to sixteen back unchanged, so this entry differs only in its
        // seventeenth field, set to an empty string.
        copy(
            component1(), component2(), component3(), component4(), component5(), component6(),
            component7(), component8(), component9(), component10(), component11(), component12(),
            component13(), component14(), component15(), component16(), ""
        )
    },
    myHoldsResultExample.copy(
        1, "2"
    ),
    with(myHoldsResultExample) {
        // Only the ninth field changes, from 0 to 1; the other entries vary the seventeenth field
        // or the first two.
        copy(
            component1(), component2(), component3(), component4(), component5(), component6(),
            component7(), component8(), 1
        )
    },
)
