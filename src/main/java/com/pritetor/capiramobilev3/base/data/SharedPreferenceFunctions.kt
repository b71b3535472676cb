/*
 * Keeps the app's state in an encrypted preference file and turns storage requests from
 * MainViewModel into reads and writes of that file. V3StorageManager runs during composition:
 * first it compares the stored device info with the current device, then StorageStateObserver
 * reads the model's storageState, runs the matching action and hands results back through model
 * callbacks. Lists of patrons, topic ids and alert hashes are stored as Gson JSON strings under
 * fixed keys. Most readers log a parse failure and fall back to an empty list or default object.
 * All methods share the one sharedPref instance.
 */
package com.pritetor.capiramobilev3.base.data

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.debug
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.alerts.data.Alerts
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.UUID

/**
 * context builds the master key and the preference file, and it is passed on to
 * displayScheduledAlerts when alerts are shown.
 */
class SharedPreferenceFunctions(val context: Context) {

    /**
     * Built once per instance. Every read and write below goes through this object, so apply()
     * makes a value visible to the next read in memory before it reaches disk.
     */
    private val sharedPref = getSharedPreferences()

    /**
     * The master key uses AES256-GCM and lives under the default alias. In the "V3" file, key
     * names are encrypted with AES256-SIV, which is deterministic, so the same name always maps to
     * the same stored entry and lookups work. Values are encrypted with AES256-GCM.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun getSharedPreferences(): SharedPreferences {
        val masterKey = MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        return EncryptedSharedPreferences.create(
            context,
            "V3",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * Entry point from the UI. Device info is settled before the observer runs, so the model
     * already has it when the first storage state is handled.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    @Composable
    fun V3StorageManager(viewModel: MainViewModel) {
        debug.Function("V3StorageManager")

        initializeDeviceInfo(viewModel::initializeDeviceInfo)
        StorageStateObserver(model = viewModel)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Composable
    private fun StorageStateObserver(model: MainViewModel) {
        val function = debug.Function("storageStateObserver")
        // observeAsState makes this composable recompose each time the model posts a new storage
        // state.
        val storageState = model.storageState.observeAsState()

        // Each branch runs its storage work directly in the composition body.
        when (val state = storageState.value) {
            is StorageState.Initialize -> {
                function.logState("StorageState.Initialize")

                val patrons: MutableList<V3PatronAccount> = getPatronList()
                // The stored accounts show at once, also when the refresh below cannot reach the server
                model.updatePatronList(patrons)
                // The silent refresh is skipped when nothing is stored, so a fresh install makes
                // no refresh request.
                if (patrons.isNotEmpty()) model.silentRefreshPatronList(patrons)
            }
            is StorageState.AddPatron -> {
                function.logState("StorageState.AddPatron")

                // Navigation back happens only when the patron was actually added. A patron equal
                // to one already stored is neither saved again nor navigated away from.
                savePatron(state.patron, model::updatePatronList) {
                    model.navigateByRoute("back")
                }
            }
            is StorageState.RemovePatron -> {
                function.logState("StorageState.RemovePatron")

                removePatron(state.patron, model::updatePatronList)
            }
            // Matched by equality rather than a type check, so this state is a single object with
            // no data.
            StorageState.RefreshPatronList -> {
                function.logState("StorageState.RefreshPatronList")

                refreshPatronList(model::updatePatronList)
            }
            is StorageState.SilentRefreshPatronList -> {
                function.logState("StorageState.SilentRefreshPatronList")

                // The incoming list overwrites the stored one before the alerts that came with it
                // are filtered and shown.
                updatePatronList(state.patrons.toMutableList(), model::updatePatronList)
                prepareAlerts(state.alerts) { alerts: List<Alerts> ->
                    model.displayScheduledAlerts(alerts, context)
                }
            }
            is StorageState.SaveAlertTopicPreferences -> {
                function.logState("StorageState.SaveAlertTopicPreferences")

                val deviceInfo = getSavedDeviceInfo()
                // The topic ids are written in two places: under their own key, and inside the
                // saved device info.
                deviceInfo.topicIds = state.topicIds

                saveTopicIDs(state.topicIds.toMutableList())
                saveDeviceInfo(deviceInfo)
            }
            is StorageState.ProcessAlerts -> {
                function.logState("StorageState.CheckScheduledAlertsForDisplay")

                prepareAlerts(state.scheduledAlerts) { alerts: List<Alerts> ->
                    model.displayScheduledAlerts(alerts, context)
                }
            }
            null -> {}
        }
        // Clearing the state after every branch, null included, means the next composition takes
        // the null branch unless the model posts a new state.
        model.storageUpdateState(state = null)
    }

    /**
     * Returns null when no library was saved, because Gson gives null for a null JSON string. It
     * also returns null if parsing throws.
     */
    fun getSelectedLibrary(): Library? {
        val function = debug.Function("getSelectedLibrary")

        try {
            val type = object : TypeToken<Library>() {}.type
            return Gson().fromJson(sharedPref.getString("library", null), type)
        } catch (e: Exception) {
            function.logError(e.toString())
            return null
        }
    }

