package com.pritetor.capiramobilev3.catalog.view

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.core.net.toUri

import com.pritetor.capiramobilev3.catalog.data.Links

/**
 * Adds one row per link, preceded by a full-width Box with no content.
 */
internal class ItemDetailsAdditionalContentLazyContent(
    private val links: List<Links>
) : (LazyListScope) -> Unit {

/**
 * Called with the LazyColumn's LazyListScope.
 */
override fun invoke(scope: LazyListScope) {

            scope.item {
                Box(modifier = Modifier.fillMaxWidth())
            }

            /**
             * List with metadata for item
             *
             */
            scope.items(links) { link ->
                val context = LocalContext.current
                // When the link has no URL, this placeholder text becomes the URI, which no app
                // opens.
                val uri = (link.url?.link ?: "No provided Uri").toUri()
                Text(link.label ?: "None", style = TextStyle(color = MaterialTheme.colors.primary))
                // The row is clickable only when it has a URL; without one it shows "None".
                Text(link.url?.link ?: "None", style = TextStyle(color = MaterialTheme.colors.secondary), modifier = Modifier
                    .clickable(enabled = link.url?.link != null, onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, uri)) }))
                // The key and qualifier lines appear only when present, so rows can differ in
                // height.
                link.url?.key?.let { urlKey ->
                    Text(urlKey, style = TextStyle(color = MaterialTheme.colors.onSurface))
                }
                link.urlQualifier?.let { qualifier ->
                    Text(qualifier, style = TextStyle(
                        color = MaterialTheme.colors.onSurface, fontStyle = FontStyle.Italic))
                }
            }
}

}
