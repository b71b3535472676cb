/*
 * Draws a bordered list card whose top row holds, left to right, an optional checkbox or indent,
 * an optional image, the caller's title and body slots, an optional second image and an optional
 * arrow, with up to two full-width buttons stacked below. Selection is a local boolean seeded from
 * isSelected. Tapping the card (when selectable) or the checkbox flips it and then calls
 * itemOnClick. Tablet mode halves the outer padding and makes the card fill the available height,
 * letting the row and body column stretch into it. The preview only opens an empty theme.
 */
package com.pritetor.capiramobilev3.ui.standards

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.rememberImagePainter
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.ui.shared.CircleCheckbox
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * One image string feeds both image slots, so showing both images displays the same picture twice.
 * Each button needs both its show flag and non-empty text to appear.
 */
@Composable
fun CTItemCard(
    modifier: Modifier = Modifier,
    isTablet: Boolean = false,
    itemIsSelectable: Boolean = false,
    isSelected: Boolean = false,
    showCheckmarkOnLeft: Boolean = false,
    showSpacerOnLeft: Boolean = false,
    showArrowOnRight: Boolean = false,
    bodyContentSpacedBy: Dp = 8.dp,
    image: String? = null,
    forceImageTopAlignment: Boolean = false,
    showImageOnLeft: Boolean = false,
    showImageOnRight: Boolean = false,
    showButton: Boolean = false,
    buttonText: String? = null,
    buttonBackgroundColor: Color? = null,
    buttonTextColor: Color? = null,
    showSecondButton: Boolean = false,
    secondButtonText: String? = null,
    secondButtonBackgroundColor: Color? = null,
    secondButtonTextColor: Color? = null,
    buttonTextBorderColor: Color = Color.White,
    buttonTextBorderWidth: Dp = 2.dp,
    itemOnClick: () -> Unit = {},
    buttonOnClick: () -> Unit = {},
    secondButtonOnClick: () -> Unit = {},
    titleContent: @Composable () -> Unit = {},
    bodyContent: @Composable () -> Unit = {}
) {
    // The checked state starts from isSelected, the caller's record of the selection, and follows
    // it when it changes. itemOnClick receives no value, so callers must track the selection.
    val itemChecked = remember(isSelected) {
        mutableStateOf(isSelected)
    }

    // The clickable modifier is attached only for selectable items, so with itemIsSelectable false
    // a tap on the card body does nothing.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(if (isTablet) 5.dp else 10.dp)
            .then(if (itemIsSelectable) Modifier.clickable {
                // The local state is flipped before itemOnClick runs. If the caller never changes
                // isSelected in response, the flipped value stays, because the remembered state is
                // rebuilt only when isSelected changes.
                itemChecked.value = !itemChecked.value
                itemOnClick()
            } else Modifier)
            .then(if (isTablet) Modifier.fillMaxHeight() else Modifier),
        border = BorderStroke(1.dp, V3Theme.StandardColors.cardBorder)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // On tablet the weight makes the row take the height left over after the buttons, so
            // the buttons end up at the bottom of a full-height card.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(if (isTablet) Modifier.weight(1f) else Modifier),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (showCheckmarkOnLeft) {
                    // Tapping the checkbox changes the same state and calls the same callback as
                    // tapping the card, so both paths stay in step.
                    CircleCheckbox(
                        selected = itemChecked.value,
                        onChecked = {
                            itemChecked.value = !itemChecked.value
                            itemOnClick()
                        })
                }
                if (showSpacerOnLeft)
                    // This is a fixed 48dp indent and does not depend on whether the checkbox is
                    // shown.
                    Spacer(modifier = Modifier.width(48.dp))
                if (showImageOnLeft) {
                    // Empty or null image strings fall back to the default_cover drawable. Any
                    // other value is handed to Coil as the data to load.
                    val painter = if(image.isNullOrEmpty()) painterResource(id = R.drawable.default_cover) else
                        rememberImagePainter(
                            data = image
                        )
                    // The 100dp size includes the start padding. forceImageTopAlignment overrides
                    // the row's centre alignment for this image only and adds 5dp above and below
                    // it.
                    Image(
                        painter = painter, contentDescription = null,
                        modifier = Modifier
                            .size(100.dp)
                            .padding(start = 5.dp)
                            .then(
                                if (forceImageTopAlignment) Modifier
                                    .align(Alignment.Top)
                                    .padding(vertical = 5.dp) else Modifier
                            )
                    )
                }
                // With weight 1f this column takes all width not used by the checkbox, images and
                // arrow, which keeps the arrow against the right edge.
                Column(
                    verticalArrangement = Arrangement.spacedBy(bodyContentSpacedBy),
                    modifier = Modifier
                        .padding(5.dp)
                        .weight(1f)
                ) {
                    titleContent()
                    Row(
                        verticalAlignment = Alignment.Top,
                    ) {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(bodyContentSpacedBy),
                            modifier = Modifier.weight(1f)
                        ) {
                            bodyContent()
                            // On tablet the weighted spacer takes the remaining height of this
                            // column, so the body stays at the top instead of being spread out.
                            if (isTablet) Spacer(modifier = Modifier.weight(1f))
                        }

                        if (showImageOnRight) {
                            // The fallback rule matches the left image, but the padding here is on
                            // both sides because this image sits between the body and the card
                            // edge.
                            val painter = if(image.isNullOrEmpty()) painterResource(id = R.drawable.default_cover) else rememberImagePainter(
                                data = image
                            )
                            Image(
                                painter = painter, contentDescription = null,
                                modifier = Modifier
                                    .size(100.dp)
                                    .padding(horizontal = 5.dp)
                                    .then(
                                        if (forceImageTopAlignment) Modifier
                                            .align(Alignment.Top)
                                            .padding(vertical = 5.dp) else Modifier
                                    )
                            )
                        }
                    }
                }
                if (showArrowOnRight) {
                    // The arrow has no description and no click handler of its own, so it is only
                    // a visual cue.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_baseline_keyboard_arrow_right_24),
                        tint = V3Theme.StandardColors.iconGray,
                        contentDescription = null
                    )
                }
            }
            // The bottom corner radius is 0dp whenever showSecondButton is true, even if the
            // second button is then skipped. For example, showSecondButton true with
            // secondButtonText null gives square bottom corners and nothing below.
            if (showButton && !buttonText.isNullOrEmpty()) {
                CTItemCardButton(
                    buttonText = buttonText,
                    buttonBackgroundColor = buttonBackgroundColor,
                    buttonTextColor = buttonTextColor,
                    bottomCornerRadius = if (showSecondButton) 0.dp else 5.dp,
                    borderWidth = buttonTextBorderWidth,
                    borderColor = buttonTextBorderColor,
                    buttonOnClick = buttonOnClick
                )
            }
            if (showSecondButton && !secondButtonText.isNullOrEmpty()) {
                // The gap depends on showButton alone. With showButton true and buttonText empty,
                // an 8dp gap still appears above the second button.
                if (showButton) Spacer(modifier = Modifier.height(8.dp))
                // No bottomCornerRadius is passed here, so the second button uses
                // CTItemCardButton's default.
                CTItemCardButton(
                    buttonText = secondButtonText,
                    buttonBackgroundColor = secondButtonBackgroundColor,
                    buttonTextColor = secondButtonTextColor,
                    borderWidth = buttonTextBorderWidth,
                    borderColor = buttonTextBorderColor,
                    buttonOnClick = secondButtonOnClick
                )
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
private fun CTItemCardPreview() {
    // The theme wrapper has no content, so the preview shows an empty background.
    V3BaseTheme {
    }
}
