/*
 * Preview reading-history rows: one requestable item and a list that adds a non-requestable copy
 * with its own record ID and title.
 */
package com.pritetor.capiramobilev3.account.mocks

import com.pritetor.capiramobilev3.account.data.V3ReadingHistoryResult

val readingHistoryResultExample = V3ReadingHistoryResult(
    "617553",
    "https://sales3.wise.oclc.org/cgi-bin/momredir.pl?ocn=47032245;isbn=9780345445605;key=182636;",
    "Just as I am [Book]",
    "Tyson, Cicely",
    "Publisher Records",
    "ILSWS",
    1
)

/**
 * A function, so each call builds a fresh list.
 */
fun getReadingHistoryResultListExample() = listOf(
    readingHistoryResultExample,
    readingHistoryResultExample.copy(recordId = "432473", title = "Under a Blackberry Moon : a novel [Book]", isRequestable = 0),
)