    fun saveSelectedLibrary(library: Library) {
        val function = debug.Function("saveSelectedLibrary")

        sharedPref.edit().putString("library", Gson().toJson(library)).apply()

        function.logAction("Saved selected library")
    }

    fun resetSelectedLibrary() {
        val function = debug.Function("resetSelectedLibrary")

        // Putting null removes the "library" entry, so getSelectedLibrary returns null afterwards.
        sharedPref.edit().putString("library", null).apply()

        function.logAction("Reset selected library")
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun initializeDeviceInfo(onComplete: (V3DeviceInfo, Boolean, Boolean) -> Unit) {
        val function = debug.Function("handleDeviceInfo")

        val savedDeviceInfo = getSavedDeviceInfo()
        val deviceInfo = getCurrentDeviceInfo()

        if (savedDeviceInfo == V3DeviceInfo() || savedDeviceInfo != deviceInfo) {
            // onComplete runs before saveDeviceInfo. checkPreviouslyLaunched is evaluated as an
            // argument and also sets the launch flag.
            onComplete(deviceInfo, true, checkPreviouslyLaunched())
            saveDeviceInfo(deviceInfo)
            function.logAction("Saving device info")
        } else {
            onComplete(deviceInfo, false, checkPreviouslyLaunched())
        }

        DeviceInfo.setData(deviceInfo)
    }

    /**
     * Starts from a default V3DeviceInfo. If parsing throws, that default is what gets returned.
     */
    private fun getSavedDeviceInfo(): V3DeviceInfo {
        val function = debug.Function("getSavedDeviceInfo")

        var savedDeviceInfo = V3DeviceInfo()

        try {
            val type = object : TypeToken<V3DeviceInfo>() {}.type
            savedDeviceInfo =
                Gson().fromJson(sharedPref.getString("deviceInfo", null), type)

        } catch (e: Exception) { function.logError(e.toString()) }

        function.logAction("Returning saved device info: $savedDeviceInfo")
        return savedDeviceInfo
    }

    private fun saveDeviceInfo(deviceInfo: V3DeviceInfo) {
        val function = debug.Function("saveDeviceInfo")

        sharedPref.edit().putString("deviceInfo", Gson().toJson(deviceInfo)).apply()

        function.logAction("Saved deviceInfo")
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun getCurrentDeviceInfo(): V3DeviceInfo {
        // getUUID creates and stores an id on the first call, so deviceID stays the same on later
        // launches as long as the preferences are kept.
        val deviceInfo = V3DeviceInfo(
            deviceID = getUUID(sharedPref),
            deviceName = Build.MANUFACTURER,
            deviceModel = Build.MODEL,
            deviceOS = "Android",
            deviceOSVersion = Build.VERSION.SDK_INT.toString(),
            deviceAppVersion = "17.0.1",
            firebaseToken = getFirebaseToken(),
            topicIds = getTopicIDs()
        )

        debug.Function("getDeviceInfo").logAction("Returning deviceInfo: $deviceInfo")

        return deviceInfo
    }

    /**
     * Clearing the launch flag makes the next initializeDeviceInfo report the app as not launched
     * before.
     */
    fun resetTopicIds() {
        clearTopicIds()
        resetPreviouslyLaunched()

        val deviceInfo = getSavedDeviceInfo()
        // The saved device info's topic list is emptied too, so the stored topic lists stay consistent.
        deviceInfo.topicIds = listOf()

        saveDeviceInfo(deviceInfo)
    }

    private fun clearTopicIds() {
        val function = debug.Function("clearTopicIds")

        sharedPref.edit().putString(KEY_ALERT_TOPIC_IDS, null).apply()

        function.logAction("Cleared topicIDS")
    }

    private fun getFirebaseToken(): String {
        val function = debug.Function("getFirebaseToken")

        // Gives "" until saveFirebaseToken has stored a token.
        val firebaseMessagingToken: String = sharedPref.getString(KEY_FIREBASE_MESSAGING_TOKEN, null) ?: ""

        function.logAction("Stored Firebase Token loaded")
        return firebaseMessagingToken
    }

    fun saveFirebaseToken(fcmToken: String) {
        val function = debug.Function("saveFirebaseToken")

        sharedPref.edit().putString(KEY_FIREBASE_MESSAGING_TOKEN, fcmToken).apply()

        function.logAction("Saved firebase token to prefs")
    }

    private fun getUUID(sharedPref: SharedPreferences): String {
        val function = debug.Function("getUUID")

        // The id is generated only when the "UUID" entry is absent.
        val uuid = sharedPref.getString("UUID", null) ?: createUUID(sharedPref)

        function.logAction("Device UUID: $uuid")
        return uuid
    }

    private fun createUUID(sharedPref: SharedPreferences): String {
        val function = debug.Function("createUUID")

        val newUUID = UUID.randomUUID().toString()
        // Because apply() updates memory right away, the following getUUID call reads this same
        // value.
        sharedPref.edit().putString("UUID", newUUID).apply()

        function.logAction("New Device UUID: $newUUID")

        return newUUID
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun savePatron(patron: V3PatronAccount, onPatronListUpdated: (MutableList<V3PatronAccount>) -> Unit, onFinish: () -> Unit) {
        val function = debug.Function("savePatron")

        try {
            val patrons = ArrayList<V3PatronAccount>()
            patrons.addAll(getPatronList())

            // contains uses the equality of V3PatronAccount, so an equal account already in
            // storage makes this call a no-op.
            if (!patrons.contains(patron)) {
                patrons.add(patron)

                updatePatronList(patrons, onPatronListUpdated)
                onFinish()
            }
        } catch (e: Exception) {
            function.logError(e.toString())
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun removePatron(patron: V3PatronAccount, onPatronListUpdated: (MutableList<V3PatronAccount>) -> Unit) {
        val function = debug.Function("removePatron")

        try {
            val patrons = ArrayList<V3PatronAccount>()
            patrons.addAll(getPatronList())
            // Removes only the first equal entry. If no entry matches, the unchanged list is still
            // saved and passed to the callback.
            patrons.remove(patron)

            updatePatronList(patrons, onPatronListUpdated)
        } catch (e: Exception) {
            function.logError(e.toString())
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun updatePatronList(list: MutableList<V3PatronAccount>, onPatronListUpdated: (MutableList<V3PatronAccount>) -> Unit) {
        val function = debug.Function("updatePatronList")

        // The whole list is serialized and replaces the stored "patrons" value; nothing is merged.
        sharedPref.edit().putString("patrons", Gson().toJson(list)).apply()

        onPatronListUpdated(list)

        function.logAction("Saved patron and updated list")
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun refreshPatronList(onPatronListUpdated: (MutableList<V3PatronAccount>) -> Unit) {
        val function = debug.Function("refreshPatronList")

        val patrons = getPatronList()

        // An empty stored list triggers no callback, so the model keeps whatever list it already
        // has.
        if (patrons.isNotEmpty()) {
            function.logAction("Updated list")
            onPatronListUpdated(patrons)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun getPatronList(): MutableList<V3PatronAccount> {
        val function = debug.Function("getPatronList")

        val patrons = ArrayList<V3PatronAccount>()

        try {
            val type = object : TypeToken<List<V3PatronAccount>>() {}.type
            // If the key is missing, the null result fails either at this assignment or at
            // isNotEmpty. The catch then leaves the list empty.
            val storedPatrons: MutableList<V3PatronAccount> =
                Gson().fromJson(sharedPref.getString("patrons", null), type)

            if (storedPatrons.isNotEmpty()) patrons.addAll(storedPatrons)
        } catch (e: Exception) {
            function.logError(e.toString())
        }

        function.logAction("Returning list: $patrons")
        return patrons
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun getTopicIDs(): MutableList<String> {
        val function = debug.Function("getTopicIDs")

        val topics = ArrayList<String>()

        try {
            val type = object : TypeToken<List<String>>() {}.type
            val storedTopics: MutableList<String> =
                Gson().fromJson(sharedPref.getString(KEY_ALERT_TOPIC_IDS, null), type)

            // addAll on a null parse result throws, so a missing key ends in the catch and returns
            // an empty list.
            topics.addAll(storedTopics)
        } catch (e: Exception) {
            function.logError(e.toString())
        }

        function.logAction("Returning topics: $topics")
        return topics
    }

    private fun saveTopicIDs(alertTopicIds: MutableList<String>) {
        val function = debug.Function("saveTopicIDs")

        sharedPref.edit().putString(KEY_ALERT_TOPIC_IDS, Gson().toJson(alertTopicIds)).apply()

        function.logAction("Saved alert topic ids to prefs: $alertTopicIds")
    }

    /**
     * Shows each alert at most once across calls, using the hashes stored so far. Example: with
     * stored hashes [a] and scheduled hashes a, b, b and null, only the first b is shown and the
     * stored list becomes [a, b]. An empty input stores nothing and shows nothing.
     */
    private fun prepareAlerts(scheduledAlerts: List<Alerts>, displayScheduledAlerts: (List<Alerts>) -> Unit) {
        val function = debug.Function("prepareAlerts")

        try {
            if (scheduledAlerts.isNotEmpty()) {
                val storedMessageHashes: MutableList<String> = ArrayList()
                storedMessageHashes.addAll(getSavedAlerts())

                // Only alerts whose hash has not been stored yet are displayed
                val alertsToDisplay: MutableList<Alerts> = ArrayList()
                for (alert in scheduledAlerts) {
                    // Alerts with a null hash are never shown. Adding the hash inside the loop
                    // also drops duplicates within the same batch.
                    if (alert.hash != null && !storedMessageHashes.contains(alert.hash)) {
                        alertsToDisplay.add(alert)
                        storedMessageHashes.add(alert.hash)
                    }
                }

                // The hashes are saved before the alerts are shown, so an alert counts as seen
                // even if displaying it fails.
                sharedPref.edit().putString(KEY_STORED_MESSAGE_HASHES,
                    Gson().toJson(storedMessageHashes)).apply()

                displayScheduledAlerts(alertsToDisplay)
            }
        } catch (e: Exception) {
            function.logError(e.toString())
        }
    }

    private fun getSavedAlerts(): MutableList<String> {
        val function = debug.Function("getSavedAlerts")

        val list = ArrayList<String>()

        try {
            val type = object : TypeToken<List<String>>() {}.type
            val storedList: MutableList<String> =
                Gson().fromJson(sharedPref.getString(KEY_STORED_MESSAGE_HASHES, null), type)

            // A missing or unparsable entry gives an empty list, which makes every alert with a
            // hash count as new.
            if (storedList.isNotEmpty()) list.addAll(storedList)
        } catch (e: Exception) {
            function.logError(e.toString())
        }

        function.logAction("Returning list: $list")
        return list
    }

    private fun savePreviouslyLaunched() {
        val function = debug.Function("savePreviouslyLaunched")

        sharedPref.edit().putBoolean(KEY_PREVIOUSLY_LAUNCHED, true).apply()

        function.logAction("Saved Previously Launched Flag")
    }

    private fun resetPreviouslyLaunched() {
        val function = debug.Function("resetPreviouslyLaunched")

        sharedPref.edit().putBoolean(KEY_PREVIOUSLY_LAUNCHED, false).apply()

        function.logAction("Reset Previously Launched Flag")
    }

    /**
     * Reads and sets the flag in one step. The first call after install or reset returns false and
     * stores true, so later calls return true.
     */
    private fun checkPreviouslyLaunched(): Boolean {
        val function = debug.Function("checkPreviouslyLaunched")

        val result = sharedPref.getBoolean(KEY_PREVIOUSLY_LAUNCHED, false)

        if (!result) savePreviouslyLaunched()

        function.logAction("checkPreviouslyLaunched returned $result")
        return result
    }

    /**
     * Some keys used above are written as literals instead of appearing here: "library",
     * "deviceInfo", "UUID" and "patrons".
     */
    companion object {
        private const val KEY_PREVIOUSLY_LAUNCHED = "previouslyLaunched"
        private const val KEY_STORED_MESSAGE_HASHES = "storedMessageHashes"
        private const val KEY_ALERT_TOPIC_IDS = "alertTopicIds"
        private const val KEY_FIREBASE_MESSAGING_TOKEN = "firebaseMessagingToken"
    }
}
