/*
 * Turns most DialogState values into one generic AlertDialog. standardDialogContent maps a state
 * to a StandardDialogContent: title and body as a string resource plus extra text, an ordered
 * button list, and a dismiss callback. CTStandardDialog then resolves the texts with dialogText
 * and lays out an optional title, an optional body and a scrolling column of buttons. States with
 * a dialog of their own map to null and draw nothing here. Because the mapping is a when
 * expression with no else, a new DialogState subtype will not compile until it gets a branch here.
 */
package com.pritetor.capiramobilev3.ui.standards

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.DialogButton
import com.pritetor.capiramobilev3.base.data.DialogState
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * Title, body and buttons of a standard dialog. Each text is its string resource followed by its
 * extra; a resource of 0 means none. onDismissRequest runs on back or a tap outside.
 */
private class StandardDialogContent(
    @StringRes val titleRes: Int = 0,
    val titleExtra: String? = null,
    @StringRes val bodyRes: Int = 0,
    val bodyExtra: String? = null,
    val buttons: List<DialogButton>,
    val onDismissRequest: () -> Unit
)

/**
 * Shows every DialogState that has no dialog of its own: one button per action, each calling its
 * callback. ScanISBNSearch, MyHoldsModifyPickup and MyHoldsSuspendWithDate draw nothing here.
 */
@Composable
fun CTStandardDialog(dialog: DialogState) {
    /**
     * Returning from the composable before AlertDialog emits no UI for the states that map to
     * null.
     */
    val content = standardDialogContent(dialog) ?: return
    /**
     * The title may come from a resource, from runtime text such as a branch name, or from both.
     */
    val title = dialogText(content.titleRes, content.titleExtra)
    val body = dialogText(content.bodyRes, content.bodyExtra)

    /**
     * A blank title or body passes null, so AlertDialog leaves that slot out instead of showing an
     * empty gap. For example, BranchContactOptions for a branch with no name has resource 0 and
     * extra null, which gives "", so the dialog has no title.
     */
    AlertDialog(
        onDismissRequest = content.onDismissRequest,
        title = if (title.isNotBlank()) {
            {
                // Titles are never truncated, however many lines they need.
                CTStandardText(
                    text = title,
                    maxLines = Int.MAX_VALUE,
                    fontWeight = V3Theme.StandardText.boldFontWeight
                )
            }
        } else null,
        text = if (body.isNotBlank()) {
            { CTStandardText(text = body, maxLines = Int.MAX_VALUE) }
        } else null,
        buttons = {
            // Long option lists (branches, phone numbers) scroll inside the dialog.
            Column(
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // Buttons keep the list's order. Branch and option buttons have resource 0, so
                // their label is the extra text alone.
                content.buttons.forEach { button ->
                    CTDialogButton(
                        text = dialogText(button.textRes, button.textExtra),
                        onClick = button.function
                    )
                }
            }
        }
    )
}

/**
 * Joins a resource string and extra text with one space. A resource of null or 0 is not looked up,
 * since 0 is never a valid Android resource id.
 */
@Composable
private fun dialogText(@StringRes res: Int?, extra: String?): String {
    val resText = if (res == null || res == 0) "" else stringResource(res)
    // Blank parts are dropped before joining, so there is never a stray space. Resource 0 with
    // extra "X" gives "X", resource text "A" with extra "B" gives "A B", and both empty give "".
    return listOf(resText, extra.orEmpty()).filter { it.isNotBlank() }.joinToString(" ")
}

/**
 * A plain mapping with no composition: it only chooses resource ids, texts and callbacks, and
 * dialogText resolves them later.
 */
