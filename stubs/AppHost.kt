// Stands in for the device and Android's start-up around the app: the stand-in server, the keystore
// stand-in and the content providers that Android would start before the app's first activity.
package stubs

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.google.mlkit.common.internal.MlKitInitProvider
import org.robolectric.Robolectric

object AppHost {
    /** Starts the stand-in server on the given port (0 = any free port) and readies the host. */
    fun start(port: Int = 8443): StubServer {
        val server = StubServer().start(port)
        FakeAndroidKeyStore.install()
        val app: Application = ApplicationProvider.getApplicationContext()
        if (FirebaseApp.getApps(app).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "${app.packageName}.firebaseinitprovider")
        }
        // ML Kit keeps its context for the whole run: later tests of a class reuse the first one's
        runCatching { Robolectric.setupContentProvider(MlKitInitProvider::class.java, "${app.packageName}.mlkitinitprovider") }
        return server
    }

    fun stop(server: StubServer) {
        server.stop()
        FirebaseApp.clearInstancesForTest()
    }
}
