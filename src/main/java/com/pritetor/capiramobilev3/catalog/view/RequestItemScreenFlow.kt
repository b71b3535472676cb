/*
 * Drives a hold request as a small state machine held in screenState. The composable reads the
 * current ItemRequestState and shows the matching step. Each tap replaces that state with a new or
 * copied value, which recomposes the screen. The move from accounts to locations happens here,
 * while the move to a volume choice and placing the hold are left to placeHold.
 */
package com.pritetor.capiramobilev3.catalog.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.PickupLocations
import com.pritetor.capiramobilev3.base.data.convertBase64
import com.pritetor.capiramobilev3.ui.shared.CircleCheckbox
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.standards.CTTextButton
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * Places a hold in steps: choose the account, then the pickup location (the account's home library
 * first), then place it; when the server asks for a volume, choose the volume and place it again.
 * Each choice is written to screenState, which placeHold reads.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun RequestItemScreenFlow(
    screenState: MutableState<ItemRequestState>,
    pickupLocations: List<PickupLocations>,
    venueBannerImageBase64: String?,
    loginToAccount: () -> Unit,
    addNewAccount: () -> Unit,
    placeHold: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        // The banner is drawn only when a base64 string is given and convertBase64 returns a
        // bitmap; otherwise the steps start at the top.
        venueBannerImageBase64?.convertBase64()?.let { banner ->
            Image(
                bitmap = banner.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                    .padding(8.dp),
                contentScale = ContentScale.Fit
            )
        }

        // ItemRequestState is sealed, so this when covers every step without an else. Reading
        // screenState.value here recomposes the screen on each change of step.
        when (val state = screenState.value) {
            is ItemRequestState.AccountSelection -> {
                // The key true never changes, so loginToAccount runs once while this branch stays
                // composed. It runs again only if the step is left and then re-entered with no
                // accounts.
                if (state.accounts.isEmpty()) {
                    // The stored accounts are read again, in case they were not loaded yet.
                    LaunchedEffect(key1 = true) { loginToAccount() }
                }
                RequestStepTitle("Choose an account")
                // No account shows as selected, because a tap moves straight on to the location
                // step. The pickup location starts as the one whose value matches the account's
                // home library; for example, homeLibrary "MAIN" matches a location whose value is
                // "MAIN". With no match it is null, and Place hold stays disabled.
                SelectionList(
                    modifier = Modifier.weight(1f),
                    items = state.accounts,
                    isSelected = { false },
                    label = { it.name ?: it.barcode },
                    onSelect = { account ->
                        screenState.value = ItemRequestState.LocationSelection(
                            patronAccount = account,
                            pickupLocation = pickupLocations.firstOrNull { it.value == account.homeLibrary }
                        )
                    }
                )
                CTTextButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    text = "Add account",
                    onClick = addNewAccount
                )
            }
            is ItemRequestState.LocationSelection -> {
                // The chosen account is named above the list, or shown by its barcode if it has no
                // name.
                RequestStepTitle(state.patronAccount.name ?: state.patronAccount.barcode)
                RequestStepTitle(stringResource(id = R.string.choose_a_pickup_location))
                // Choosing a location copies the state, keeping the account and replacing only the
                // location.
                SelectionList(
                    modifier = Modifier.weight(1f),
                    // Locations flagged enabled = 0 cannot take holds.
                    items = pickupLocations.filter { it.enabled != 0 },
                    isSelected = { it == state.pickupLocation },
                    label = { it.name ?: it.value },
                    onSelect = { location ->
                        screenState.value = state.copy(pickupLocation = location)
                    }
                )
                // The hold can be placed as soon as a location is set, including a preselected
                // home library.
                PlaceHoldButton(enabled = state.pickupLocation != null, placeHold = placeHold)
            }
            is ItemRequestState.VolumeSelection -> {
                RequestStepTitle("Choose a volume")
                // Volumes are listed by their id. Picking one copies the state with only
                // selectedVolume changed, keeping the account and location that placeHold needs.
                SelectionList(
                    modifier = Modifier.weight(1f),
                    items = state.volumes,
                    isSelected = { it == state.selectedVolume },
                    label = { it.volumeId },
                    onSelect = { volume ->
                        screenState.value = state.copy(selectedVolume = volume)
                    }
                )
                PlaceHoldButton(enabled = state.selectedVolume != null, placeHold = placeHold)
            }
        }
    }
}

/**
 * Bold, full-width heading of a step; the text may be null.
 */
@Composable
private fun RequestStepTitle(text: String?) {
    CTStandardText(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        fontWeight = V3Theme.StandardText.boldFontWeight
    )
}

/**
 * One row per item with a round check mark; a tap anywhere on the row selects the item.
 */
@Composable
private fun <T> SelectionList(
    modifier: Modifier,
    items: List<T>,
    isSelected: (T) -> Boolean,
    label: (T) -> String?,
    onSelect: (T) -> Unit
) {
    // The caller's modifier comes first, so the weight it carries applies to this list.
    LazyColumn(modifier = modifier.fillMaxWidth()) {
        items(items) { item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelect(item) }
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The row and its check mark both call onSelect, so a tap on either has the same
                // effect.
                CircleCheckbox(selected = isSelected(item), onChecked = { onSelect(item) })
                CTStandardText(text = label(item))
            }
            Divider()
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun PlaceHoldButton(enabled: Boolean, placeHold: () -> Unit) {
    CTTextButton(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        text = stringResource(id = R.string.place_a_hold),
        enabled = enabled,
        onClick = placeHold
    )
}
