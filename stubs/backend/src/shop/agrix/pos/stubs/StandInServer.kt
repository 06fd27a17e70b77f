/*
 * STAND-IN starter for the shop backend (see BackendStandIn): runs it once per JVM (per
 * Robolectric sandbox) on 127.0.0.1 at a free port and points the app at it through the
 * agrix.backend.url system property (ApiClient.BASE_URL_PROPERTY) and ApiClient.setBaseUrl.
 */
package shop.agrix.pos.stubs

import java.net.InetAddress
import okhttp3.mockwebserver.MockWebServer
import shop.agrix.pos.data.remote.ApiClient

object StandInServer {
    private var server: MockWebServer? = null
    val backend = BackendStandIn()

    /** The base URL (…/api/v1/) of the running stand-in. */
    val baseUrl: String get() = "http://127.0.0.1:${start().let { server!!.port }}/api/v1/"

    /** Starts the stand-in if needed and points ApiClient (and BackendMonitor) at it. */
    @Synchronized
    fun start(): BackendStandIn {
        if (server == null) {
            server = MockWebServer().apply {
                dispatcher = backend
                start(InetAddress.getByName("127.0.0.1"), 0)
            }
            println("[backend stand-in] serving http://127.0.0.1:${server!!.port}/api/v1/")
        }
        val url = "http://127.0.0.1:${server!!.port}/api/v1/"
        System.setProperty(ApiClient.BASE_URL_PROPERTY, url)
        ApiClient.setBaseUrl(url)
        return backend
    }
}
