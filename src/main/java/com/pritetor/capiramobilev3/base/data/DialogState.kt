package com.pritetor.capiramobilev3.base.data

import androidx.annotation.StringRes
import com.pritetor.capiramobilev3.account.data.V3MyHoldsResult

/**
 * Dialogs the view model asks for; MainActivity's DialogMessageHolder shows the current one.
 * ScanISBNSearch and MyHoldsModifyPickup use the custom dialog, MyHoldsSuspendWithDate the date
 * range dialog, the rest the standard dialog. A string resource of 0 means none.
 */
sealed class DialogState {

    /**
     * These states hold lambdas, which data class equality compares by identity. Two states built
     * with fresh callbacks are never equal.
     */
    data class NetworkDialog(
        @StringRes val titleRes: Int?,
        val titleExtra: String?,
        @StringRes val bodyRes: Int?,
        val bodyExtra: String?,
        val onDismiss: () -> Unit
    ) : DialogState()

    /**
     * Success and failure are separate types carrying only the dismiss callback.
     */
    data class SaveAlertTopicPreferencesSuccessful(val onDismiss: () -> Unit) : DialogState()

    data class SaveAlertTopicPreferencesFailed(val onDismiss: () -> Unit) : DialogState()

    data class BranchSelection(
        val branches: List<Branch>,
        val onBranchSelected: (Branch) -> Unit,
        val onDismiss: () -> Unit
    ) : DialogState()

    /** onOptionSelected gets "call", "email" or "sms". */
    data class BranchContactOptions(
        val branch: Branch,
        val onOptionSelected: (String) -> Unit,
        val onDismiss: () -> Unit
    ) : DialogState()

    /** type is "call", "email" or "directions"; each option's label is shown. */
    data class BranchOptions(
        val type: String,
        val options: List<SelectorArguments>,
        val onOptionSelected: (SelectorArguments) -> Unit,
        val onDismiss: () -> Unit
    ) : DialogState()

    data class ScanISBNChoice(
        val onScanBarcode: () -> Unit,
        val onOnlineSearch: () -> Unit,
        val onCancel: () -> Unit
    ) : DialogState()

    /** onSearch gets the ISBN typed. */
    data class ScanISBNSearch(
        val onSearch: (String) -> Unit,
        val onCancel: () -> Unit
    ) : DialogState()

    data class ScanISBNCameraDeniedDialog(
        val onSettings: () -> Unit,
        val onCancel: () -> Unit
    ) : DialogState()

    data class SelfCheckoutCameraDeniedDialog(
        val onSettings: () -> Unit,
        val onCancel: () -> Unit
    ) : DialogState()

    data class SelfCheckoutErrorDialog(
        val errorMessage: String,
        val onDismiss: () -> Unit
    ) : DialogState()

    data class ScheduledAlert(
        val titleText: String,
        val bodyText: String,
        val enableBrowserButton: Boolean,
        val onBrowserButton: () -> Unit,
        val onDismiss: () -> Unit
    ) : DialogState()

    data class LocationDisabled(
        val onOpenSettings: () -> Unit,
        val onDismiss: () -> Unit
    ) : DialogState()

    data class LocationPermission(
        val onOpenSettings: () -> Unit,
        val onDismiss: () -> Unit
    ) : DialogState()

    data class AccountError(val onDismiss: () -> Unit) : DialogState()

    /**
     * A search found nothing. Callers set one of the callbacks; the dialog's button runs them
     * all through dismiss().
     */
    data class SearchResult(
        @StringRes val msg: Int = 0,
        val function: () -> Unit = {},
        val onDismiss: () -> Unit = {},
        val onCancel: () -> Unit = {}
    ) : DialogState() {
        // All three run on every dismiss, in this order. Unset ones are empty lambdas, so a caller
        // should set only one.
        fun dismiss() {
            function()
            onDismiss()
            onCancel()
        }
    }

    data class AccountRemove(
        val onRemoveClicked: () -> Unit,
        val onDismiss: () -> Unit
    ) : DialogState()

    data class NoItemsSelected(val onDismiss: () -> Unit) : DialogState()

    /**
     * Same fields as MyHoldsEditItem. As a separate class, it is never equal to it and is told
     * apart by type.
     */
    data class MyHoldsManageSelected(
        val allowSuspend: Boolean,
        val allowModify: Boolean,
        val onSuspend: () -> Unit,
        val onUnsuspend: () -> Unit,
        val onModifyPickup: () -> Unit,
        val onCancelHolds: () -> Unit,
        val onDismiss: () -> Unit
    ) : DialogState()

    data class MyHoldsEditItem(
        val allowSuspend: Boolean,
        val allowModify: Boolean,
        val onSuspend: () -> Unit,
        val onUnsuspend: () -> Unit,
        val onModifyPickup: () -> Unit,
        val onCancelHolds: () -> Unit,
        val onDismiss: () -> Unit
    ) : DialogState()

    /** onConfirm gets the start and end date. */
    data class MyHoldsSuspendWithDate(
        val onConfirm: (String, String) -> Unit,
        val onDismissRequest: () -> Unit
    ) : DialogState()

    /** onPickupSelected gets the chosen location's value. */
    data class MyHoldsModifyPickup(
        val items: List<V3MyHoldsResult>,
        val pickupLocations: List<PickupLocations>,
        val onPickupSelected: (String) -> Unit,
        val onDismiss: () -> Unit
    ) : DialogState()

    /**
     * Offers renewing the selected items or all of them.
     */
    data class MyCheckoutsRenewSelected(
        val onRenewSelected: () -> Unit,
        val onRenewAll: () -> Unit,
        val onDismiss: () -> Unit
    ) : DialogState()
}
