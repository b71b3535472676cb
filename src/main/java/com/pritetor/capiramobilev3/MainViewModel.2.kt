package com.pritetor.capiramobilev3

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.URLUtil
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.navigation.NavHostController
import com.pritetor.capiramobilev3.account.data.FinesFeesResult
import com.pritetor.capiramobilev3.account.data.V3MyCheckoutsResult
import com.pritetor.capiramobilev3.account.data.V3MyHoldsResult
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.account.data.V3ReadingHistoryResult
import com.pritetor.capiramobilev3.alerts.data.Alerts
import com.pritetor.capiramobilev3.base.data.AlertTopic
import com.pritetor.capiramobilev3.base.data.DialogState
import com.pritetor.capiramobilev3.base.data.SelectorArguments
import com.pritetor.capiramobilev3.base.data.StorageState
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.V3DeviceInfo
import com.pritetor.capiramobilev3.base.data.V3LogButtonClickParameters
import com.pritetor.capiramobilev3.base.data.V3Page
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.base.navigation.homeRoute
import com.pritetor.capiramobilev3.base.network.V3NetworkCore
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult
import com.pritetor.capiramobilev3.events.data.V3EventSearchResult
import com.google.firebase.analytics.FirebaseAnalytics

class MainViewModel() : ViewModel() {

    // Firebase settings
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private var firebaseReportingEnabled: Boolean = true
    private lateinit var config: V3Config
    private var deviceInfo: V3DeviceInfo = V3DeviceInfo()

    private val _loadingState: MutableState<Boolean> = mutableStateOf(false)

