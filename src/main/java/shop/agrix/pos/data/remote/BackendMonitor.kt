/*
 * Polls a backend health endpoint on an IO coroutine and publishes reachability and the active
 * host as state flows. startMonitoring runs checkHealth in a loop, and triggerCheck runs one extra
 * check. checkHealth probes each candidate base URL with "health" appended, and on the first
 * accepted reply points ApiClient at that URL before updating the flows. If no candidate passes,
 * the connected flag becomes false while currentHost keeps its last value.
 */
package shop.agrix.pos.data.remote

import android.util.Log
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

object BackendMonitor {
    private val scope = CoroutineScope(Dispatchers.IO)
    private val _isBackendConnected = MutableStateFlow(false)
    val isBackendConnected: StateFlow<Boolean> = _isBackendConnected.asStateFlow()

    private val _currentHost = MutableStateFlow<String?>(null)
    val currentHost: StateFlow<String?> = _currentHost.asStateFlow()

    private var monitorJob: Job? = null
    /**
     * Holds one entry: the system property named by ApiClient.BASE_URL_PROPERTY, or else a fixed
     * default. It must end in "/" because "health" is appended with no separator.
     */
    private val candidateUrls = listOf(
        System.getProperty(ApiClient.BASE_URL_PROPERTY) ?: "https://api.shop.example/api/v1/"
    )

    /**
     * With 2500 ms connect and read limits, one unreachable candidate delays the loop by only a
     * few seconds.
     */
    private val probeClient = OkHttpClient.Builder()
        .connectTimeout(2500, TimeUnit.MILLISECONDS)
        .readTimeout(2500, TimeUnit.MILLISECONDS)
        .build()

    fun startMonitoring() {
        // Repeat calls while a loop is running return here, so pollers do not stack.
        if (monitorJob?.isActive == true) return
        
        monitorJob = scope.launch {
            while (isActive) {
                checkHealth()
                delay(6000) // Check every 6 seconds
            }
        }
    }

    suspend fun checkHealth(): Boolean {
        for (url in candidateUrls) {
            try {
                // Use a direct health check OkHttpClient
                val request = Request.Builder()
                    .url("${url}health")
                    .get()
                    .build()

                probeClient.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        val body = response.body?.string() ?: ""
                        // Accept a health body reporting "UP" or mentioning agrix
                        if (body.contains("\"UP\"") || body.contains("agrix")) {
                            Log.i("BackendMonitor", "Backend reached at $url")
                            
                            // ApiClient is switched before the flag turns true, so collectors
                            // reacting to true already see the new base URL.
                            ApiClient.setBaseUrl(url)
                            _currentHost.value = url
                            _isBackendConnected.value = true
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                // Try next candidate URL
                continue
            }
        }
        
        // Reached when every candidate threw, returned a non-success status, or sent a body
        // without either marker.
        _isBackendConnected.value = false
        return false
    }

    /**
     * The result is dropped, so callers observe it through the flows, and this may overlap a loop
     * check.
     */
    fun triggerCheck() {
        scope.launch {
            checkHealth()
        }
    }
}
