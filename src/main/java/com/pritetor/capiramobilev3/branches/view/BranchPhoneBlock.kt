/*
 * Renders a branch's phone numbers as a titled section in which each entry shows a label above a
 * number and, when tapped, passes that number to actionIntent with the "Phone" action.
 * BranchDetailsDataCell draws the header row, one clickable column is emitted per list item, and a
 * spacer closes the section. A null or empty list draws nothing at all, so the header never
 * appears without entries.
 */
package com.pritetor.capiramobilev3.branches.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.BranchPhones
import com.pritetor.capiramobilev3.base.data.actionIntent
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme

@Composable
fun BranchPhoneBlock(list: List<BranchPhones>?) {

    if (list != null) {
        if (list.isNotEmpty()) {

            // The context is read here, during composition, because LocalContext.current cannot be
            // read inside the click lambda, which runs later outside composition.
            val context = LocalContext.current

            BranchDetailsDataCell(
                title = stringResource(R.string.phone),
                icon = R.drawable.icon_phone_call,
                showTop = true,
                showBottom = true
            )

            // Entries are shown in list order, and duplicates are shown twice; nothing is sorted
            // or filtered.
            list.forEach { phone ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The action gets the same data string shown in the second text line;
                            // displayName is only for display.
                            actionIntent(
                                context = context,
                                actionItem = "Phone",
                                value = phone.data
                            )
                        }
                        .padding(vertical = 5.dp)
                        .padding(horizontal = 10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Null fields render as empty text rather than being skipped, so an entry with
                    // a null displayName still keeps its spacer and number row.
                    CTStandardText(
                        text = phone.displayName ?: "",
                        fontSize = V3Theme.StandardText.smallFontSize
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    CTStandardText(
                        text = phone.data ?: "",
                        fontSize = V3Theme.StandardText.smallFontSize
                    )
                }
            }

            // Gives 25 dp of space before whatever block follows, matching the services and social
            // media blocks.
            Spacer(modifier = Modifier.height(25.dp))

        }
    }


}

@Preview(
    showBackground = true
)
@Composable
private fun BranchPhoneBlockPreview() {

    V3BaseTheme {

    }
}