private fun standardDialogContent(dialog: DialogState): StandardDialogContent? {
    // The platform's own OK and Cancel strings, which the system localises.
    val ok = android.R.string.ok
    val cancel = android.R.string.cancel
    // In every branch that returns content, onDismissRequest is the callback of the last button,
    // so back or a tap outside acts like that button. MyHoldsManageSelected and MyHoldsEditItem
    // share holdButtons and differ only in their title. An unknown BranchOptions type gets
    // resource 0 and therefore no title.
    return when (dialog) {
        is DialogState.NetworkDialog -> StandardDialogContent(
            titleRes = dialog.titleRes ?: 0, titleExtra = dialog.titleExtra,
            bodyRes = dialog.bodyRes ?: 0, bodyExtra = dialog.bodyExtra,
            buttons = listOf(DialogButton(ok, dialog.onDismiss)),
            onDismissRequest = dialog.onDismiss
        )
        is DialogState.SaveAlertTopicPreferencesSuccessful -> StandardDialogContent(
            titleRes = R.string.success,
            bodyRes = R.string.your_notification_preferences_were_saved,
            buttons = listOf(DialogButton(ok, dialog.onDismiss)),
            onDismissRequest = dialog.onDismiss
        )
        is DialogState.SaveAlertTopicPreferencesFailed -> StandardDialogContent(
            titleRes = R.string.error,
            bodyRes = R.string.your_notification_preferences_could_not_be_saved_please_try_again,
            buttons = listOf(DialogButton(ok, dialog.onDismiss)),
            onDismissRequest = dialog.onDismiss
        )
        is DialogState.BranchSelection -> StandardDialogContent(
            titleRes = R.string.select_a_branch,
            buttons = dialog.branches.map { branch ->
                DialogButton(0, { dialog.onBranchSelected(branch) }, branch.name ?: "")
            } + DialogButton(cancel, dialog.onDismiss),
            onDismissRequest = dialog.onDismiss
        )
        is DialogState.BranchContactOptions -> StandardDialogContent(
            titleExtra = dialog.branch.name,
            // Text message only when the branch has an SMS number.
            buttons = listOfNotNull(
                DialogButton(R.string.call, { dialog.onOptionSelected("call") }),
                DialogButton(R.string.email, { dialog.onOptionSelected("email") }),
                if (dialog.branch.smsNumber.isNullOrBlank()) null
                else DialogButton(R.string.text_message, { dialog.onOptionSelected("sms") }),
                DialogButton(cancel, dialog.onDismiss)
            ),
            onDismissRequest = dialog.onDismiss
        )
        is DialogState.BranchOptions -> StandardDialogContent(
            titleRes = when (dialog.type) {
                "call" -> R.string.call
                "email" -> R.string.email
                "directions" -> R.string.directions
                else -> 0
            },
            buttons = dialog.options.map { option ->
                DialogButton(0, { dialog.onOptionSelected(option) }, option.label ?: option.value ?: "")
            } + DialogButton(cancel, dialog.onDismiss),
            onDismissRequest = dialog.onDismiss
        )
        is DialogState.ScanISBNChoice -> StandardDialogContent(
            titleRes = R.string.scan_isbn,
            buttons = listOf(
                DialogButton(R.string.scan_barcode, dialog.onScanBarcode),
                DialogButton(R.string.type_isbn, dialog.onOnlineSearch),
                DialogButton(cancel, dialog.onCancel)
            ),
            onDismissRequest = dialog.onCancel
        )
        is DialogState.ScanISBNCameraDeniedDialog -> StandardDialogContent(
            titleRes = R.string.camera_permission,
            bodyRes = R.string.camera_access_is_needed_to_scan_barcodes_you_can_allow_it_in_the_app_settings,
            buttons = listOf(
                DialogButton(R.string.settings, dialog.onSettings),
                DialogButton(cancel, dialog.onCancel)
            ),
            onDismissRequest = dialog.onCancel
        )
        is DialogState.SelfCheckoutCameraDeniedDialog -> StandardDialogContent(
            titleRes = R.string.camera_permission,
            bodyRes = R.string.camera_access_is_needed_to_scan_barcodes_you_can_allow_it_in_the_app_settings,
            buttons = listOf(
                DialogButton(R.string.settings, dialog.onSettings),
                DialogButton(cancel, dialog.onCancel)
            ),
            onDismissRequest = dialog.onCancel
        )
        is DialogState.SelfCheckoutErrorDialog -> StandardDialogContent(
            titleRes = R.string.error,
            bodyExtra = dialog.errorMessage,
            buttons = listOf(DialogButton(ok, dialog.onDismiss)),
            onDismissRequest = dialog.onDismiss
        )
        is DialogState.ScheduledAlert -> StandardDialogContent(
            titleExtra = dialog.titleText,
            bodyExtra = dialog.bodyText,
            buttons = listOfNotNull(
                if (dialog.enableBrowserButton) {
                    // listOfNotNull drops the null when enableBrowserButton is false, so the alert
                    // has OK alone or More information followed by OK.
                    DialogButton(R.string.more_information, dialog.onBrowserButton)
                } else null,
                DialogButton(ok, dialog.onDismiss)
            ),
            onDismissRequest = dialog.onDismiss
        )
        is DialogState.LocationDisabled -> StandardDialogContent(
            titleRes = R.string.location_disabled,
            bodyRes = R.string.turn_on_location_services_to_find_the_closest_branch,
            buttons = listOf(
                DialogButton(R.string.settings, dialog.onOpenSettings),
                DialogButton(cancel, dialog.onDismiss)
            ),
            onDismissRequest = dialog.onDismiss
        )
        is DialogState.LocationPermission -> StandardDialogContent(
            titleRes = R.string.location_permission,
            bodyRes = R.string.allow_location_access_to_find_the_closest_branch,
            buttons = listOf(
                DialogButton(R.string.settings, dialog.onOpenSettings),
                DialogButton(cancel, dialog.onDismiss)
            ),
            onDismissRequest = dialog.onDismiss
        )
        is DialogState.AccountError -> StandardDialogContent(
            titleRes = R.string.error,
            bodyRes = R.string.something_went_wrong_with_this_account,
            buttons = listOf(DialogButton(ok, dialog.onDismiss)),
            onDismissRequest = dialog.onDismiss
        )
        is DialogState.SearchResult -> StandardDialogContent(
            titleRes = R.string.no_results,
            bodyRes = dialog.msg,
            buttons = listOf(DialogButton(ok, dialog::dismiss)),
            onDismissRequest = dialog::dismiss
        )
        is DialogState.AccountRemove -> StandardDialogContent(
            titleRes = R.string.remove_account,
            bodyRes = R.string.remove_this_account_from_this_device,
            buttons = listOf(
                DialogButton(R.string.remove, dialog.onRemoveClicked),
                DialogButton(cancel, dialog.onDismiss)
            ),
            onDismissRequest = dialog.onDismiss
        )
        is DialogState.NoItemsSelected -> StandardDialogContent(
            titleRes = R.string.no_items_selected,
            bodyRes = R.string.please_select_one_or_more_items_first,
            buttons = listOf(DialogButton(ok, dialog.onDismiss)),
            onDismissRequest = dialog.onDismiss
        )
        is DialogState.MyHoldsManageSelected -> StandardDialogContent(
            titleRes = R.string.manage_selected,
            buttons = holdButtons(
                dialog.allowSuspend, dialog.allowModify, dialog.onSuspend, dialog.onUnsuspend,
                dialog.onModifyPickup, dialog.onCancelHolds, dialog.onDismiss
            ),
            onDismissRequest = dialog.onDismiss
        )
        is DialogState.MyHoldsEditItem -> StandardDialogContent(
            titleRes = R.string.manage,
            buttons = holdButtons(
                dialog.allowSuspend, dialog.allowModify, dialog.onSuspend, dialog.onUnsuspend,
                dialog.onModifyPickup, dialog.onCancelHolds, dialog.onDismiss
            ),
            onDismissRequest = dialog.onDismiss
        )
        is DialogState.MyCheckoutsRenewSelected -> StandardDialogContent(
            titleRes = R.string.renew,
            bodyRes = R.string.renew_the_selected_items_or_all_items,
            buttons = listOf(
                DialogButton(R.string.renew_selected, dialog.onRenewSelected),
                DialogButton(R.string.renew_all, dialog.onRenewAll),
                DialogButton(cancel, dialog.onDismiss)
            ),
            onDismissRequest = dialog.onDismiss
        )
        // These have dialogs of their own.
        is DialogState.ScanISBNSearch,
        is DialogState.MyHoldsModifyPickup,
        is DialogState.MyHoldsSuspendWithDate -> null
    }
}

/**
 * Suspend and unsuspend only when the library allows suspending, change pickup only when it allows
 * modifying; cancelling holds is always offered.
 */
private fun holdButtons(
    allowSuspend: Boolean,
    allowModify: Boolean,
    onSuspend: () -> Unit,
    onUnsuspend: () -> Unit,
    onModifyPickup: () -> Unit,
    onCancelHolds: () -> Unit,
    onDismiss: () -> Unit
): List<DialogButton> = listOfNotNull(
    if (allowSuspend) DialogButton(R.string.suspend, onSuspend) else null,
    if (allowSuspend) DialogButton(R.string.unsuspend, onUnsuspend) else null,
    if (allowModify) DialogButton(R.string.change_pickup_location, onModifyPickup) else null,
    DialogButton(R.string.cancel_holds, onCancelHolds),
    DialogButton(R.string.close, onDismiss)
)
