/*
 * Hosts the app's Compose UI and drives startup from a configuration state held by MainViewModel.
 * onCreate builds the helper objects inside setContent, reads the bundled local config and passes
 * it to ConfigStateHandler, which either asks the user to pick a library or starts the view model,
 * shows a loading screen while waiting, and on Loaded starts Firebase, applies theme and colour,
 * wires navigation and renders the main interface with its dialogs. The location and camera
 * managers request permissions through permissionRequester, and onRequestPermissionsResult routes
 * each answer back to them by request code. Returning from a system settings screen reports back
 * to the view model through the activity-result contracts.
 */
package com.pritetor.capiramobilev3

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.pritetor.capiramobilev3.account.view.DateRangeInputDialog
import com.pritetor.capiramobilev3.base.data.ConfigState
import com.pritetor.capiramobilev3.base.data.ContextFunctions
import com.pritetor.capiramobilev3.base.data.DialogState
import com.pritetor.capiramobilev3.base.data.V3Constants
import com.pritetor.capiramobilev3.base.data.Library
import com.pritetor.capiramobilev3.base.data.SharedPreferenceFunctions
import com.pritetor.capiramobilev3.base.data.V3CameraManager
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.V3ReviewManager
import com.pritetor.capiramobilev3.base.data.getPrimaryColor
import com.pritetor.capiramobilev3.base.data.isTablet
import com.pritetor.capiramobilev3.base.navigation.NavigationObserver
import com.pritetor.capiramobilev3.branches.data.LocationState
import com.pritetor.capiramobilev3.branches.data.V3LocationManager
import com.pritetor.capiramobilev3.branches.view.LibrarySelectionScreen
import com.pritetor.capiramobilev3.ui.container.V3Interface
import com.pritetor.capiramobilev3.ui.shared.LoadingScreen
import com.pritetor.capiramobilev3.ui.standards.CTCustomDialog
import com.pritetor.capiramobilev3.ui.standards.CTStandardDialog
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme
import com.pritetor.capiramobilev3.ui.theme.setMainColor
import com.google.firebase.messaging.FirebaseMessaging

@ExperimentalMaterialApi
class MainActivity : AppCompatActivity() {
    private lateinit var contextFunctions: ContextFunctions
    private lateinit var firebaseMessaging: FirebaseMessaging
    private lateinit var navController: NavHostController
    private lateinit var sharedPreferenceFunctions: SharedPreferenceFunctions
    private lateinit var reviewManager: V3ReviewManager
    /**
     * Created on first access rather than at construction, so the result callbacks below and
     * setContent share one activity-scoped instance that survives configuration changes.
     */
    private val viewModel: MainViewModel by lazy {
        ViewModelProvider(this).get(MainViewModel::class.java)
    }

