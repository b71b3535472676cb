/*
 * Builds the account listing screen from a LiveData of accounts that it observes as Compose state,
 * so the screen recomposes each time the LiveData emits. Everything else comes in as plain
 * parameters. From top to bottom it shows an optional banner decoded from Base64, a header row
 * with refresh on the left and "+" on the right, and then AccountListColumn. Every tap goes
 * straight to a callback, and the screen keeps no state of its own.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.base.data.PickupLocations
import com.pritetor.capiramobilev3.base.data.convertBase64
import com.pritetor.capiramobilev3.ui.theme.V3AccountHeaderBackground
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * The stored accounts under the library banner, with a refresh icon and a "+" to add an account.
 * Selecting or removing an account is left to the callbacks.
 */
@Composable
fun AccountListingScreen(
    allAccounts: LiveData<List<V3PatronAccount>>,
    pickupLocations: List<PickupLocations>,
    bannerImageBase64: String?,
    onRefreshClick: () -> Unit,
    onAddAccountClicked: () -> Unit,
    onSelectAccount: (V3PatronAccount) -> Unit,
    onDeleteAccountClicked: (V3PatronAccount) -> Unit,
) {
    // observeAsState starts from the LiveData's current value; while that is null, the list falls
    // back to empty instead of failing.
    val accounts = allAccounts.observeAsState().value ?: emptyList()
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null or empty string skips the banner, so convertBase64 is only called with a
        // non-empty string.
        if (!bannerImageBase64.isNullOrEmpty()) {
            // FillWidth scales the bitmap to the screen width and keeps its aspect ratio; a null
            // contentDescription marks it as decorative.
            Image(
                convertBase64(bannerImageBase64).asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
        }
        // fillMaxWidth comes before background, so the header colour spans the whole width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(V3AccountHeaderBackground),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // padding comes before size and clickable, so only the 24dp icon takes taps and the
            // 16dp margin around it does not.
            Icon(
                painter = painterResource(id = R.drawable.refresh_ccw_1),
                contentDescription = "Refresh accounts",
                modifier = Modifier
                    .padding(16.dp)
                    .size(24.dp)
                    .clickable(onClick = onRefreshClick),
                tint = V3Theme.StandardColors.iconGray
            )
            // The weighted Spacer takes all free width, which pushes "+" to the far end of the
            // row.
            Spacer(modifier = Modifier.weight(1f))
            // Here clickable comes before padding, the reverse of the refresh icon, so the whole
            // padded area around "+" accepts the tap.
            Text(
                text = "+",
                modifier = Modifier
                    .clickable(onClick = onAddAccountClicked)
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                color = V3Theme.StandardColors.iconGray,
                fontSize = 28.sp
            )
        }
        // isLyrasis is fixed to true, so every card with a non-empty home library shows that line.
        AccountListColumn(
            list = accounts,
            onClick = onSelectAccount,
            onRemove = onDeleteAccountClicked,
            pickupLocations = pickupLocations,
            isLyrasis = true
        )
    }
}
