/*
 * Builds the bottom navigation row from the configured containers. A tap on any entry is routed
 * through MainViewModel's custom-button handling, using that container's selector type and
 * arguments.
 */
package com.pritetor.capiramobilev3.ui.container

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.Container
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * The configured bottom bar: one tappable title per container; nothing without containers.
 */
@Composable
fun BottomNavigationBar(containers: List<Container>?, onClick: (Container) -> Unit) {
    // Null or empty containers compose nothing, so an empty bar takes no space.
    if (containers.isNullOrEmpty()) return
    // Each title gets weight 1f, so the entries share the width equally; with three containers,
    // each gets a third.
    Row(Modifier.fillMaxWidth().background(V3Theme.TopNavBar.backgroundColor)) {
        containers.forEach { container ->
            Text(
                container.title.orEmpty(),
                Modifier.weight(1f).clickable { onClick(container) }.padding(vertical = 14.dp),
                V3Theme.TopNavBar.fontColor,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * A bottom bar tap goes through the same handling as a custom screen's container.
 */
@Composable
fun bottomNavAction(viewModel: MainViewModel): (Container) -> Unit {
    val context = LocalContext.current
    // The context is read during composition because the returned lambda runs later, on click,
    // outside composition.
    return { viewModel.handleCustomButtonClick(it.selectorType, it.selectorArguments, context) }
}
