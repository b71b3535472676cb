package com.pritetor.capiramobilev3

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.pritetor.capiramobilev3.base.data.Branch
import com.pritetor.capiramobilev3.base.data.CameraState
import com.pritetor.capiramobilev3.base.data.DialogState
import com.pritetor.capiramobilev3.base.data.SelectorArguments
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.appendNonBlank
import com.pritetor.capiramobilev3.base.network.V3NetworkCore

class MainViewModel : ViewModel() {
    private lateinit var config : V3Config
    private lateinit var libcode : String
    /**
     * This holds the LiveData from get_cameraState(). Its value is read synchronously in
     * settingsCameraRestart and may lag postValue calls that have not yet been dispatched.
     */
    private val cameraState: LiveData<CameraState> = get_cameraState()

    private fun showBranchesSelectDialog(context: Context) {
        // Only this library's branches, unless the app itself is the library
        val branches = if (config.appCode != libcode) config.branches.filter { it.libcode == libcode } else config.branches
        
        // The selection callback carries the same context onward, so every later intent is started
        // from it.
        get_dialogState().postValue(DialogState.BranchSelection(branches, { branch ->
            showBranchContactOptionsDialog(branch, context)
        }, { dismissDialog() }))
    }

    private fun showBranchContactOptionsDialog(branch: Branch, context: Context) {
        get_dialogState().postValue(DialogState.BranchContactOptions(branch, { type ->
             when (type) {
                "call" -> showCallOptionsForBranches(listOf(branch), context)
                "email" -> showEmailOptionsForBranches(listOf(branch), context)
                "sms" -> handleCustomActionClick(SelectorArguments(type = "sms", value = branch.smsNumber, prefix = branch.smsPrefix), context)
            }
        }, { dismissDialog() }))
    }

    private fun showCallOptionsForBranches(branches: List<Branch>, context: Context) {
        val callOptions = mutableListOf<SelectorArguments>()
        branches.forEach { branch ->
            branch.phones?.forEach {
                callOptions.add(SelectorArguments(label = it.displayName, type = "call", value = it.data))
            }
            // A comma in a dial string is a pause, so the extension is sent after the call
            // connects. With primaryPhone "5551234" and extension "12" the value is "5551234,12".
            // A null or blank extension adds nothing.
            val extension = branch.primaryPhoneExtension?.let { if (it.isNotBlank()) ",$it" else "" } ?: ""
            callOptions.add(SelectorArguments(label = "${branch.name} Primary", type = "call", value = "${branch.primaryPhone}$extension"))
        }

        // With exactly one option the dialog is skipped and the action runs at once. A branch with
        // no extra phones still yields one "Primary" entry, so a single branch always goes
        // straight to the dialer.
        if (callOptions.size == 1) {
            handleCustomActionClick(callOptions.first(), context)
        } else {
            get_dialogState().postValue(DialogState.BranchOptions("call", callOptions, { args -> handleCustomActionClick(args, context) }, { dismissDialog() }))
        }
    }

    private fun showEmailOptionsForBranches(branches: List<Branch>, context: Context) {
        val emailOptions = mutableListOf<SelectorArguments>()
        branches.forEach { branch ->
             branch.emails?.forEach {
                emailOptions.add(SelectorArguments(label = it.displayName, type = "email", value = it.data))
            }
            emailOptions.add(SelectorArguments(label = "${branch.name} Primary", type = "email", value = branch.primaryEmail))
        }

        if (emailOptions.size == 1) {
            handleCustomActionClick(emailOptions.first(), context)
        } else {
            get_dialogState().postValue(DialogState.BranchOptions("email", emailOptions, { args -> handleCustomActionClick(args, context) }, { dismissDialog() }))
        }
    }
    
    private fun showDirectionsOptionsForBranches(branches: List<Branch>, context: Context) {
        val directionOptions = mutableListOf<SelectorArguments>()
        branches.forEach { branch ->
            val address = buildString {
                appendNonBlank(value = branch.address1, suffix = ", ")
                appendNonBlank(value = branch.address2, suffix = ", ")
                appendNonBlank(value = branch.city, suffix = ", ")
                appendNonBlank(value = branch.state, suffix = ", ")
                appendNonBlank(value = branch.zip, suffix = ", ")
                appendNonBlank(value = branch.country)
            }
            // Branches whose address parts are all blank get no entry. If none qualify the list is
            // empty and an empty options dialog is still posted.
            if (address.isNotBlank()) {
                directionOptions.add(SelectorArguments(label = branch.name, type = "directions", value = address))
            }
        }

        if (directionOptions.size == 1) {
            handleCustomActionClick(directionOptions.first(), context)
        } else {
            get_dialogState().postValue(DialogState.BranchOptions("directions", directionOptions, { args -> handleCustomActionClick(args, context) }, { dismissDialog() }))
        }
    }
    
