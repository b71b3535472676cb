/*
 * Renders the stored accounts with Compose, turning each V3PatronAccount into one CTItemCard. Each
 * card puts the name and a remove icon in its title and the barcode, plus an optional home library
 * line, in its body. Taps are not handled here: a tap on the card goes to onClick and a tap on the
 * icon goes to onRemove, each with that card's account.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.clickable
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.base.data.PickupLocations
import com.pritetor.capiramobilev3.ui.standards.CTItemCard
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * The stored accounts, one card each: tapping a card selects the account (onClick), the close icon
 * asks to remove it (onRemove). With isLyrasis the patron's home library is shown too, by its
 * pickup location name from pickupLocations or else by its raw code.
 */
@Composable
fun AccountListColumn(
    list: List<V3PatronAccount>,
    onClick: (V3PatronAccount) -> Unit,
    onRemove: (V3PatronAccount) -> Unit,
    pickupLocations: List<PickupLocations>,
    isLyrasis: Boolean
) {
    // LazyColumn composes only the cards in view, so a long account list does not build every row
    // up front.
    LazyColumn(modifier = Modifier.fillMaxWidth()) {
        // No key is given, so rows are tracked by their position in list; removing an account
        // shifts the rows after it.
        items(list) { account ->
            CTItemCard(
                itemOnClick = { onClick(account) },
                itemIsSelectable = true,
                showArrowOnRight = true,
                bodyContentSpacedBy = 4.dp,
                titleContent = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) gives the name all the width the icon leaves, so a long name
                        // cannot push the remove icon off the card.
                        Column(modifier = Modifier.weight(1f)) {
                            CTStandardText(account.name, fontWeight = V3Theme.StandardText.boldFontWeight)
                        }
                        // Modifier order matters: padding comes before size and clickable comes
                        // after it, so only the inner 24dp box reacts to taps and the 4dp margin
                        // around it does not.
                        Icon(
                            painter = painterResource(id = R.drawable.icon_close_circle),
                            contentDescription = "Remove account",
                            modifier = Modifier
                                .padding(4.dp)
                                .size(24.dp)
                                .clickable { onRemove(account) },
                            tint = V3Theme.StandardColors.iconGray
                        )
                    }
                },
                bodyContent = {
                    CTStandardText(account.barcode)
                    if (isLyrasis && !account.homeLibrary.isNullOrEmpty()) {
                        // Uses the first pickup location whose value equals the home library code.
                        // For example, homeLibrary "MAIN" with a location whose value is "MAIN"
                        // and name is "Main Library" shows "Main Library", and with no match it
                        // shows "MAIN". A null or empty code never reaches here because of the
                        // check above.
                        CTStandardText(
                            pickupLocations.firstOrNull { it.value == account.homeLibrary }?.name
                                ?: account.homeLibrary
                        )
                    }
                }
            )
        }
    }
}
