// Stands in for the library's API server (base/network/V3NetworkInterface.kt): HTTPS on localhost,
// one dispatcher routing each path to StubLibrary, whose state is loaded from stubs/data/*.json.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.FileInputStream
import java.security.KeyStore
import java.util.Base64
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/** Start with `StubServer().start()`; the data dir is relative to the project root (where `mvn test` runs). */
class StubServer(dataDir: File = File("stubs/data")) {
    val library = StubLibrary(dataDir)
    private var server: MockWebServer? = null
    val port: Int get() = server?.port ?: 0

    /** Every endpoint of V3NetworkInterface; unknown paths answer 404 */
    private val routes = with(library) {
        mapOf<String, (JsonObject) -> Any?>(
            "/config/lastUpdated" to { _ -> lastUpdated() },
            "/config/capiramobile" to { q -> config(q) },
            "/carousel/primary" to { _ -> carousels().firstOrNull() },
            "/carousel" to { _ -> carousels() },
            "/catalog/search" to { q -> search(q, byIsbn = false) },
            "/catalog/isbn" to { q -> search(q, byIsbn = true) },
            "/catalog/itemDetails" to { q -> itemDetails(q) },
            "/catalog/similar" to { q -> similar(q) },
            "/catalog/reviews" to { q -> reviews(q) },
            "/account/login" to { q -> login(q) },
            "/account/summary" to { q -> summary(q) },
            "/account/checkouts" to { q -> list(q, "checkouts") },
            "/account/holds" to { q -> list(q, "holds") },
            "/account/fines" to { q -> list(q, "fines") },
            "/account/history" to { q -> list(q, "history") },
            "/account/renew" to { q -> renew(q, all = false) },
            "/account/renewAll" to { q -> renew(q, all = true) },
            "/account/request" to { q -> placeHold(q) },
            "/account/cancel" to { q -> holdAction(q, "cancel") },
            "/account/suspend" to { q -> holdAction(q, "suspend") },
            "/account/suspendWithDate" to { q -> holdAction(q, "suspendWithDate") },
            "/account/unsuspend" to { q -> holdAction(q, "unsuspend") },
            "/account/holds/modify" to { q -> holdAction(q, "modify") },
            "/circulation/checkout" to { q -> selfCheckout(q) },
            "/alerts/register" to { q -> registerAlerts(q) },
            "/alerts" to { q -> alerts(q) },
            "/events/search/" to { q -> events(q) },
            "/events/search" to { q -> events(q) },
            "/forms/retrieve" to { _ -> form },
            "/utilities/log" to { q -> keep(logs, q) },
            "/utilities/error" to { q -> keep(errors, q) },
        )
    }

    /** Serves with the keystore the build makes (system property test.tls.keystore, password changeit); port 0 = any free port. */
    fun start(port: Int = 8443): StubServer {
        val pass = "changeit".toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12").apply {
            FileInputStream(System.getProperty("test.tls.keystore") ?: "target/test-tls/server.p12").use { load(it, pass) }
        }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, pass) }
        val ssl = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        server = MockWebServer().apply {
            useHttps(ssl.socketFactory, false)
            protocols = listOf(Protocol.HTTP_2, Protocol.HTTP_1_1)
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = respond(request)
            }
            start(port)
        }
        return this
    }

    fun stop() {
        // A request still running under load may outlast shutdown's wait; the next test has its own server
        runCatching { server?.shutdown() }
        server = null
    }

    private fun respond(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        if (url.encodedPath.startsWith("/covers/")) {
            return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(COVER))
        }
        // Query parameters join the body's top-level fields, so handlers read one object
        val q = runCatching { JsonParser.parseString(request.body.readUtf8()).asJsonObject }.getOrNull() ?: JsonObject()
        url.queryParameterNames.forEach { q.addProperty(it, url.queryParameter(it)) }
        val result = synchronized(library) {
            val route = routes[url.encodedPath] ?: return MockResponse().setResponseCode(404)
            if (library.knows(q)) route(q) else if (url.encodedPath.startsWith("/config/")) null else fail("Unknown library")
        }
        if (result == null) return MockResponse().setResponseCode(404)
        // Data files name port 8443; a server on another port names its own
        val body = GsonBuilder().disableHtmlEscaping().create().toJson(result).replace("localhost:8443", "localhost:$port")
        return MockResponse().setHeader("Content-Type", "application/json").setBody(body)
    }

    private companion object {
        /** A 1x1 grey PNG served for every cover URL */
        val COVER: ByteArray = Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==")
    }
}
