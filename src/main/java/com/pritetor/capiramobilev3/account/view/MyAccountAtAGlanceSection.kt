/*
 * Shows a horizontally scrolling row of account tiles for ready, overdue, checked-out and fines,
 * always in that order. Each tile is added only when its summary field is non-null, so the row
 * holds between zero and four items. Counts are shown as plain text, while fines are formatted as
 * currency. A preview renders the section with a summary built from default arguments.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.account.data.V3AccountSummary
import com.pritetor.capiramobilev3.base.data.toCurrencyString
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme

@Composable
fun MyAccountAtAGlanceSection(
    accountSummary: V3AccountSummary
) {
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // A null field emits no item at all, so neither an empty tile nor its spacer appears.
        accountSummary.ready?.let {
            item {
                MyAccountAtAGlanceItem(
                    iconSource = R.drawable.shopping_bag,
                    description = stringResource(id = R.string.ready),
                    amount = it.toString()
                )
                // The spacer sits inside the item, so each shown tile, including the last, carries
                // 8dp of trailing space.
                Spacer(modifier = Modifier.width(8.dp))
            }

        }

        accountSummary.overdues?.let {
            item {
                MyAccountAtAGlanceItem(
                    iconSource = R.drawable.alert_octagon,
                    description = stringResource(id = R.string.overdue),
                    amount = it.toString()
                )
                Spacer(modifier = Modifier.width(8.dp))
            }

        }

        accountSummary.checkouts?.let {
            item {
                MyAccountAtAGlanceItem(
                    iconSource = R.drawable.book_open,
                    description = stringResource(id = R.string.checked_out),
                    amount = it.toString()
                )
                Spacer(modifier = Modifier.width(8.dp))
            }

        }


        accountSummary.fines?.let {
            item {
                MyAccountAtAGlanceItem(
                    iconSource = R.drawable.dollar_sign,
                    description = stringResource(id = R.string.fines),
                    amount = it.toCurrencyString()
                )
                Spacer(modifier = Modifier.width(8.dp))
            }

        }

    }
}

@Preview(showBackground = true)
@Composable
private fun MyAccountAtAGlanceSectionEmptyPreview() {
    V3BaseTheme {
        // With default arguments, which tiles appear depends on that constructor's defaults.
        MyAccountAtAGlanceSection(accountSummary = V3AccountSummary())
    }
}