    private fun handleCustomActionClick(arguments: SelectorArguments?, context: Context) {
        // This is the same filter as in showBranchesSelectDialog, so a null or empty value here
        // re-opens options drawn from the same branch set the user was shown.
        val currentBranches = if (config.appCode != libcode) config.branches.filter { it.libcode == libcode } else config.branches

        when (arguments?.type) {
            "call" -> {
                val number = arguments.value
                // A null or empty number falls back to the branch picker. That picker calls back
                // here with a concrete number, so this only recurses while a branch's listed phone
                // values are empty.
                if (number.isNullOrEmpty()) {
                    showCallOptionsForBranches(currentBranches, context)
                    return
                }
                // Dashes are stripped before building the tel: URI, so "555-123-4567" dials as
                // "5551234567". ACTION_DIAL only pre-fills the dialer and needs no call
                // permission.
                ContextCompat.startActivity(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:${number.replace("-", "")}")), null)
                return
            }
            "email" -> {
                val email = arguments.value
                if (email.isNullOrEmpty()) {
                    showEmailOptionsForBranches(currentBranches, context)
                    return
                }
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    // A bare "mailto:" URI limits the chooser to mail apps, while the recipient
                    // travels in EXTRA_EMAIL as an array.
                    data = Uri.parse("mailto:")
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                    putExtra(Intent.EXTRA_SUBJECT, arguments.subject ?: "")
                    putExtra(Intent.EXTRA_TEXT, arguments.message ?: "")
                }

                try {
                    // Only the email path catches startActivity failures. The call, directions and
                    // sms paths let an exception from a missing handler propagate.
                    ContextCompat.startActivity(context, Intent.createChooser(intent, "Choose Email Client..."), null)
                } catch (e: Exception) {
                    Toast.makeText(context, "Something went wrong with email client", Toast.LENGTH_SHORT).show()
                    requestV3ErrorLogEntry(V3NetworkCore.networkCallParameters, "handleCustomActionClick", "email", e.stackTraceToString(), 0)
                }
            }
            "directions" -> {
                val address = arguments.value
                if (address.isNullOrEmpty()) {
                    showDirectionsOptionsForBranches(currentBranches, context)
                    return
                }
                val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/?api=1&query=${Uri.encode(address)}")).apply {
                    // Setting the package forces the intent to the Maps app, so the web URL does
                    // not open in a browser. If that app is absent startActivity throws.
                    `package` = "com.google.android.apps.maps"
                }
                ContextCompat.startActivity(context, mapIntent, null)
            }
            "sms" -> {
                 val intent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("smsto:${arguments.value}")
                    // The prefix pre-fills the message body. A null prefix becomes an empty body
                    // rather than a missing extra.
                    putExtra("sms_body", arguments.prefix ?: "")
                }
                ContextCompat.startActivity(context, intent, null)
            }
            "website", "chat" -> arguments.value?.let { openBrowser(it, context) }
            "contact" -> {
                // With no branches for this library, "contact" does nothing.
                if (currentBranches.size == 1) {
                    showBranchContactOptionsDialog(currentBranches.first(), context)
                } else if (currentBranches.size > 1) {
                    showBranchesSelectDialog(context)
                }
            }
        }
    }

    fun showScanISBNChoiceDialog() {
        get_dialogState().postValue(DialogState.ScanISBNChoice(
            onScanBarcode = {
                setCameraState(CameraState.InitializeISBN)
                dismissDialog()
            },
            onOnlineSearch = { showScanISBNSearchDialog() },
            onCancel = { dismissDialog() }
        ))
    }

    fun showScanISBNSearchDialog() {
        get_dialogState().postValue(DialogState.ScanISBNSearch(
            onSearch = { _ -> dismissDialog() },
            onCancel = { dismissDialog() }
        ))
    }

    fun showScanISBNCameraDeniedDialog(openSettings: () -> Unit) {
        get_dialogState().postValue(DialogState.ScanISBNCameraDeniedDialog(
            onSettings = openSettings,
            onCancel = { dismissDialog() }
        ))
    }

    fun showSelfCheckoutCameraDeniedDialog(openSettings: () -> Unit) {
        get_dialogState().postValue(DialogState.SelfCheckoutCameraDeniedDialog(
            onSettings = openSettings,
            onCancel = { dismissDialog() }
        ))
    }

    fun settingsCameraRestart() {
        // Only the ISBN-denied state restarts the ISBN camera. Every other state, including a null
        // value before any post, restarts self-checkout.
        if (cameraState.value == CameraState.ISBNCameraPermissionDenied) {
            setCameraState(CameraState.InitializeISBN)
        } else {
            setCameraState(CameraState.InitializeSelfCheckout)
        }
    }
    fun checkSelfCheckoutCamera() {
        setCameraState(CameraState.InitializeSelfCheckout)
    }
    fun checkISBNCamera() {
        setCameraState(CameraState.InitializeISBN)
    }
    private var cameraPermissionGranted = false

    fun setCameraPermission(isGranted: Boolean) {
        cameraPermissionGranted = isGranted
    }

    fun cameraPermissionGranted(): Boolean {
        return cameraPermissionGranted
    }

    fun navigateToSelfCheckoutScreen() {
        // Previous results and the last requested ISBN are cleared before navigating, so the
        // screen opens empty and a repeat of the same ISBN is not treated as already requested.
        get_selfCheckoutResults().postValue(emptyList())
        _lastSelfCheckoutRequestISBN = ""
        navigateByRoute("selfCheckout")
    }

    private var _lastSelfCheckoutRequestISBN = ""
}
