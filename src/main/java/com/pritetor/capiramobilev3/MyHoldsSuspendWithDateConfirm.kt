/*
 * Two-argument callback that sends the chosen start and end dates, with the record IDs fixed at
 * construction, to the view model's suspend-with-date request.
 */
package com.pritetor.capiramobilev3

internal class MyHoldsSuspendWithDateConfirm(
    private val viewModel: MainViewModel,
    private val recordIds: List<String>
) : (String, String) -> Unit {

    override fun invoke(startDate: String, endDate: String) {
        viewModel.requestV3MyHoldsSuspendItemWithDate(startDate, endDate, recordIds)
    }
}
