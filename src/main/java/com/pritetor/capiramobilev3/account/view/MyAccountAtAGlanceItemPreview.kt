/*
 * Previews one MyAccountAtAGlanceItem with the shopping bag drawable, the description "Ready" and
 * the amount given as the string "1".
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.pritetor.capiramobilev3.R

@Preview
@Composable
fun MyAccountAtAGlanceItemPreview() {
    MyAccountAtAGlanceItem(iconSource = R.drawable.shopping_bag, description = "Ready", amount = "1")
}
