/*
 * Compose UI for one branch's details. The holder watches a LiveData of the branch and draws the
 * screen only once a value exists. The screen stacks a fixed-height map above a details view that
 * fills the remaining height. When the branch has image data, it also draws a round image decoded
 * from base64 on top of the map's lower edge. The preview wraps only the theme.
 */
package com.pritetor.capiramobilev3.branches.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.Branch
import com.pritetor.capiramobilev3.base.data.convertBase64
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme

@Composable
fun BranchDetailsScreenHolder(branchState: LiveData<Branch>) {

    // observeAsState yields null until the LiveData emits, and also skips that case, so nothing is
    // drawn before the first branch arrives.
    branchState.observeAsState().value?.also {branch ->
        BranchDetailsScreen(
            branch = branch
        )
    }
}

@Composable
@Preview("Branch Details Screen", showSystemUi = true, showBackground = true)
private fun BranchDetailsScreenPreview() {
    V3BaseTheme {

    }
}

@Composable
internal fun BranchDetailsScreen(branch: Branch) {
    val imageData = branch.imageData
    // Null, empty and whitespace-only data all count as no image; the same flag gates the overlay
    // and is passed to the details view.
    val hasImage: Boolean = !imageData.isNullOrBlank()

    // Later children of the Box draw above earlier ones, so the card declared after the Column
    // sits over the map.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            BranchDetailsGoogleMap(branch, modifier = Modifier.height(125.dp))
            // weight(1F) gives the details view all height left below the 125 dp map.
            BranchDetailsView(branch = branch, modifier = Modifier.weight(1F), hasImage = hasImage)
        }

        // Round branch image overlapping the map, drawn only when image data is present
        if (hasImage) {
            // A 62 dp top offset with a 125 dp size places the circle from 62 to 187 dp,
            // straddling the map's bottom edge at 125 dp.
            Card(
                modifier = Modifier
                    .padding(start = 8.dp, top = 62.dp)
                    .size(125.dp),
                elevation = 10.dp,
                shape = CircleShape,
                border = BorderStroke(width = 1.dp, color = Color.Black)
            ) {
                // The image matches the card's 125 dp, so the card's circle shape clips it to a
                // disc.
                Image(
                    bitmap = convertBase64(imageData).asImageBitmap(),
                    contentDescription = stringResource(id = R.string.content_description_branch_details_image),
                    modifier = Modifier
                        .width(125.dp)
                        .height(125.dp)
                )
            }
        }
    }
}