    /**
     * Registered as property initializers, so registration happens while the activity is
     * constructed, before it is started, as registerForActivityResult requires. The result itself
     * is ignored: any return from the settings screen moves the location state forward.
     */
    private val locationSettingsContract =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.setLocationState(LocationState.LocationSettingsUpdated)
        }

    private val locationPermissionSettingsContract =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.setLocationState(LocationState.PermissionSettingsUpdated)
        }

    /**
     * Any return from the camera permission settings screen asks the view model to restart the
     * camera flow, whatever the user changed there.
     */
    private val cameraPermissionSettingsContract =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.settingsCameraRestart()
        }

    private lateinit var locationManager: V3LocationManager
    private lateinit var cameraManager: V3CameraManager


    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(R.style.Theme_CapiraV3_NoActionBar)
        super.onCreate(savedInstanceState)
        debug.logFunction("onCreate")
        supportActionBar?.hide()

        setContent {
            Log.i("V3StorageManager", "Activity created")
            // These lateinit fields are assigned inside the composable lambda, so they are
            // reassigned on every recomposition of this content and stay unset until the first
            // composition. onRequestPermissionsResult and the Firebase token callback depend on
            // them being set by then.
            contextFunctions = ContextFunctions(resources, LocalContext.current)
            sharedPreferenceFunctions = SharedPreferenceFunctions(LocalContext.current)
            reviewManager = V3ReviewManager(LocalContext.current, this)
            locationManager = V3LocationManager(
                LocalContext.current,
                viewModel,
                locationSettingsContract,
                locationPermissionSettingsContract,
                ::permissionRequester,
            )
            cameraManager = V3CameraManager(
                LocalContext.current,
                viewModel,
                cameraPermissionSettingsContract,
                ::permissionRequester,
            )

            navController = rememberNavController()
            val v3Config = contextFunctions.getLocalConfig()
            // No base URL when the local config has no API host
            val apiHost = v3Config.apiHost?.let { "https://" + it }

            ConfigStateHandler(v3Config, apiHost, viewModel.configState)
        }
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26, so on older devices nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name)
            val descriptionText = getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // The app name string serves as both the channel id and its display name.
            val mChannel = NotificationChannel(name, descriptionText, importance)
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Called from the Loaded branch of ConfigStateHandler, so it runs each time that branch
     * composes. A failed token fetch is dropped without saving anything.
     */
    private fun startFirebaseFeatures() {
        createNotificationChannel()
        viewModel.startFirebaseAnalytics(this)

        firebaseMessaging = FirebaseMessaging.getInstance()
        firebaseMessaging.token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }
            // Get new FCM registration token
            val token = task.result

            sharedPreferenceFunctions.saveFirebaseToken(token)
        }
    }

    @Composable
    private fun ConfigStateHandler(
        config: V3Config,
        apiHost: String?,
        state: LiveData<ConfigState>,
    ) {
        val TAG = "ConfigStateHandler"
        val function = debug.Function(TAG)
        // A null state matches none of the branches below, so nothing is drawn.
        val current = state.observeAsState().value
        if (current is ConfigState.Start) {
            function.logState("ConfigState.Start")

            val library: Library? = sharedPreferenceFunctions.getSelectedLibrary()
            val libraries = config.libraries ?: emptyList()

            // With no saved library, the selection screen appears only when the config lists more
            // than one library; with zero or one, the view model starts with a null library. A
            // saved library always skips the screen.
            if (library == null) {
                if (libraries.size > 1) {
                    LaunchLibrarySelectionScreen(config, apiHost)
                } else {
                    viewModel.startViewModel(config, library, apiHost)
                }
            } else {
                viewModel.startViewModel(config, library, apiHost)
            }
        } else if (current is ConfigState.Loading) {
            function.logState("ConfigState.Loading")
            LoadingScreen()
        } else if (current is ConfigState.NetworkError) {
            function.logState("ConfigState.NetworkError")
            LoadingScreen()
            // After a network error, the view model is given the bundled local config so startup
            // can continue without the remote one.
            viewModel.setConfig(config)
        } else if (current is ConfigState.Loaded) {
            function.logState("ConfigState.Loaded")

            // The raw config text from the view model is written to v3config.json in the app's
            // storage.
            contextFunctions.createJsonFile(viewModel.rawConfig, "v3config.json")

            val loadedConfig = viewModel.config

            // Analytics are turned off only when the flag equals 1. If any link in the chain is
            // null, the comparison is false and Firebase starts.
            val firebaseDisabled =
                loadedConfig.libraryConfiguration?.screenConfig?.system?.firebaseDisableAnalyticsReporting == 1
            if (!firebaseDisabled) {
                startFirebaseFeatures()
            }
            setMainColor(getPrimaryColor(loadedConfig))

            sharedPreferenceFunctions.V3StorageManager(
                viewModel
            )

            // The window's current brightness is saved so it can be restored later. If there is no
            // window, 1f is used. The platform default of -1 means no override.
            val originalScreenBrightness: Float = window?.attributes?.screenBrightness ?: 1f

            viewModel.setOriginalScreenBrightness(originalScreenBrightness)

            viewModel.setNavHostController(navController)

            NavigationObserver(
                navController = navController,
                setCurrentPage = viewModel.navigationManager::setCurrentPage
            )

            // The theme must be initialized with the loaded config and the device type before
            // V3BaseTheme composes below.
            V3Theme.initializeV3Theme(loadedConfig, isTablet())

            V3BaseTheme {
                V3Interface(
                    viewModel,
                    navController,
                    current.config,
                    sharedPreferenceFunctions,
                )

                // Placed inside the theme after the interface, so dialogs use the same styling and
                // draw above the main content.
                DialogMessageHolder(viewModel.dialogState)
            }
        }
    }

    @Composable
    private fun DialogMessageHolder(dialog: LiveData<DialogState>) {
        // No dialog is shown while the state is null. The two listed types use the custom dialog,
        // suspend-with-date uses a date range picker, and every other state uses the standard
        // dialog.
        val current = dialog.observeAsState().value
        if (current != null) {
            if (current is DialogState.ScanISBNSearch || current is DialogState.MyHoldsModifyPickup) {
                CTCustomDialog(current)
            } else if (current is DialogState.MyHoldsSuspendWithDate) {
                DateRangeInputDialog(dialog = current)
            } else {
                CTStandardDialog(current)
            }
        }
    }

    @Composable
    private fun LaunchLibrarySelectionScreen(config: V3Config, apiHost: String?) {
        // The selected library is saved before the view model starts, so on the next launch
        // getSelectedLibrary returns it and this screen is skipped.
        LibrarySelectionScreen(
                libraries = config.libraries?.toList() ?: emptyList(),
            orgSearchLink = config.globalOptions?.missingLibraryLink != null,
        onStartSelected = { library ->
            sharedPreferenceFunctions.saveSelectedLibrary(library)
            viewModel.startViewModel(config, library, apiHost)
        },
        onMissingLibraryLinkClick = {launchLibraryLinkBrowser(config.globalOptions?.missingLibraryLink ?: "")},
        ::launchLibraryLinkBrowser,
        )
    }

    fun launchLibraryLinkBrowser(url: String) {
        // The URL travels to BrowserActivity in the "url" extra.
        val browserIntent = Intent(this, BrowserActivity::class.java)
        browserIntent.putExtra("url", url)
        startActivity(browserIntent)
    }

    /**
     * Handed to the location and camera managers as a function reference. The request code they
     * pass decides which handler onRequestPermissionsResult calls.
     */
    fun permissionRequester(permissionList: Array<String>, permissionRequestCode: Int) {
        debug.logFunction("permissionRequester")
        ActivityCompat.requestPermissions(this, permissionList, permissionRequestCode)
        /**
         * The onRequestPermissionsResult will catch the result and pass it to the correct permission function
         */
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val function = debug.Function("onRequestPermissionsResult")
        // Codes not listed here are ignored. Both camera cases share one handler, and the boolean
        // tells it whether the request came from self checkout (true) or the ISBN scanner (false).
        when (requestCode) {
            // Location permission request
            V3Constants.PERMISSION_REQUEST_ACCESS_LOCATION -> {
                function.logState("V3Constants.PERMISSION_REQUEST_ACCESS_LOCATION")
                locationManager.handleRequestPermissionsResult(grantResults)
            }
            // ISBN scanner camera permission request
            V3Constants.PERMISSION_REQUEST_ISBN_CAMERA -> {
                function.logState("V3Constants.PERMISSION_REQUEST_ISBN_CAMERA")
                cameraManager.handleRequestPermissionsResult(grantResults, false)

            }
            // Self checkout camera permission request
            V3Constants.PERMISSION_REQUEST_SELF_CHECKOUT_CAMERA -> {
                function.logState("V3Constants.PERMISSION_REQUEST_SELF_CHECKOUT_CAMERA")
                cameraManager.handleRequestPermissionsResult(grantResults, true)

            }
        }
    }
}
