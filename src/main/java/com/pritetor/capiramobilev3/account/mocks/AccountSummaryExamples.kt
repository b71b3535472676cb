/*
 * Preview summary with every count set, so no item is hidden.
 */
package com.pritetor.capiramobilev3.account.mocks

import com.pritetor.capiramobilev3.account.data.V3AccountSummary

val exampleV3AccountSummary = V3AccountSummary(ready = 1, overdues = 2, checkouts = 5, fines = 1.75)
