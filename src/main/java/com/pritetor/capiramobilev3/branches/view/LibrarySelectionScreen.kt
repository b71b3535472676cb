/*
 * Shows a title, a scrolling list of libraries with a round check mark on each, an optional link
 * for a missing library and a Start button below. The only state is the picked library, which is
 * kept locally. A tap on a row or its check mark sets it, and Start passes it out. Nothing reaches
 * the caller until Start is pressed.
 */
package com.pritetor.capiramobilev3.branches.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.Library
import com.pritetor.capiramobilev3.ui.shared.CircleCheckbox
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.standards.CTTextButton
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * Lists the configured libraries to pick one; Start hands the pick to onStartSelected. With
 * orgSearchLink the missing-library link is shown and opens through onMissingLibraryLinkClick.
 * onClick opens a link by URL; Library has no link of its own, so it is not used yet.
 */
@Composable
fun LibrarySelectionScreen(
    libraries: List<Library>,
    orgSearchLink: Boolean,
    onStartSelected: (Library) -> Unit,
    onMissingLibraryLinkClick: () -> Unit,
    onClick: (String) -> Unit,
) {
    // Null until the first tap. remember keeps the pick across recompositions but not across a
    // configuration change, which resets it to null.
    var selected by remember { mutableStateOf<Library?>(null) }

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CTStandardText(
            stringResource(R.string.library_selection),
            modifier = Modifier.padding(15.dp),
            fontSize = V3Theme.StandardText.largeFontSize,
            fontWeight = V3Theme.StandardText.boldFontWeight
        )
        // weight(1f) gives the list whatever height is left after the title, link and button, so
        // those stay on screen however many libraries there are.
        LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth()) {
            items(libraries) { library ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { selected = library }
                        .padding(horizontal = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A row shows as selected when its library equals the remembered one. The row
                    // and the check mark both set the same value, so tapping either works.
                    CircleCheckbox(selected = library == selected) { selected = library }
                    // A library with no name is listed by its libcode.
                    CTStandardText(library.name ?: library.libcode, modifier = Modifier.padding(10.dp))
                }
                Divider()
            }
        }
        if (orgSearchLink) {
            // The link text is fixed English, unlike the title above, and takes its color from the
            // text button theme.
            Text(
                text = "Can't find your library?",
                modifier = Modifier
                    .clickable { onMissingLibraryLinkClick() }
                    .padding(10.dp),
                color = V3Theme.TextButton.backgroundColor,
                textAlign = TextAlign.Center,
                textDecoration = TextDecoration.Underline
            )
        }
        // Start stays disabled until a library is picked.
        CTTextButton(
            modifier = Modifier.fillMaxWidth().padding(15.dp),
            text = "Start",
            enabled = selected != null,
        ) {
            // The null check also covers the disabled case: when selected is null, nothing is
            // passed on.
            selected?.let(onStartSelected)
        }
    }
}
