package shop.agrix.pos.data.remote

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the access token and the current tenant ID to the headers of every
 * outgoing request. Providers are evaluated at call time, so each request
 * uses their current values.
 */
class AuthInterceptor(
    private var tokenProvider: () -> String?,
    private var tenantIdProvider: () -> String?,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val token = tokenProvider()
        // A blank token leaves Authorization off rather than sending an empty Bearer value.
        if (!token.isNullOrBlank()) {
            builder.header("Authorization", "Bearer $token")
        }
        val tenantId = tenantIdProvider()
        // header() replaces any X-Tenant-ID already on the request, and blank IDs skip it.
        if (!tenantId.isNullOrBlank()) {
            builder.header("X-Tenant-ID", tenantId)
        }
        return chain.proceed(builder.build())
    }
}
