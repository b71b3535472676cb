/*
 * Builds the 56dp top bar from the current page, choosing each control from the page's isHomePage
 * flag and route string. The back and ISBN-scan actions come from MainViewModel through the two
 * helper functions at the end. The filters button calls openDrawer with the drawer state that the
 * search screens also receive.
 */
package com.pritetor.capiramobilev3.ui.container

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.BottomDrawerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.V3Page
import com.pritetor.capiramobilev3.base.data.convertBase64
import com.pritetor.capiramobilev3.base.navigation.BackPressedAction
import com.pritetor.capiramobilev3.ui.theme.V3Theme
import kotlinx.coroutines.launch

/**
 * Banner on the home page, else the page's title; back (onBack) away from home, the ISBN scan
 * choice (onScanISBN) and the filter drawer on the search pages, the library switch when there is more
 * than one library, and save on the alert topics page.
 */
@ExperimentalMaterialApi
@Composable
fun TopNavigationBar(
    bannerImageBase64: String?,
    currentPage: MutableState<V3Page>,
    drawerState: BottomDrawerState,
    showLibrarySwitch: Boolean,
    onLibrarySwitch: () -> Unit,
    onBack: () -> Unit,
    onScanISBN: () -> Unit,
    onSaveAlertTopics: () -> Unit,
) {
    // Reading currentPage.value here makes the bar recompose whenever the page changes.
    val page = currentPage.value
    val scope = rememberCoroutineScope()
    val color = V3Theme.TopNavBar.fontColor
    Row(
        Modifier.fillMaxWidth().height(56.dp).background(V3Theme.TopNavBar.backgroundColor).padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (!page.isHomePage) TextButton(onClick = onBack) { Text("Back", color = color) }
        // The banner shows only on the home page and only when the Base64 string is not blank;
        // otherwise the title takes its place.
        val banner = if (page.isHomePage) bannerImageBase64?.takeIf { it.isNotBlank() } else null
        if (banner != null) {
            Image(convertBase64(banner).asImageBitmap(), null, Modifier.weight(1f).height(48.dp))
        } else {
            // A labelResource of 0 means the page has no string resource, so the plain label is
            // used.
            val title = if (page.labelResource != 0) stringResource(page.labelResource) else page.label
            Text(title, Modifier.weight(1f).padding(horizontal = 8.dp), color, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        if (page.route == "advancedSearch") TextButton(onClick = onScanISBN) { Text("ISBN", color = color) }
        // Routes are matched by exact string. The ISBN button appears only on advancedSearch,
        // while filters appear on three routes.
        if (page.route == "advancedSearch" || page.route == "events" || page.route == "libraryInformation") {
            TextButton(onClick = { scope.launch { openDrawer(drawerState) } }) { Text(stringResource(R.string.filters), color = color) }
        }
        // The library switch needs both the flag and the home page.
        if (showLibrarySwitch && page.isHomePage) TextButton(onClick = onLibrarySwitch) { Text("Library", color = color) }
        if (page.route == "alertTopics") TextButton(onClick = onSaveAlertTopics) { Text("Save", color = color) }
    }
}

/**
 * Both helpers bind a MainViewModel to the bar's callbacks. The second is a bound method
 * reference, so each call goes to showScanISBNChoiceDialog on that same instance.
 */
fun topBarBackAction(viewModel: MainViewModel): () -> Unit = BackPressedAction(viewModel)

fun topBarScanISBNAction(viewModel: MainViewModel): () -> Unit = viewModel::showScanISBNChoiceDialog
