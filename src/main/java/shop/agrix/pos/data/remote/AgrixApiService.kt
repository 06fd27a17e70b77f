/*
 * Declares the shop backend's Retrofit endpoints as suspend functions. Each path is relative to
 * the base URL held by ApiClient. Each reply is wrapped in ApiResponse, so callers check isSuccess
 * and then read resolvedData or resolvedError. ApiClient.service builds the implementation with a
 * Gson converter. No method here takes a token or tenant id; ApiClient hands those to the
 * AuthInterceptor on its shared client. Sign-in goes through registerTenant, loginPassword, or
 * requestOtp followed by verifyOtp, and each of these ends in an AuthSessionResponse.
 */
package shop.agrix.pos.data.remote

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface AgrixApiService {
    @POST("auth/register-tenant")
    suspend fun registerTenant(@Body request: RegisterTenantRequest): ApiResponse<AuthSessionResponse>

    /**
     * Both query parameters are optional. Retrofit leaves out any query parameter whose value is
     * null, so callers pass only the email or the phone they have.
     */
    @GET("auth/check-account")
    suspend fun checkAccount(
        @Query("email") email: String? = null,
        @Query("phone") phone: String? = null
    ): ApiResponse<AccountCheckDto>

    @POST("auth/login-password")
    suspend fun loginPassword(@Body request: LoginPasswordRequest): ApiResponse<AuthSessionResponse>

    /**
     * The data type is Any, so no session is parsed from this reply; an AuthSessionResponse only
     * comes back from verifyOtp.
     */
    @POST("auth/request-otp")
    suspend fun requestOtp(@Body request: RequestOtpRequest): ApiResponse<Any>

    @POST("auth/verify-otp")
    suspend fun verifyOtp(@Body request: VerifyOtpRequest): ApiResponse<AuthSessionResponse>

    @GET("subscription/plans")
    suspend fun getSubscriptionPlans(): ApiResponse<List<PlanDto>>

    @GET("subscription/status")
    suspend fun getSubscriptionStatus(): ApiResponse<SubscriptionStatusDto>

    @POST("subscription/activate")
    suspend fun activateSubscription(@Body request: ActivateCodeRequest): ApiResponse<ActivationResultDto>

    @GET("tenants/current")
    suspend fun getCurrentTenant(): ApiResponse<AuthTenantDto>

    @PUT("tenants/current")
    suspend fun updateCurrentTenant(@Body request: UpdateTenantProfileRequest): ApiResponse<AuthTenantDto>

    /**
     * A null search drops the query parameter, so the request goes to products with no query
     * string.
     */
    @GET("products")
    suspend fun getProducts(@Query("search") search: String? = null): ApiResponse<List<RemoteProduct>>

    @DELETE("products/{id}")
    suspend fun deleteProduct(@Path("id") id: String): ApiResponse<Any>

    @GET("crop-intelligence/villages")
    suspend fun getVillageIntelligence(
        @Query("season") season: String? = null
    ): ApiResponse<List<RemoteVillageIntelligence>>

    /**
     * A backup is sent as a whole BackupPayload, and downloadBackup fetches one back by the key
     * passed to it.
     */
    @POST("backup/upload")
    suspend fun uploadBackup(@Body payload: BackupPayload): ApiResponse<BackupUploadResponse>

    @GET("backup/download")
    suspend fun downloadBackup(@Query("key") key: String): ApiResponse<BackupPayload>

    @GET("backup/list")
    suspend fun listBackups(@Query("shopId") shopId: String): ApiResponse<BackupListResponse>

    @GET("backup/status")
    suspend fun getBackupStatus(): ApiResponse<BackupStatusResponse>

    /**
     * platform defaults to android, so a caller passing only versionCode still sends both
     * parameters, for example versionCode=42&platform=android.
     */
    @GET("app/check-update")
    suspend fun checkAppUpdate(
        @Query("versionCode") versionCode: Int,
        @Query("platform") platform: String = "android"
    ): ApiResponse<AppUpdateResponse>

    @GET("campaigns/quota")
    suspend fun getCampaignQuota(): ApiResponse<CampaignQuotaData>

    @POST("ai/generate-crop-marketing")
    suspend fun generateCropMarketing(
        @Body request: CropMarketingRequest
    ): ApiResponse<CropMarketingData>

    @GET("campaigns")
    suspend fun getCampaigns(): ApiResponse<List<RemoteCampaignDto>>
    
    @POST("campaigns")
    suspend fun createCampaign(@Body request: CreateCampaignRequest): ApiResponse<RemoteCampaignDto>
    
    /**
     * Leaving out the body argument sends a default-constructed DispatchCampaignRequest, so the
     * POST always carries a JSON body; resumeCampaign uses the same default.
     */
    @POST("campaigns/{id}/send")
    suspend fun dispatchCampaign(
        @Path("id") id: String,
        @Body request: DispatchCampaignRequest = DispatchCampaignRequest()
    ): ApiResponse<Any>

    @POST("campaigns/{id}/pause")
    suspend fun pauseCampaign(@Path("id") id: String): ApiResponse<Any>

    @POST("campaigns/{id}/resume")
    suspend fun resumeCampaign(
        @Path("id") id: String,
        @Body request: DispatchCampaignRequest = DispatchCampaignRequest()
    ): ApiResponse<Any>

    @POST("campaigns/{id}/cancel")
    suspend fun cancelCampaign(@Path("id") id: String): ApiResponse<Any>

    /**
     * The data type is nullable, so a successful reply can carry no ongoing campaign, and
     * resolvedData is then null.
     */
    @GET("campaigns/ongoing")
    suspend fun getOngoingCampaign(): ApiResponse<OngoingCampaignDto?>
    
    @GET("campaigns/whatsapp/status")
    suspend fun getWhatsAppStatus(): ApiResponse<WhatsAppStatusData>
    
    @POST("campaigns/whatsapp/connect")
    suspend fun connectWhatsApp(): ApiResponse<WhatsAppStatusData>

    @POST("campaigns/whatsapp/disconnect")
    suspend fun disconnectWhatsApp(): ApiResponse<Any>

    @POST("campaigns/whatsapp/pair-phone")
    suspend fun pairWhatsAppPhone(@Body request: WhatsAppPairPhoneRequest): ApiResponse<WhatsAppStatusData>

    @POST("campaigns/whatsapp/test-send")
    suspend fun testSendWhatsApp(@Body request: WhatsAppTestSendRequest): ApiResponse<WhatsAppTestSendResult>

    @POST("campaigns/suppression/reset")
    suspend fun resetSuppression(): ApiResponse<ResetSuppressionData>

    /**
     * The four sync calls below post to public paths and type their reply data as Any, so only the
     * success and error fields are typed.
     */
    @POST("returns/public/sync")
    suspend fun syncCreditNote(
        @Body request: CreditNoteSyncRequest
    ): ApiResponse<Any>

    @POST("documents/public/sync")
    suspend fun syncDocument(
        @Body request: DocumentSyncRequest
    ): ApiResponse<Any>

    @POST("khata/public/sync")
    suspend fun syncKhata(
        @Body request: KhataSyncRequest
    ): ApiResponse<Any>

    @POST("bills/public/sync")
    suspend fun syncPublicBill(
        @Body request: PublicBillSyncRequest
    ): ApiResponse<Any>

    /**
     * Takes the same CreateInvoiceRequest and returns the same RemoteInvoiceResponse as
     * createInvoice, but sends no Idempotency-Key header.
     */
    @POST("billing/create")
    suspend fun createBill(
        @Body request: CreateInvoiceRequest
    ): ApiResponse<RemoteInvoiceResponse>

    /**
     * The caller supplies the Idempotency-Key value, and the same key has to be reused when
     * retrying one invoice for the header to mark the repeat as the same request.
     */
    @POST("invoices")
    suspend fun createInvoice(
        @Header("Idempotency-Key") idempotencyKey: String,
        @Body request: CreateInvoiceRequest
    ): ApiResponse<RemoteInvoiceResponse>
}
