/*
 * Draws a tappable card for a Container, either as a grid tile with the image above centered text
 * or as a row with the image left of start-aligned text. The outer Card is filled with the theme
 * stroke color, and the inner Column or Row is inset by the stroke size and filled with the button
 * background. That inset leaves the stroke color showing as a border on every side. A tap passes
 * the container's selectorType and selectorArguments to onClick. The image, title and description
 * each appear only when their theme flag is on and the data is usable.
 */
package com.pritetor.capiramobilev3.ui.standards

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.Container
import com.pritetor.capiramobilev3.base.data.SelectorArguments
import com.pritetor.capiramobilev3.base.data.convertBase64
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * useGridStyle picks both the outer vertical padding and the inner layout. A null fontColor or
 * backgroundColor falls back to the theme's ContainerButton colors, so callers can pass null to
 * keep the defaults.
 */
@Composable
fun CTContainerButton(
    button: Container,
    fontColor: Color?,
    backgroundColor: Color?,
    useGridStyle: Boolean,
    onClick: (String, SelectorArguments) -> Unit,
) {

    // region Variables

    val verticalPadding =
        if (useGridStyle) {
            V3Theme.CustomScreen.containerGridButtonPadding
        } else {
            V3Theme.CustomScreen.containerHorizontalButtonPadding
        }

    //endregion

    //region Composable

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = verticalPadding)
            .background(V3Theme.ContainerButton.strokeColor)
            .clickable(onClick = { onClick(button.selectorType, button.selectorArguments) }),
        shape = RoundedCornerShape(0.dp),
        elevation = 0.dp
    ) {
        // The grid branch uses fillMaxSize so the tile fills whatever cell height its parent gives
        // it. The row branch only fills the width and sizes its height to its content.
        if (useGridStyle) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(all = V3Theme.ContainerButton.strokeSize)
                    .background(backgroundColor ?: V3Theme.ContainerButton.backgroundColor),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Even with showImage on, ContainerButtonImage draws nothing when the image data
                // is null or converts to null, so the text then sits where the image would be.
                if (V3Theme.ContainerButton.showImage) {
                    ContainerButtonImage(button.imageData, button.title)
                }
                ContainerTextColumn(
                    button.title,
                    fontColor,
                    button.description,
                    useGridStyle
                )
            }
        } else {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(all = V3Theme.ContainerButton.strokeSize)
                    .background(backgroundColor ?: V3Theme.ContainerButton.backgroundColor),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (V3Theme.ContainerButton.showImage) {
                    ContainerButtonImage(button.imageData, button.title)
                }
                ContainerTextColumn(
                    button.title,
                    fontColor,
                    button.description,
                    useGridStyle
                )
            }
        }
    }

    //endregion Composable...
}

//region Supporting Composable

@Composable
private fun ContainerButtonImage(image: String?, contentDescription: String?) {

    // region Variables

    val imageBitmap = image?.convertBase64()

    //endregion

    // region Composable

    if (imageBitmap != null) {
        // The image is emitted only when convertBase64 returned a bitmap, so no space is reserved
        // otherwise. A null title makes the content description fall back to the generic
        // navigation-button string resource.
        Image(
            bitmap = imageBitmap.asImageBitmap(),
            contentDescription = contentDescription
                ?: stringResource(R.string.content_description_navigation_button),
            modifier =
            Modifier
                .height(V3Theme.CustomScreen.containerButtonImageHeight)
                .width(V3Theme.CustomScreen.containerButtonImageWidth)
        )
    }

    //endregion
}

/**
 * Grid style gives 5dp of horizontal-only padding with centered text, while row style gives 5dp on
 * all four sides with start-aligned text. For example, a row button gets 5dp above and below each
 * text line, and a grid tile gets none. The same padding and alignment go to both the title and
 * the description.
 */
@Composable
private fun ContainerTextColumn(
    title: String?,
    fontColor: Color? = null,
    description: String?,
    useGridStyle: Boolean
) {

    //region Variables

    val padding = if (useGridStyle) PaddingValues(horizontal = 5.dp) else PaddingValues(all = 5.dp)
    val textAlign = if (useGridStyle) TextAlign.Center else TextAlign.Start

    //endregion

    // region Composable

    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Two gates apply here: the theme flag and non-blank content. A title of "  " is skipped
        // just like null, so no empty padded line is drawn.
        if (V3Theme.ContainerButton.showTitle) {
            if (!title.isNullOrBlank()) {
                ContainerButtonTitle(title, fontColor, padding, textAlign)
            }
        }

        // The description follows the same two gates as the title, so a button can show only its
        // title, only its description, or neither.
        if (V3Theme.ContainerButton.showDescription) {
            if (!description.isNullOrBlank()) {
                ContainerButtonDescription(description, fontColor, padding, textAlign)
            }
        }

    }

    // endregion
}

/**
 * The caller has already filtered out null and blank titles, so the empty-string fallback is not
 * reached from ContainerTextColumn. Titles are cut at 2 lines with an ellipsis, and a non-null
 * fontColor overrides the theme title color.
 */
@Composable
private fun ContainerButtonTitle(
    title: String?,
    fontColor: Color? = null,
    padding: PaddingValues,
    textAlign: TextAlign
) {
    Text(
        text = title ?: "",
        modifier = Modifier
            .padding(padding)
            .fillMaxWidth(),
        color = fontColor ?: V3Theme.ContainerButton.titleFontColor,
        fontSize = V3Theme.ContainerButton.titleFontSize,
        fontStyle = V3Theme.ContainerButton.titleFontStyle,
        fontWeight = V3Theme.ContainerButton.titleFontWeight,
        fontFamily = V3Theme.ContainerButton.titleFontFamily,
        textAlign = textAlign,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2
    )
}

/**
 * This works like ContainerButtonTitle but with the description styles and up to 3 lines before
 * the ellipsis.
 */
@Composable
private fun ContainerButtonDescription(
    description: String?,
    fontColor: Color? = null,
    padding: PaddingValues,
    textAlign: TextAlign
) {
    Text(
        text = description ?: "",
        modifier = Modifier
            .padding(padding)
            .fillMaxWidth(),
        color = fontColor ?: V3Theme.ContainerButton.descriptionFontColor,
        fontSize = V3Theme.ContainerButton.descriptionFontSize,
        fontStyle = V3Theme.ContainerButton.descriptionFontStyle,
        fontWeight = V3Theme.ContainerButton.descriptionFontWeight,
        fontFamily = V3Theme.ContainerButton.descriptionFontFamily,
        textAlign = textAlign,
        overflow = TextOverflow.Ellipsis,
        maxLines = 3
    )
}

//endregion

//region Preview

@Preview
@Composable
private fun CTContainerButtonPreview() {
    V3BaseTheme {
        // The preview passes null colors so the theme defaults show, and it uses the grid style
        // with a no-op click handler.
        CTContainerButton(
            button = Container(
                "Title",
                "Description",
                "",
                "",
                SelectorArguments()
            ),
            fontColor = null,
            useGridStyle = true,
            backgroundColor = null,
            onClick = { _, _ -> }
        )
    }
}

//endregion
