package com.pritetor.capiramobilev3.account.mocks

import com.pritetor.capiramobilev3.account.data.FinesFeesResult

/**
 * Positional arguments follow declaration order: description, date applied, amount.
 */
val finesFeesResultExample = FinesFeesResult("Overdue item", "2022-05-18", "0.50")

// The second entry has no description, so the screen shows its fallback text
val finesFeesResultListExample = listOf(
    finesFeesResultExample,
    finesFeesResultExample.copy(fineDescription = null, fineAmount = "1.25"),
)