    fun startFirebaseAnalytics(context: Context) {
        if (firebaseReportingEnabled) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        }
    }

    internal fun reportFirebaseScreenViewAnalyticEvent(screenName: String) {
        val analyticsEventParams: Bundle =
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to screenName,
                FirebaseAnalytics.Param.SCREEN_CLASS to "Screen"
            )
        reportFirebaseAnalyticEvent(FirebaseAnalytics.Event.SCREEN_VIEW, analyticsEventParams)
        val emptyList: List<Any> = listOf()
        requestV3LogEntry(screenName, emptyList)
    }

    private fun reportFirebaseAnalyticEvent(eventName: String, eventParameters: Bundle) {
        if (firebaseReportingEnabled) {
            firebaseAnalytics.logEvent(eventName, eventParameters)
        }
    }

    fun setNavHostController(navHostController: NavHostController) {
        navigationManager.setNavHostController(navHostController)
    }

    fun resetV3Dialog() {
        _dialogState.postValue(null)
    }

    fun navigateByRoute(destination: String, label: String = "") {
        navigationManager.navigateByRoute(destination, label)
    }

    // Open browser
    fun openBrowser(url: String, context: Context, senderName: String? = "") {
        if (URLUtil.isValidUrl(url)) {
            val URLIntent = Intent(context, BrowserActivity::class.java)
            URLIntent.putExtra("url", url)
            context.startActivity(URLIntent)

            val urlLogParameters =
                V3LogButtonClickParameters(
                    senderName?: "",
                    "Website",
                    url
                )

            // Any click logged from here needs currentPage to hold a V3Page; any other value makes
            // this cast throw after the browser has already been started.
            val pageName = (navigationManager.currentPage.value as V3Page).loggingIdentifier

            requestV3LogEntry(pageName, listOf(urlLogParameters))

        } else {
            // An invalid URL opens nothing and is reported as an error log entry with a zero code
            // instead of a click log.
            requestV3ErrorLogEntry(V3NetworkCore.networkCallParameters, "openBrowser", "website", "Invalid URL: $url", 0)
        }
    }
    private var previouslyLaunchedApp: Boolean = false
    private var previouslySavedTopics: Boolean = false

    private var reloadFinesFeesResultList: Boolean = false
    private var reloadMyCheckoutsResultList: Boolean = false
    private var reloadMyHoldsResultList: Boolean = false
    private var reloadReadingHistoryResultList: Boolean = false

    fun backPressed() {
        // On a first launch without saved topics, store the current topics and go home instead of back
        val shouldActionBeCompleted = !previouslyLaunchedApp &&!previouslySavedTopics
        if (shouldActionBeCompleted) {
            _storageState.postValue(
                StorageState.SaveAlertTopicPreferences(
                    deviceInfo.topicIds
                )
            )
        }
        // On that first pass "back" would leave nothing sensible behind, so the user is sent home;
        // otherwise the plain "back" route is used.
        navigateByRoute(if (shouldActionBeCompleted) homeRoute else "back")
    }

    fun showLoadingIndicator() {
        _loadingState.value = true
    }

    fun hideLoadingIndicator() {
        _loadingState.value = false
    }

    // Set Selected Branch Title
    fun setSelectedBranchTitle(title: String?){
        _selectedBranchTitle.postValue(title)
    }

    // Set Selected Catalog Item
    fun setSelectedCatalogItem(item: V3CatalogSearchResult) {
        _selectedCatalogItem.postValue(item)
    }

    // Set selected Event
    fun setSelectedEvent(event: V3EventSearchResult) {
        _selectedEvent.postValue(event)
        navigateByRoute("eventDetails", event.title ?: "")
    }

    // Storage
    fun updatePatronList(list: List<V3PatronAccount>) {
        _allAccounts.postValue(list)
    }

    fun clearUserAccountResults() {
        _finesFeesResults.postValue(emptyList())
        _readingHistoryResults.postValue(emptyList())
        _myHoldsResults.postValue(emptyList())
        _myCheckoutsResults.postValue(emptyList())
    }

    fun updateFinesFeesResults(newResults: List<FinesFeesResult>) {
        _finesFeesResults.postValue(newResults)
        // The reload flag is set only when the list holds at most 1000 entries; a larger list
        // leaves it false. The same rule applies to the three methods below.
        reloadFinesFeesResultList = (newResults.size <= 1000)
    }

    fun updateReadingHistoryResults(newResults: List<V3ReadingHistoryResult>) {
        _readingHistoryResults.postValue(newResults)
        reloadReadingHistoryResultList = (newResults.size <= 1000)
    }

    fun updateMyHoldsResults(newResults: List<V3MyHoldsResult>) {
        _myHoldsResults.postValue(newResults)
        reloadMyHoldsResultList = (newResults.size <= 1000)
    }

    fun updateMyCheckoutsResults(newResults: List<V3MyCheckoutsResult>) {
        _myCheckoutsResults.postValue(newResults)
        reloadMyCheckoutsResultList = (newResults.size <= 1000)
    }

    fun processRetrievedAlerts(scheduledAlerts: List<Alerts>?) {
        _storageState.postValue(StorageState.ProcessAlerts(scheduledAlerts ?: listOf()))
    }

    // Alert Topic preferences
    private var previouslySelectedTopicIds: List<String> = listOf()

    private val tempAlertTopicPreferences: MutableList<AlertTopic> = mutableListOf()

    fun getAlertTopicPreferences(): List<AlertTopic> {
        // The configured topics are copied into a new list, but each AlertTopic is the same
        // object, so setting isSelected here also changes the config's topics.
        val copyItems: MutableList<AlertTopic> =
            (config.libraryConfiguration?.screenConfig?.alertTopics_2?.topics
                ?: listOf<AlertTopic>()).toMutableList()
        copyItems.forEach {
            it.isSelected = previouslySelectedTopicIds.contains(it.topicId)
        }
        // The working list is rebuilt on every call, so any toggles made through updateAlertTopic
        // before this call are lost.
        tempAlertTopicPreferences.clear()
        tempAlertTopicPreferences.addAll(copyItems)
        return copyItems
    }

    fun clearAlertTopicPreferences() {
        tempAlertTopicPreferences.clear()
        previouslySavedTopics = false
        previouslySelectedTopicIds = listOf()
        deviceInfo.topicIds = listOf()
    }

    fun updateAlertTopic(alertTopicID: String, isSelected: Boolean) {
        // An ID that matches no topic changes nothing; a duplicate ID updates every matching
        // topic.
        tempAlertTopicPreferences.forEach {
            if (it.topicId == alertTopicID) {
                it.isSelected = isSelected
            }
        }
    }

    fun getPreviouslySelectedTopics(): List<String> {
        return previouslySelectedTopicIds.toList()
    }

    fun initialSaveAlertTopicPreferences() {
        saveAlertTopicPreferences(true)
    }

    fun saveAlertTopicPreferences(navigateBackOnSave: Boolean = false) {
        val selectedTopicNames: MutableList<String> = mutableListOf()

        val selectedTopics: MutableList<String> = mutableListOf()
        tempAlertTopicPreferences.forEach {
            // Required topics are saved even when unselected, so a user can never opt out of them.
            if (getBoolean(it.topicRequired) || it.isSelected) {
                val topicId = it.topicId
                // Topics without an ID are skipped, and so is their name, which keeps the logged
                // names in step with the saved IDs.
                if (topicId != null) {
                    selectedTopics.add(topicId)
                    selectedTopicNames.add(it.topicName ?: "")
                }
            }
        }
        val alertTopicsLogParameters =
            V3LogButtonClickParameters(
                "Save Alert Topic Preferences",
                "Save Alert Topic Preferences",
                selectedTopicNames.joinToString()
            )

        // The same V3Page cast as in openBrowser applies; it throws before anything is stored if
        // the current page is of another type.
        val pageName = (navigationManager.currentPage.value as V3Page).loggingIdentifier

        requestV3LogEntry(pageName, listOf(alertTopicsLogParameters))

        deviceInfo.topicIds = selectedTopics
        previouslySelectedTopicIds = selectedTopics

        // The saved state is posted before registration is requested, so storage holds the new
        // topics even if registration later fails.
        _storageState.postValue(StorageState.SaveAlertTopicPreferences(selectedTopics))
        requestV3AlertsRegister(false, navigateBackOnSave)
    }

    fun displayScheduledAlerts(scheduledAlerts: List<Alerts>?, context: Context) {
        if (scheduledAlerts != null) {
            // A single alert gets one dialog with no follow-up; more than one go through the chain
            // so that each dialog opens the next when dismissed.
            if (scheduledAlerts.size == 1) {
                showScheduledAlertDialog(
                    scheduledAlerts.first().title ?: "",
                    scheduledAlerts.first().message ?: "",
                    scheduledAlerts.first().url ?: "",
                    context
                )
            }
            else if (scheduledAlerts.size > 1) {
                chainScheduledAlerts(0, scheduledAlerts, context)
            }
        }
    }

    private fun chainScheduledAlerts(alertIndex: Int, scheduledAlerts: List<Alerts>, context: Context) {
        // The chain ends once the index passes lastIndex. For example, with 3 alerts, dismissing
        // the dialog at index 2 calls with 3, which closes the dialog. An empty list reaches
        // dismissDialog at once, but the public entry point never passes one.
        if (alertIndex <= scheduledAlerts.lastIndex) {
            showScheduledAlertDialog(
                titleText = scheduledAlerts[alertIndex].title ?: "",
                bodyText = scheduledAlerts[alertIndex].message ?: "",
                urlString = scheduledAlerts[alertIndex].url ?: "",
                context = context,
                onDismiss = {
                    chainScheduledAlerts(
                        alertIndex + 1,
                        scheduledAlerts,
                        context
                    )
                }
            )
        } else {
            dismissDialog()
        }
    }

    fun saveAlertTopicPreferencesSuccessful(navigateBackOnSave: Boolean) {
        // The dialog is dismissed before navigating, so the success dialog is not left over on the
        // home screen.
        _dialogState.postValue(DialogState.SaveAlertTopicPreferencesSuccessful {
            dismissDialog()
            if (navigateBackOnSave) navigateByRoute(homeRoute)
        })
    }

    fun saveAlertTopicPreferencesFailed() {
        _dialogState.postValue(DialogState.SaveAlertTopicPreferencesFailed {
            dismissDialog()
        })
    }

    // Network Dialog
    fun showNetworkDialog(titleRes: Int?, titleExtra: String?, bodyRes: Int?, bodyExtra: String?, backOnDismiss: Boolean) {
        _dialogState.postValue(DialogState.NetworkDialog(titleRes, titleExtra, bodyRes, bodyExtra) {
            dismissDialog()
            if (backOnDismiss) navigateByRoute("back")
        })
    }

    fun refreshPatronList() {
        _storageState.postValue(StorageState.RefreshPatronList)
    }

    fun storageUpdateState(state: StorageState?) {
        _storageState.postValue(state)
    }

    fun storageAddPatron(patron: V3PatronAccount) {
        _storageState.postValue(StorageState.AddPatron(patron))
    }

    private fun storageRemovePatron(patron: V3PatronAccount) {
        _storageState.postValue(StorageState.RemovePatron(patron))
    }

    fun storageSilentRefreshPatronList(list: List<V3PatronAccount>, alerts: List<Alerts>) {
        _storageState.postValue(StorageState.SilentRefreshPatronList(list, alerts))
    }

    fun showAlertTopicsFullScreen(): Boolean {
        // This uses the same condition as backPressed, so the full-screen topic picker and the
        // special back behaviour always appear together.
        return !previouslyLaunchedApp && !previouslySavedTopics
    }

    fun initializeDeviceInfo(info: V3DeviceInfo, register: Boolean, previouslyLaunched: Boolean) {
        deviceInfo = info
        previouslySelectedTopicIds = info.topicIds
        previouslyLaunchedApp = previouslyLaunched
        // With no stored topics, only the required topics are preset, so registration below still
        // covers the topics that cannot be declined. A required topic without an ID is stored as
        // an empty string.
        if (previouslySelectedTopicIds.isEmpty()) {
            val topics = config.libraryConfiguration?.screenConfig?.alertTopics_2?.topics ?: listOf()
            // previouslySelectedTopicIds is not changed here, so the picker shows nothing selected
            // while the device already reports the required topics.
            deviceInfo.topicIds = topics.filter { it.topicRequired == 1 }.map { it.topicId ?: "" }
        }
        // Registration runs on every start, even when topics are already stored, and comes before
        // alerts are retrieved.
        requestV3AlertsRegister(true, false)
        requestV3AlertsRetrieve()
    }

    fun handleCustomButtonClick(selectorType: String?, arguments: SelectorArguments?, context: Context) {
        when (selectorType) {
            "SCREEN" -> handleCustomScreenClick(arguments?.destination)
            "DIALOG" -> TODO()
            "ACTION" -> handleCustomActionClick(arguments, context)
        }
    }

    private fun handleCustomScreenClick(destination: String?) {
        // A null destination is ignored instead of being navigated to.
        destination?.let {
            navigateByRoute(destination)
        }
    }

}
