/*
 * Previews MyAccountAtAGlanceSection filled from the exampleV3AccountSummary mock, which is passed
 * as its only argument.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.pritetor.capiramobilev3.account.mocks.exampleV3AccountSummary

@Preview
@Composable
fun MyAccountAtAGlanceSectionPreview() {
    MyAccountAtAGlanceSection(exampleV3AccountSummary)
}
