/*
 * Builds the self-checkout screen: a barcode image, a notice, two tabs that switch between a
 * camera scanner and a list of checkout results, and a button that emails a receipt. Checkout
 * results arrive through the observed LiveData and feed three places: the count in the tab title,
 * the result list, and the email bodies. The camera's scan callback is wired straight to the
 * caller's checkout function. The selected tab is held as its label text. Errors from both the
 * camera and the email launch go to the single sendErrorLog callback.
 */
package com.pritetor.capiramobilev3.checkout.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.account.data.V3AccountSelfCheckoutResponseData
import com.pritetor.capiramobilev3.base.data.KeepScreenOn
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.ui.shared.CameraView
import com.pritetor.capiramobilev3.ui.standards.CTButtonTabs
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.standards.CTTextButton
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme
import com.pritetor.capiramobilev3.ui.theme.v3Red

/**
 * The caller supplies the result stream, the barcode formats handed to CameraView, the function
 * that performs a checkout, the text shown under the image, and the error logger. KeepScreenOn is
 * called on every composition. A null LiveData value is treated as an empty list everywhere below.
 */
@ExperimentalMaterialApi
@Composable
fun SelfCheckoutScreen(
    checkoutListState: LiveData<List<V3AccountSelfCheckoutResponseData>>,
    formats: List<String>,
    checkout: (String) -> Unit,
    noticeText: String,
    sendErrorLog: (String) -> Unit
) {

    // Keep the screen on.
    KeepScreenOn()

    // Collect the live data.
    val checkoutList = checkoutListState.observeAsState().value

    // Create the checkouts title.
    val checkoutCount = checkoutList?.filter { it.success.getBoolean() == true }?.size ?: 0
    // Only successful results are counted. For example, 5 results with 3 successes give the
    // checkouts label plus " (3)". With no successes the plain label is shown, with no suffix.
    val checkoutsTitle = buildString {
        append(stringResource(id = R.string.checkouts))
        if (checkoutCount > 0) {
            append(" ($checkoutCount)")
        }
    }

    // Save the current buttons tab state.
    val cameraTitle = stringResource(id = R.string.camera)
    // The state is remembered without a key, so the camera label is captured only once. Any other
    // value selects the list branch below, including a checkouts label that has gone stale after
    // the count changed.
    val currentTabState = remember { mutableStateOf(cameraTitle) }

    // Get the current context.
    val context = LocalContext.current

    // The tab body gets weight(1f), so it takes the height left after the image, notice and tabs.
    // This keeps the email button pinned at the bottom.
    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {

        // Show the barcode image.
        Image(
            painter = painterResource(id = R.drawable.image_mobile_barcode), contentDescription = null,
            modifier = Modifier
                .size(100.dp)
                .padding(8.dp)
        )

        // Show the notice text.
        CTStandardText(
            text = noticeText,
            modifier = Modifier.padding(horizontal = 16.dp),
            maxLines = Int.MAX_VALUE
        )

        // Show the tab buttons.
        CTButtonTabs(
            items = listOf(
                stringResource(id = R.string.camera),
                checkoutsTitle
            ),
            selectedTabState = currentTabState,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 10.dp)
        )

        // Check the current tab state.
        if (currentTabState.value == stringResource(id = R.string.camera)) {

            // Show the camera screen.
            CameraScreen(
                modifier = Modifier.weight(1f),
                formats = formats,
                submitISBN = checkout,
                sendErrorLog = sendErrorLog
            )
        } else {

            // Show the checkout list screen.
            CheckoutListScreen(
                modifier = Modifier.weight(1f),
                checkoutList = checkoutList ?: listOf()
            )
        }

        // Show the email receipt button.
        CTTextButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp),
            text = stringResource(id = R.string.email_receipt),
            enabled = checkoutList?.isNotEmpty() ?: false,
            onClick = {
                createCheckoutEmailReceipt(
                    context = context,
                    checkoutList = checkoutList,
                    sendErrorLog = sendErrorLog
                )
            }
        )
    }
}

/**
 * Create email receipt with the checkouts.
 */
private fun createCheckoutEmailReceipt(
    context: Context,
    checkoutList: List<V3AccountSelfCheckoutResponseData>?,
    sendErrorLog: (String) -> Unit
) {

    // Get the localized texts.
    val itemDueTitle = context.getString(R.string.due_date)
    // The strings are read from the Context rather than through stringResource because this runs
    // in a click handler, outside composition.
    val emailSubject = context.getString(R.string.my_library_checkout_receipt)

    // Create the email body (HTML format).
    val emailBodyHTML = buildString {
        // Only successful checkouts are written to the receipt. A list with only failures leaves
        // just the body tags.
        append("<body>")
        checkoutList?.forEach { checkout ->
            if (checkout.success.getBoolean()) {
                // A missing item or title becomes an empty string, so each entry still gets its
                // bold line.
                append("<p><b>${checkout.itemInformation?.title ?: ""}</b>\n")
                append("<i>$itemDueTitle: ${checkout.itemInformation?.dueDate ?: ""}\n</i></p>")
                append("\n")
            }
        }
        // The closing tag is appended even when the list is null.
        append("</body>")
    }

    // Create the email text body.
    val emailBodyText = buildString {
        // This mirrors the HTML loop in plain text, and it must stay in step with it so both
        // bodies list the same items.
        checkoutList?.forEach { checkout ->
            if (checkout.success.getBoolean()) {
                append("${checkout.itemInformation?.title ?: ""}\n")
                // The due-date label is localized, but the date is inserted exactly as received.
                append("$itemDueTitle: ${checkout.itemInformation?.dueDate ?: ""}\n")
                append("\n")
            }
        }
    }

    // Create the email intent.
    val intent = Intent(Intent.ACTION_SENDTO)
    // A bare mailto: URI with ACTION_SENDTO limits the chooser to mail apps, which take the
    // subject and bodies from the extras rather than from URI parameters.
    intent.data = Uri.parse("mailto:")
    // The subject, plain text and HTML travel as extras. Android expects EXTRA_HTML_TEXT to be
    // sent alongside EXTRA_TEXT, which serves as the fallback for clients that ignore HTML.
    intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
    intent.putExtra(Intent.EXTRA_TEXT, emailBodyText)
    intent.putExtra(Intent.EXTRA_HTML_TEXT, emailBodyHTML)

    // Let the user choose an email client for the intent.
    try {
        // Any exception from launching the chooser, such as when no activity matches, is caught
        // here. Its message, or its toString when the message is null, is logged, and a toast is
        // shown.
        ContextCompat.startActivity(context, Intent.createChooser(intent, "Choose Email Client..."), null)
    } catch (e: Exception) {

        // Log the error.
        sendErrorLog.invoke(e.message ?: e.toString())

        // Show a toast message stating something went wrong.
        Toast.makeText(
            context,
            context.getString(R.string.something_went_wrong_with_email_client),
            Toast.LENGTH_SHORT
        ).show()
    }
}

