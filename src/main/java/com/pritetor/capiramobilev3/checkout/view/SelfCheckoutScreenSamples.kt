/*
 * Holds a composable sample of SelfCheckoutScreen fed fixed data: one successful and one failed
 * checkout response in a MutableLiveData, an empty list, no-op callbacks and a fixed notice text.
 */
package com.pritetor.capiramobilev3.checkout.view

import androidx.compose.runtime.Composable
import androidx.lifecycle.MutableLiveData
import com.pritetor.capiramobilev3.account.mocks.exampleSelfCheckoutResponseDataFailed
import com.pritetor.capiramobilev3.account.mocks.exampleSelfCheckoutResponseDataSuccessful

object SelfCheckoutScreenSamples {
  internal val selfCheckoutScreenSample: @Composable () -> Unit = @Composable {
    SelfCheckoutScreen(
      MutableLiveData(
        listOf(
          exampleSelfCheckoutResponseDataSuccessful,
          exampleSelfCheckoutResponseDataFailed
        )
      ), emptyList(), { }, "Please only checkout up to 10 items",
      { }
    )
  }
}
