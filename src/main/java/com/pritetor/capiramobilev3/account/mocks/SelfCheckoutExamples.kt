/*
 * Preview self-checkout outcomes, one success and one failure, for drawing both result states.
 */
package com.pritetor.capiramobilev3.account.mocks

import com.pritetor.capiramobilev3.account.data.V3AccountSelfCheckoutResponseData
import com.pritetor.capiramobilev3.account.data.V3SelfCheckoutItemInformation

/**
 * Success case: success is 1 and the item carries barcode, title and due date, with no error
 * message.
 */
val exampleSelfCheckoutResponseDataSuccessful = V3AccountSelfCheckoutResponseData(
    success = 1,
    itemInformation = V3SelfCheckoutItemInformation("31234000111111", "Just as I am [Book]", "2022-05-17")
)

/**
 * Failure case: success is 0, the error message is set, and the item carries only its barcode,
 * leaving title and due date null.
 */
val exampleSelfCheckoutResponseDataFailed = V3AccountSelfCheckoutResponseData(
    success = 0,
    errorMessage = "Item cannot be checked out",
    itemInformation = V3SelfCheckoutItemInformation(barcode = "31234000222222")
)