/**
 * Self-checkout camera screen.
 */
@Composable
private fun CameraScreen(
    modifier: Modifier,
    formats: List<String>,
    submitISBN: (String) -> Unit,
    sendErrorLog: (String) -> Unit
) {

    // Keep track of the composable size.
    val cameraViewSize = remember {
        // DpSize.Zero marks the state before any layout has happened. Nothing is drawn inside the
        // column until a real size is reported.
        mutableStateOf(DpSize.Zero)
    }
    val density = LocalDensity.current
    // The lambda is remembered against the state and density so the same instance is reused across
    // recompositions. It converts pixels to dp; for example, 600 px at density 3 becomes 200 dp.
    val setSize =
        remember(cameraViewSize, density) {
            { coordinates: LayoutCoordinates ->
                cameraViewSize.value = DpSize(
                    width = with(density) { coordinates.size.width.toDp() },
                    height = with(density) { coordinates.size.height.toDp() }
                )
            }
        }

    // The measured size is of this whole weighted column, not of the camera box. Showing or hiding
    // the instructions below therefore does not change the value being compared.
    Column(modifier = modifier.onGloballyPositioned(setSize), horizontalAlignment = Alignment.Start) {

        // The first pass lays out an empty column. The size callback then sets the state, and the
        // recomposition that follows creates the camera.
        if (cameraViewSize.value != DpSize.Zero) {

            // Layout camera view & red line.
            Box(modifier = Modifier.weight(1f)) {

                // Show the camera view.
                CameraView(
                    formats = formats,
                    submitISBN = submitISBN,
                    sendErrorLog = sendErrorLog
                )

                // Show the red line.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The divider sits vertically centred over the camera preview. It is 2 dp high
                    // and drawn at half opacity, giving the user a line to align with.
                    Divider(
                        color = Color.Red,
                        modifier = Modifier
                            .height(2.dp)
                            .fillMaxWidth()
                            .alpha(.5f)
                    )
                }
            }

            // Only show the notice if the screen is large enough.
            if (cameraViewSize.value.height > 200.dp) {

                // Show notice text.
                CTStandardText(
                    text = stringResource(id = R.string.hold_the_red_line_over_the_barcode),
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(8.dp),
                    textAlign = TextAlign.Center
                )

                // Show the phone hold instructions image.
                Image(
                    painter = painterResource(id = R.drawable.self_checkout_instructions), contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .size(if (V3Theme.isTablet) 200.dp else 100.dp)
                        .background(Color.White)
                )
            }
        }
    }
}

/**
 * The checkout list screen.
 */
@Composable
private fun CheckoutListScreen(
    modifier: Modifier = Modifier,
    checkoutList: List<V3AccountSelfCheckoutResponseData>
) {

    // Show the checkouts list.
    LazyColumn(modifier) {
        // Rows are built by index over the list passed in. A failed row is drawn in red and shows
        // the error message in place of the title, and its due date is left out.
        items(checkoutList.size) { index ->

            // Get the checkout list item.
            val checkout = checkoutList[index]

            // Determine the success state.
            val success = checkout.success.getBoolean()

            // Determine the text color.
            val textColor = if (success) V3Theme.StandardText.regularTextColor else v3Red

            // Get the checkout title.
            val checkoutTitle = if (success) checkout.itemInformation?.title ?: "" else checkout.errorMessage ?: ""

            // Show the checkout list item.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start
            ) {

                // Show the checkout title.
                CTStandardText(text = checkoutTitle, color = textColor, fontWeight = FontWeight.Bold)

                // Show the checkout barcode.
                CTStandardText(text = "${stringResource(id = R.string.barcode)}: ${checkout.itemInformation?.barcode}", color = textColor)

                // Show the checkout due date.
                if (success) {
                    // The due date uses the default text colour, unlike the title and barcode
                    // lines. It only appears for successful rows.
                    CTStandardText(text = "${stringResource(id = R.string.due)}: ${checkout.itemInformation?.dueDate}")
                }

                // Show a divider.
                Divider(modifier = Modifier.padding(vertical = 4.dp))
            }
        }
    }
}

/**
 * The preview renders only an empty theme, so it shows none of this screen's content.
 */
@ExperimentalMaterialApi
@Preview(showBackground = true)
@Composable
private fun SelfCheckoutScreenPreview() {
    // The theme wrapper is given no content.
    V3BaseTheme {
    }
}
