/*
 * Builds a clickable card for one branch from its fields. The address is put together from its
 * parts, the distance is converted to miles when present, and handleOnClick decides what a tap
 * does. The card keeps no state of its own, so everything it shows comes from the Branch passed
 * in.
 */
package com.pritetor.capiramobilev3.branches.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.base.data.Branch
import com.pritetor.capiramobilev3.base.data.appendNonBlank
import com.pritetor.capiramobilev3.ui.standards.CTArrowIcon
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3Theme
import java.util.Locale

/**
 * One branch of the list: image, name, address, distance (once sorted by closest) and today's
 * hours. In the two-column list the card fills the row's height so paired cards line up.
 */
@Composable
fun LibraryInformationCard(branch: Branch, forTwoColumnList: Boolean = false, handleOnClick: () -> Unit) {
    // The street goes on its own line, then city, state and zip. The trim and removeSuffix handle
    // missing trailing parts: if only a city is appended with its ", " suffix, "Springfield, "
    // trims to "Springfield," and then becomes "Springfield".
    val address = buildString {
        appendNonBlank(value = branch.address1, suffix = "\n")
        appendNonBlank(value = branch.city, suffix = ", ")
        appendNonBlank(value = branch.state, suffix = " ")
        appendNonBlank(value = branch.zip)
    }.trim().removeSuffix(",")
    // The click handler comes after padding, so the 5 dp margin around the card does not respond
    // to taps.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (forTwoColumnList) Modifier.fillMaxHeight() else Modifier)
            .padding(5.dp)
            .clickable { handleOnClick() },
        border = BorderStroke(1.dp, V3Theme.StandardColors.cardBorder),
        elevation = 0.dp
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            LibraryInformationCardBranchImage(branch.imageData)
            Column(modifier = Modifier.weight(1f).padding(5.dp)) {
                CTStandardText(branch.name, fontWeight = V3Theme.StandardText.boldFontWeight)
                CTStandardText(address, maxLines = 3, fontSize = V3Theme.StandardText.smallFontSize)
                // Distance is in metres (sortByDistance); shown in miles.
                branch.distance?.let {
                    // Locale.US keeps a dot as the decimal separator. For example, 3218.688 m
                    // divided by 1609.344 shows as "2.0 mi".
                    CTStandardText(String.format(Locale.US, "%.1f mi", it / 1609.344f), fontSize = V3Theme.StandardText.smallFontSize)
                }
                LibraryInformationCardBranchHoursText(branch.hours)
            }
            CTArrowIcon(modifier = Modifier.padding(5.dp))
        }
    }
}
