/*
 * Checks how MainViewModel.startViewModel gets its config under Robolectric. One test serves the
 * config from StubServer on a free port and expects Loaded with the downloaded values, which are
 * also kept in config and rawConfig. The other points at a port with no listener and expects
 * NetworkError. Both pass in the locally read config and wait by idling the main looper until
 * configState settles.
 */
package com.pritetor.capiramobilev3

import android.os.Looper
import com.pritetor.capiramobilev3.base.data.ConfigState
import com.pritetor.capiramobilev3.base.data.ContextFunctions
import com.pritetor.capiramobilev3.base.data.V3Config
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {

    private val server = StubServer()

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Reads the local config through ContextFunctions, the same way ContextFunctionsTest does, and
     * passes it in as the cached config.
     */
    private fun bundledConfig() = RuntimeEnvironment.getApplication().let { ContextFunctions(it.resources, it).getLocalConfig() }

    /** Runs the main looper until startViewModel has posted Loaded or NetworkError */
    private fun awaitResult(viewModel: MainViewModel): ConfigState? {
        // Polls up to 300 times with 100 ms sleeps, about 30 seconds. The sleeps give work on
        // other threads time to post its result. After the last try it returns whatever state is
        // current, so the assertions then fail.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = viewModel.configState.value
            if (state is ConfigState.Loaded || state is ConfigState.NetworkError) return state
            Thread.sleep(100)
        }
        return viewModel.configState.value
    }

    @Test
    fun loadsTheServedConfig() {
        // Port 0 lets the server take any free port, which is read back through server.port.
        server.start(0)
        val cached = bundledConfig()
        val viewModel = MainViewModel()

        viewModel.startViewModel(cached, null, "https://localhost:${server.port}")

        val state = awaitResult(viewModel)
        assertTrue("state was $state", state is ConfigState.Loaded)
        val loaded = (state as ConfigState.Loaded).config
        // The served config is newer than the bundled one and lists two libraries
        assertEquals(2, loaded.lastUpdated)
        assertEquals(2, loaded.libraries?.size)
        assertEquals(loaded, viewModel.config)
        // rawConfig, which the app caches, is the downloaded JSON
        assertEquals(2, Gson().fromJson(viewModel.rawConfig, V3Config::class.java).lastUpdated)
    }

    @Test
    fun noServerGivesNetworkError() {
        val viewModel = MainViewModel()

        // Nothing listens on port 1, so the request fails.
        viewModel.startViewModel(bundledConfig(), null, "https://localhost:1")

        assertTrue(awaitResult(viewModel) is ConfigState.NetworkError)
    }
}
