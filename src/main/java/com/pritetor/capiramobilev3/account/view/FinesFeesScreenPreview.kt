/*
 * Previews FinesFeesScreen with the example fines and fees results wrapped in a MutableLiveData, a
 * fixed patron name, shouldReload set to true and a no-op getAdditionalFinesFees callback.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.MutableLiveData
import com.pritetor.capiramobilev3.account.mocks.finesFeesResultListExample

@Preview(showBackground = true, fontScale = 0.85f)
@Composable
fun FinesFeesScreenPreview() {
    FinesFeesScreen(
        finesFeesResultsState = MutableLiveData(finesFeesResultListExample),
        patronName = "Test Account",
        shouldReload = true,
        getAdditionalFinesFees = {}
    )
}
