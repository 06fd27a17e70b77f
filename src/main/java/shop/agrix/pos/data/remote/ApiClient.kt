/*
 * Keeps one process-wide Retrofit setup for AgrixApiService. A lazily built OkHttpClient is shared
 * by every Retrofit instance. The Retrofit instance is cached until the base URL changes. The
 * token and tenant id are stored here and handed to the auth interceptor. Call updateCredentials
 * after sign-in, and setBaseUrl before any request that should reach another backend.
 */
package shop.agrix.pos.data.remote

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {
    private var retrofitInstance: Retrofit? = null
    private var cachedToken: String? = null
    private var cachedTenantId: String? = null
    /** System property that points the app at another backend (e.g. the stand-in on 127.0.0.1). */
    const val BASE_URL_PROPERTY = "agrix.backend.url"

    /**
     * Read from the system property once, when the object is first initialised. A trailing slash
     * is appended because Retrofit rejects a base URL whose path lacks one; setBaseUrl applies the
     * same rule.
     */
    var activeBaseUrl: String = System.getProperty(BASE_URL_PROPERTY)?.let { if (it.endsWith("/")) it else "$it/" } ?: "https://api.shop-backend.example/api/v1/"
        private set

    fun setBaseUrl(url: String) {
        val normalizedUrl = if (url.endsWith("/")) url else "$url/"
        if (activeBaseUrl != normalizedUrl) {
            activeBaseUrl = normalizedUrl
            retrofitInstance = null // Reset retrofit instance so it creates a fresh one with the new URL
        }
    }

    fun updateCredentials(token: String, tenantId: String) {
        cachedToken = token
        cachedTenantId = tenantId
    }

    val okHttpClient: OkHttpClient by lazy {
        // BASIC keeps auth headers, passwords, OTPs and tokens out of the log
        val logInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        // The provider lambdas read the fields each time they are invoked, so a later
        // updateCredentials takes effect without rebuilding this client.
        OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(
                tokenProvider = { cachedToken },
                tenantIdProvider = { cachedTenantId }
            ))
            .addInterceptor(logInterceptor)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Every access calls create again, but it reuses the cached Retrofit until setBaseUrl clears
     * it.
     */
    val service: AgrixApiService get() {
        val activeRetrofit = retrofitInstance ?: Retrofit.Builder()
            .baseUrl(activeBaseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build().also { retrofitInstance = it }
        return activeRetrofit.create(AgrixApiService::class.java)
    }
}
