package com.pritetor.capiramobilev3

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pritetor.capiramobilev3.account.data.V3MyCheckoutsResult
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.base.data.ConfigState
import com.pritetor.capiramobilev3.base.data.DialogState
import com.pritetor.capiramobilev3.base.data.Library
import com.pritetor.capiramobilev3.base.data.PickupLocations
import com.pritetor.capiramobilev3.base.data.StorageState
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.V3CoreRequest
import com.pritetor.capiramobilev3.base.network.V3NetworkCaller
import com.pritetor.capiramobilev3.base.network.V3NetworkCore
import com.pritetor.capiramobilev3.base.network.V3NetworkInterfaceManager
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult
import com.pritetor.capiramobilev3.catalog.view.ItemRequestState
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {

    private lateinit var networkManager: V3NetworkInterfaceManager
    private lateinit var networkCaller: V3NetworkCaller

    // Library information
    private lateinit var appcode: String
    private lateinit var libcode: String

    private var lastUpdated = 0
    private var rawConfig = ""

    private var reloadMyCheckoutsResultList = false

    private var itemRequestState: MutableState<ItemRequestState> =
        mutableStateOf(ItemRequestState.AccountSelection(emptyList()))

    private val myCheckoutsSelectedItems: MutableList<V3MyCheckoutsResult> = mutableListOf()

    private val allAccounts: LiveData<List<V3PatronAccount>> = _allAccounts


    internal val selectedCatalogItem: LiveData<V3CatalogSearchResult> = _selectedCatalogItem

    // Returns true once after a reload was requested, then clears the flag
    fun shouldReloadMyCheckouts(): Boolean {
        if (reloadMyCheckoutsResultList) {
            reloadMyCheckoutsResultList = false
            return true
        }
        return false
    }

    // Methods
    fun myCheckoutsRenewSelected() {
        _dialogState.postValue(
            DialogState.MyCheckoutsRenewSelected(
                {
                    // The selection is checked when the button is pressed, not when the dialog
                    // opens. An empty selection swaps this dialog for a "no items selected"
                    // notice.
                    if (myCheckoutsSelectedItems.isNotEmpty()) {
                        val selectedRecordIds = getSelectedCheckoutsRecordIds()
                        requestV3MyCheckoutsRenewItems(selectedRecordIds)
                    } else {
                        dismissDialog()
                        _dialogState.postValue(DialogState.NoItemsSelected { dismissDialog() })
                    }
                },
                {
                    requestV3MyCheckoutsRenewAllItems()
                },
                {
                    dismissDialog()
                }
            )
        )
    }

    /**
     * The item's flag and the selected list are kept in step. Toggling twice adds and then removes
     * the same instance.
     */
    fun myCheckoutsItemSelected(item: V3MyCheckoutsResult) {
        item.selected = !item.selected

        if (item.selected) {
            myCheckoutsSelectedItems.add(item)
        } else {
            myCheckoutsSelectedItems.remove(item)
        }
    }

    fun resetSelectedCheckouts() {
        myCheckoutsSelectedItems.clear()
    }

    fun myCheckoutsItemRenewItem(item: V3MyCheckoutsResult) {
        val recordId = item.recordId ?: ""
        requestV3MyCheckoutsRenewItems(listOf(recordId))
    }

    fun resetItemRequestScreenState() {
        // With no accounts loaded yet, the screen restarts at account selection with an empty
        // list.
        val accounts = allAccounts.value ?: emptyList()
        itemRequestState.value = ItemRequestState.AccountSelection(accounts)
    }

    fun updateSelectedCatalogItemId(itemId: String) {
        val currentItem = selectedCatalogItem.value
        // If no item is selected yet, a new result holding only the record id is created.
        // Otherwise the current item is copied with the new id.
        val newItem = currentItem?.copy(recordId = itemId) ?: V3CatalogSearchResult(recordId = itemId)
        _selectedCatalogItem.postValue(newItem)
    }

    fun placeItemHold() {
        // Get the currently selected catalog item
        val itemId = selectedCatalogItem.value?.recordId ?: ""


        // A hold is placed only once a pickup location or volume step is reached. A missing
        // location falls back to an empty PickupLocations.
        when (val state = itemRequestState.value) {
            is ItemRequestState.LocationSelection -> {
                // Place hold using the selected account and location
                val patronAccount = state.patronAccount
                val selectedLocation = state.pickupLocation ?: PickupLocations()

                requestV3MyAccountPlaceHold(
                    patron = patronAccount,
                    itemId = itemId,
                    pickupLocation = selectedLocation,
                    volume = null
                )
            }
            is ItemRequestState.VolumeSelection -> {
                // Place hold using the selected account, location and volume
                val patronAccount = state.patronAccount
                val selectedLocation = state.pickupLocation ?: PickupLocations()

                requestV3MyAccountPlaceHold(
                    patron = patronAccount,
                    itemId = selectedCatalogItem.value?.recordId ?: "",
                    pickupLocation = selectedLocation,
                    volume = state.selectedVolume
                )
            }
            else -> {
                // No action needed while an account is still being selected
            }
        }
    }

    fun getHomeCarouselItems() {
        getV3HomeCarouselItems()
    }

    fun getAllCarouselItems() {
        getV3AllCarouselItems()
    }

    // Initialize / Fetch Data
    fun startViewModel(cachedConfig: V3Config, selectedLibrary: Library?, baseUrl: String?) {
        // Observers see Loading before the core data coroutine posts a ready or error state.
        _configConfigState.postValue(ConfigState.Loading)

        // Library information
        val selectedLibCode = selectedLibrary?.libcode ?: (cachedConfig.libraries?.firstOrNull()?.libcode ?: "")
        appcode = cachedConfig.appCode ?: ""
        libcode = selectedLibCode
        lastUpdated = cachedConfig.lastUpdated ?: 0

        // Network
        networkManager = V3NetworkInterfaceManager(appcode, libcode, baseUrl)
        // The caller wraps the manager built on the line above, so it must be created after it.
        // Otherwise it would hold the old instance.
        networkCaller = V3NetworkCaller(networkManager, this)

        // This must run after appcode, libcode and networkManager are assigned, because the
        // coroutine reads all three.
        getCoreData(cachedConfig)
        _storageState.postValue(StorageState.Initialize)
    }

    fun handleFailedNetworkCall(e: Exception? = null) {
        hideLoadingIndicator()

        // A failed DNS lookup is detected by its exception message. The network stack is then
        // rebuilt with a null base URL and the extra flag, so later calls use that setup.
        if (e?.message?.contains("Unable to resolve host") == true) {
            networkManager = V3NetworkInterfaceManager(appcode, libcode, null, true)
            networkCaller = V3NetworkCaller(networkManager, this)
        }

        // Every failed call is logged, whether or not the network stack was rebuilt.
        requestV3ErrorLogEntry(V3NetworkCore.networkCallParameters, "", "", "", 1)
    }

    // Fetch Core data
    private fun getCoreData(cachedConfig: V3Config) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val v3CoreRequest = V3CoreRequest(appcode, libcode)
                // A missing server timestamp becomes Int.MAX_VALUE, so it always counts as newer
                // than the cache and forces a full config download.
                val lastUpdated = networkManager.getV3ConfigLastUpdated(v3CoreRequest).lastUpdated ?: Int.MAX_VALUE
                val cachedConfigLastUpdated = cachedConfig.lastUpdated ?: 0

                // Download the full config when the cached one belongs to another library or the
                // server copy is newer. For example, a server value of 1700 against a cached 1650
                // triggers a download, and an equal value reuses the cache.
                val shouldGetCompleteConfig = (cachedConfig.libraryConfiguration?.libCode != libcode) ||
                        lastUpdated > cachedConfigLastUpdated

                // This reuses the cached config without a second request. Only the timestamp call
                // has been made so far.
                if (!shouldGetCompleteConfig) {
                    rawConfig = Gson().toJson(cachedConfig)
                    setConfig(cachedConfig)
                    return@launch
                }

                val response = networkManager.getV3ConfigString(v3CoreRequest)
                val rawJson = response.body()?.string()

                if (rawJson != null) {
                    rawConfig = Gson().toJson(cachedConfig)
                    val newConfig = Gson().fromJson(rawJson, V3Config::class.java)
                    setConfig(newConfig)
                } else {
                    _configConfigState.postValue(ConfigState.NetworkError)
                }

            } catch (e: Exception) {
                _configConfigState.postValue(ConfigState.NetworkError)
                Log.e("Error", "Something went wrong. Please try again")

                requestV3ErrorLogEntry(V3NetworkCore.networkCallParameters, "getCoreData", "", e.stackTraceToString(), 1)
            }
        }
    }

}
