/*
 * Checks ContextFunctions.getLocalConfig in a fresh Robolectric app. With no saved v3config.json
 * it reads the bundled config. A JSON file written by createJsonFile replaces it, while invalid or
 * null JSON passed to createJsonFile leaves the saved copy in place. setUp deletes the saved file
 * so each test starts from the bundled config.
 */
package com.pritetor.capiramobilev3.base.data

import android.app.Application
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ContextFunctionsTest {

    private lateinit var app: Application
    private lateinit var functions: ContextFunctions

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        File(app.filesDir, FILE).delete()
        functions = ContextFunctions(app.resources, app)
    }

    @Test
    fun readsBundledConfig() {
        val config = functions.getLocalConfig()

        // The bundled config points at port 8443, the port AppHost.start uses by default.
        assertEquals("localhost:8443", config.apiHost)
        assertEquals(1, config.libraries?.size)
        val libcode = config.libraries!!.first().libcode
        assertEquals(libcode, config.libraryConfiguration?.libCode)
        val firstScreen = config.libraryConfiguration?.customScreens?.first()
        assertEquals("home", firstScreen?.id)
        assertEquals(1, firstScreen?.isFirstScreen)
        assertEquals(1, config.libraryConfiguration?.screenConfig?.system?.firebaseDisableAnalyticsReporting)
    }

    @Test
    fun savedCopyReplacesBundledConfig() {
        saveChangedConfig()

        assertEquals("changed", functions.getLocalConfig().appCode)
    }

    @Test
    fun invalidJsonKeepsSavedCopy() {
        saveChangedConfig()

        functions.createJsonFile("{ \"appcode\": ", FILE)
        functions.createJsonFile(null, FILE)

        assertEquals("changed", functions.getLocalConfig().appCode)
    }

    private fun saveChangedConfig() {
        // copy keeps every other field, so only appCode tells the saved copy from the bundled one.
        val changed = functions.getLocalConfig().copy(appCode = "changed")
        functions.createJsonFile(Gson().toJson(changed), FILE)
    }

    private companion object {
        const val FILE = "v3config.json"
    }
}
