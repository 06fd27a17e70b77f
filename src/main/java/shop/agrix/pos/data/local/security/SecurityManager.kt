/*
 * Keeps the signed-in session, shop profile, device ID, language, WhatsApp link and subscription
 * plan as entries in one private SharedPreferences file, reached through one process-wide instance
 * from getInstance. Login writes the session through saveSession, and profile and compliance
 * fields are merged in by saveFullShopProfile. Plan data arrives from the local save methods or
 * from fetchSubscriptionStatus, which hands the server's answer to saveServerSubscriptionStatus.
 * isSubscriptionActive reads the stored plan back after checkClockIntegrity compares the device
 * clock with the last recorded time, and it may rewrite the status to EXPIRED.
 */
package shop.agrix.pos.data.local.security

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID
import shop.agrix.pos.data.remote.ApiClient

/**
 * SecurityManager — The central security and credential manager for AgriX Shop.
 * Keeps session, shop profile and subscription data in private SharedPreferences.
 */
class SecurityManager(private val context: Context) {

    /**
     * Every read and write in this class goes through this one file. Writes use apply(), so disk
     * writes are queued while later reads in the same process see the new values at once.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(KEY_STORE_NAME, Context.MODE_PRIVATE)

    /**
     * Retrieves or generates the unique device ID for registration.
     */
    fun getDeviceId(): String {
        // The ID is made once and then reused from preferences; logout does not remove it, so it
        // survives sign-outs.
        var id = prefs.getString(KEY_DEVICE_UUID, null)
        if (id.isNullOrBlank()) {
            // Generate a device ID: use ANDROID_ID or a UUID
            val androidId = android.provider.Settings.Secure.getString(
                context.contentResolver,
                android.provider.Settings.Secure.ANDROID_ID
            )
            // The last 8 characters of ANDROID_ID, upper-cased, are used unless it is blank or
            // equals the one literal compared here. Otherwise the first 8 characters of a random
            // UUID are used, e.g. a UUID starting "3f2a9c1e-" gives "AGX-DEV-3F2A9C1E".
            id = if (!androidId.isNullOrBlank() && androidId != "9774d56d682e549c") {
                "AGX-DEV-" + androidId.takeLast(8).uppercase()
            } else {
                "AGX-DEV-" + UUID.randomUUID().toString().take(8).uppercase()
            }
            // Only this stored copy keeps a random ID stable, since the UUID branch gives a new
            // value each time it runs.
            prefs.edit().putString(KEY_DEVICE_UUID, id).apply()
        }
        return id
    }

    /**
     * Sets the active authenticated session.
     */
    fun saveSession(
        token: String,
        refreshToken: String?,
        tenantId: String,
        shopId: String,
        shopName: String,
        userId: String,
        userName: String,
        userRole: String
    ) {
        // All session fields go through one editor so they are applied together, and the login
        // time stamped here is what isSessionValid measures its window from. Passing a null
        // refreshToken to putString removes that key.
        prefs.edit()
            .putString(KEY_AUTH_TOKEN, token)
            .putString(KEY_REFRESH_TOKEN, refreshToken)
            .putString(KEY_TENANT_ID, tenantId)
            .putString(KEY_SHOP_ID, shopId)
            .putString(KEY_SHOP_NAME, shopName)
            .putString(KEY_USER_ID, userId)
            .putString(KEY_USER_NAME, userName)
            .putString(KEY_USER_ROLE, userRole)
            .putLong(KEY_LOGIN_TIMESTAMP, System.currentTimeMillis())
            .apply()
    }

    /**
     * The token and tenant getters return null when absent, while the shop and user getters below
     * return fixed defaults, so a caller cannot tell a default from a stored value.
     */
    fun getAuthToken(): String? = prefs.getString(KEY_AUTH_TOKEN, null)
    fun getTenantId(): String? = prefs.getString(KEY_TENANT_ID, null)
    /**
     * Falls back to "AGX-NEW" whenever no shop ID is stored, e.g. after logout removes it.
     */
    fun getShopId(): String = prefs.getString(KEY_SHOP_ID, null) ?: "AGX-NEW"
    fun getShopName(): String = prefs.getString(KEY_SHOP_NAME, null) ?: "Krushi Seva Kendra"
    fun getUserName(): String = prefs.getString(KEY_USER_NAME, null) ?: "Operator"
    fun getUserRole(): String = prefs.getString(KEY_USER_ROLE, null) ?: "CASHIER"

    // Compliance Fields (GST & Fertilizer/Pesticide/Seed Act Licenses)
    fun getGstin(): String? = prefs.getString(KEY_GSTIN, null)
    fun getFertilizerLicense(): String? = prefs.getString(KEY_FERTILIZER_LICENSE, null)
    fun getPesticideLicense(): String? = prefs.getString(KEY_PESTICIDE_LICENSE, null)
    fun getSeedLicense(): String? = prefs.getString(KEY_SEED_LICENSE, null)
    fun getShopPhone(): String? = prefs.getString(KEY_SHOP_PHONE, null)
    fun getShopEmail(): String? = prefs.getString(KEY_SHOP_EMAIL, null)
    fun getShopAddress(): String? = prefs.getString(KEY_SHOP_ADDRESS, null)
    fun getShopCity(): String? = prefs.getString(KEY_SHOP_CITY, null)
    fun getShopDistrict(): String? = prefs.getString(KEY_SHOP_DISTRICT, null)
    /**
     * Of the profile fields, only state has a non-null default.
     */
    fun getShopState(): String = prefs.getString(KEY_SHOP_STATE, null) ?: "Maharashtra"
    fun getShopPincode(): String? = prefs.getString(KEY_SHOP_PINCODE, null)
    // The licence is identified by the shop id that activation codes are issued for
    fun getLicenseKey(): String? = prefs.getString(KEY_SHOP_ID, null)

    // Property-style reads of the getters above, as most of the app calls them
    val authToken: String? @JvmName("authTokenValue") get() = getAuthToken()
    val tenantId: String? @JvmName("tenantIdValue") get() = getTenantId()
    val shopId: String @JvmName("shopIdValue") get() = getShopId()
    val shopName: String @JvmName("shopNameValue") get() = getShopName()
    val userName: String @JvmName("userNameValue") get() = getUserName()
    val gstin: String? @JvmName("gstinValue") get() = getGstin()
    val fertilizerLicense: String? @JvmName("fertilizerLicenseValue") get() = getFertilizerLicense()
    val pesticideLicense: String? @JvmName("pesticideLicenseValue") get() = getPesticideLicense()
    val seedLicense: String? @JvmName("seedLicenseValue") get() = getSeedLicense()
    val shopPhone: String? @JvmName("shopPhoneValue") get() = getShopPhone()
    val shopAddress: String? @JvmName("shopAddressValue") get() = getShopAddress()

    /**
     * Merges a partial profile into what is stored, so callers pass only the fields they edit.
     * ownerName is written to the same key as the session user name, so getUserName returns it
     * afterwards.
     */
    fun saveFullShopProfile(
        shopName: String? = null,
        ownerName: String? = null,
        phone: String? = null,
        email: String? = null,
        address: String? = null,
        city: String? = null,
        district: String? = null,
        state: String? = null,
        pincode: String? = null,
        gstin: String? = null,
        fertilizerLicense: String? = null,
        seedLicense: String? = null,
        pesticideLicense: String? = null
    ) {
        val editor = prefs.edit()
        // For these nine fields, a null or blank argument leaves the stored value untouched, and
        // any other value is trimmed before saving.
        if (!shopName.isNullOrBlank()) editor.putString(KEY_SHOP_NAME, shopName.trim())
        if (!ownerName.isNullOrBlank()) editor.putString(KEY_USER_NAME, ownerName.trim())
        if (!phone.isNullOrBlank()) editor.putString(KEY_SHOP_PHONE, phone.trim())
        if (!email.isNullOrBlank()) editor.putString(KEY_SHOP_EMAIL, email.trim())
        if (!address.isNullOrBlank()) editor.putString(KEY_SHOP_ADDRESS, address.trim())
        if (!city.isNullOrBlank()) editor.putString(KEY_SHOP_CITY, city.trim())
        if (!district.isNullOrBlank()) editor.putString(KEY_SHOP_DISTRICT, district.trim())
        if (!state.isNullOrBlank()) editor.putString(KEY_SHOP_STATE, state.trim())
        if (!pincode.isNullOrBlank()) editor.putString(KEY_SHOP_PINCODE, pincode.trim())
        // The four compliance fields follow another rule: null keeps the stored value, while a
        // blank string becomes null and putString removes the key. For example, gstin = "  "
        // erases a saved GSTIN, but gstin = null keeps it.
        if (gstin != null) editor.putString(KEY_GSTIN, gstin.trim().ifBlank { null })
        if (fertilizerLicense != null) editor.putString(KEY_FERTILIZER_LICENSE, fertilizerLicense.trim().ifBlank { null })
        if (seedLicense != null) editor.putString(KEY_SEED_LICENSE, seedLicense.trim().ifBlank { null })
        if (pesticideLicense != null) editor.putString(KEY_PESTICIDE_LICENSE, pesticideLicense.trim().ifBlank { null })
        // One apply for the whole editor, so all changed fields are applied together.
        editor.apply()
    }

    fun saveShopCompliance(
        gstin: String?,
        fertilizerLicense: String?,
        pesticideLicense: String?,
        seedLicense: String?,
        shopPhone: String? = null,
        shopAddress: String? = null
    ) {
        // Delegates with name, owner, email, city, district, state and pincode left null, so those
        // stored values stay as they are.
        saveFullShopProfile(
            phone = shopPhone,
            address = shopAddress,
            gstin = gstin,
            fertilizerLicense = fertilizerLicense,
            seedLicense = seedLicense,
            pesticideLicense = pesticideLicense
        )
    }

    /**
     * Checks if the session token is still valid.
     */
    fun isSessionValid(): Boolean {
        val token = getAuthToken()
        // Without a token the session is invalid, whatever the timestamp says.
        if (token.isNullOrBlank()) return false
        
        // Valid within 12 hours of login
        val loginTime = prefs.getLong(KEY_LOGIN_TIMESTAMP, 0)
        // A missing timestamp reads as 0, which makes the difference huge and the session invalid.
        // For example, a login at 08:00 stays valid until just before 20:00.
        return System.currentTimeMillis() - loginTime < SESSION_VALIDITY_MS
    }

    /**
     * Logs out the shop and wipes credentials.
     */
    fun logout() {
        // Removes session, plan and WhatsApp keys. Profile, compliance, device ID, language, plan
        // start and end, days remaining, entitlements, max devices and the clock-check keys are
        // kept into the next login.
        prefs.edit()
            .remove(KEY_AUTH_TOKEN)
            .remove(KEY_REFRESH_TOKEN)
            .remove(KEY_LOGIN_TIMESTAMP)
            .remove(KEY_TENANT_ID)
            .remove(KEY_SHOP_ID)
            .remove(KEY_SHOP_NAME)
            .remove(KEY_USER_ID)
            .remove(KEY_USER_NAME)
            .remove(KEY_USER_ROLE)
            .remove(KEY_PLAN_CODE)
            .remove(KEY_PLAN_NAME)
            .remove(KEY_PLAN_EXPIRES_AT)
            .remove(KEY_PLAN_STATUS)
            .remove(KEY_PLAN_WHATSAPP)
            .remove("wa_phone")
            .remove("wa_business_name")
            .remove("wa_connected")
            .apply()
    }

    fun clearSession() = logout()

    /**
     * Defaults to "mr" when unset; the elvis only satisfies getString's nullable return type.
     */
    fun getLanguage(): String = prefs.getString(KEY_APP_LANGUAGE, "mr") ?: "mr"

    fun setLanguage(langCode: String) {
        prefs.edit().putString(KEY_APP_LANGUAGE, langCode).apply()
    }

    fun getDeviceModel(): String {
        // Built from the platform Build fields in the form "<manufacturer> <model> (Android
        // <release>)".
        return "${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL} (Android ${android.os.Build.VERSION.RELEASE})"
    }

    // ── WhatsApp connection storage ──
    fun saveWhatsAppConnection(phone: String, businessName: String, isConnected: Boolean) {
        // These literal keys are also removed by name in logout, so a rename must be made in both
        // places.
        prefs.edit()
            .putString("wa_phone", phone)
            .putString("wa_business_name", businessName)
            .putBoolean("wa_connected", isConnected)
            .apply()
    }

    fun getWhatsAppPhone(): String = prefs.getString("wa_phone", "") ?: ""
    /**
     * Uses the saved business name first, then getShopName, which already supplies its own default
     * when no shop name is stored.
     */
    fun getWhatsAppBusinessName(): String = prefs.getString("wa_business_name", null) ?: getShopName() ?: "My Krushi Kendra"
    fun isWhatsAppConnected(): Boolean = prefs.getBoolean("wa_connected", false)

    fun disconnectWhatsApp() {
        // Only the connected flag changes. Phone and business name stay stored and are still
        // returned by the getters above.
        prefs.edit().putBoolean("wa_connected", false).apply()
    }

    // ── Subscription plan storage ──
    fun saveSubscriptionPlan(planCode: String, planName: String, durationDays: Int, whatsappEnabled: Boolean = true) {
        // Expiry counts from now. durationDays is widened to Long before multiplying: 30 days is
        // 2,592,000,000 ms, which is more than Int.MAX_VALUE.
        val expiresAt = System.currentTimeMillis() + (durationDays.toLong() * 24 * 60 * 60 * 1000)
        // Status is forced to ACTIVE here. Start time and last-verified time are not written, so
        // the clock check and start date keep their earlier values.
        prefs.edit()
            .putString(KEY_PLAN_CODE, planCode)
            .putString(KEY_PLAN_NAME, planName)
            .putLong(KEY_PLAN_EXPIRES_AT, expiresAt)
            .putString(KEY_PLAN_STATUS, "ACTIVE")
            .putInt(KEY_DAYS_REMAINING, durationDays)
            .putBoolean(KEY_PLAN_WHATSAPP, whatsappEnabled)
            .apply()
    }

    /**
     * Restores/Syncs server-side subscription plans from standard client data.
     */
    fun saveServerSubscription(
        planName: String,
        expiresAtMs: Long,
        whatsappEnabled: Boolean = true
    ) {
        // Whole days by integer division, dropping any partial day; e.g. 36 hours left gives 1. A
        // past expiry gives a negative count, which the next line clamps to 0.
        val daysLeft = ((expiresAtMs - System.currentTimeMillis()) / (24 * 60 * 60 * 1000)).toInt()
        val actualDaysLeft = daysLeft.coerceAtLeast(0)
        // Status follows the expiry alone. The plan code is not touched by this method.
        val status = if (expiresAtMs > System.currentTimeMillis()) "ACTIVE" else "EXPIRED"

        prefs.edit()
            .putString(KEY_PLAN_NAME, planName)
            .putLong(KEY_PLAN_EXPIRES_AT, expiresAtMs)
            .putString(KEY_PLAN_STATUS, status)
            .putInt(KEY_DAYS_REMAINING, if (status == "ACTIVE") actualDaysLeft else 0)
            .putBoolean(KEY_PLAN_WHATSAPP, whatsappEnabled)
            .apply()
    }

    /**
     * Turns a server status into the stored plan fields. It works out an expiry in milliseconds,
     * decides the final status, and resets the clock-check state.
     */
    fun saveServerSubscriptionStatus(
        isActive: Boolean,
        state: String,
        planName: String?,
        planId: String?,
        endDateStr: String?,
        daysRemaining: Int,
        entitlements: List<String> = emptyList(),
        whatsappEnabled: Boolean = true,
        startDateStr: String? = null,
        maxDevices: Int = 2
    ) {
        // Reads endDateStr as a timestamp with milliseconds, matching 'Z' as a literal character
        // and using the formatter's default time zone. If the string is missing or fails to parse,
        // expiry is now plus daysRemaining days; e.g. 10 days adds 864,000,000 ms. The 24L keeps
        // that product in Long.
        val expiresAtMs = if (!endDateStr.isNullOrBlank()) {
            try {
                val sdf = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
                val date = sdf.parse(endDateStr)
                date?.time ?: (System.currentTimeMillis() + daysRemaining * 24L * 60 * 60 * 1000)
            } catch (e: Exception) {
                System.currentTimeMillis() + daysRemaining * 24L * 60 * 60 * 1000
            }
        } else {
            System.currentTimeMillis() + daysRemaining * 24L * 60 * 60 * 1000
        }

        // The start time falls back to now in the same way, with no day offset.
        val startAtMs = if (!startDateStr.isNullOrBlank()) {
            try {
                val sdf = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
                val date = sdf.parse(startDateStr)
                date?.time ?: System.currentTimeMillis()
            } catch (e: Exception) {
                System.currentTimeMillis()
            }
        } else {
            System.currentTimeMillis()
        }

        // Valid only when the server says active, daysRemaining is positive and the expiry is
        // still ahead. For example, isActive true with daysRemaining 0 is stored as EXPIRED with 0
        // days.
        val isValid = isActive && daysRemaining > 0 && System.currentTimeMillis() < expiresAtMs
        val finalStatus = if (isValid) {
            // A valid plan keeps the server's state string, or ACTIVE if that is blank.
            // isSubscriptionActive treats only LOCKED, EXPIRED and SUSPENDED as blocking.
            state.ifBlank { "ACTIVE" }
        } else {
            "EXPIRED"
        }

        val now = System.currentTimeMillis()
        // Storing now as the last-verified time and clearing the tampered flag resets
        // checkClockIntegrity. Each call of this method therefore lifts an earlier clock lock.
        prefs.edit()
            .putString(KEY_PLAN_NAME, planName ?: "Krushi Kendra Edition")
            .putString(KEY_PLAN_CODE, planId ?: "PILOT_1M")
            .putLong(KEY_PLAN_START_AT, startAtMs)
            .putLong(KEY_PLAN_EXPIRES_AT, expiresAtMs)
            .putString(KEY_PLAN_START_DATE_STR, startDateStr ?: "")
            .putString(KEY_PLAN_END_DATE_STR, endDateStr ?: "")
            .putString(KEY_PLAN_STATUS, finalStatus)
            .putInt(KEY_DAYS_REMAINING, if (isValid) daysRemaining else 0)
            .putInt(KEY_MAX_DEVICES, maxDevices)
            .putBoolean(KEY_PLAN_WHATSAPP, whatsappEnabled)
            .putStringSet(KEY_ENTITLEMENTS, entitlements.toSet())
            .putLong(KEY_LAST_VERIFIED_TIME, now)
            .putBoolean(KEY_CLOCK_TAMPERED, false)
            .apply()
    }

    /**
     * Whether the server still knows this shop's tenant; a failed call gives a failure result.
     */
    suspend fun checkRemoteLicenseStatus(): Result<Boolean> = runCatching {
        // Nothing is stored here, unlike fetchSubscriptionStatus. Only the response's isSuccess
        // flag is returned.
        ApiClient.service.getCurrentTenant().isSuccess
    }

    /**
     * Fetches the plan status from the server, stores it and returns whether the plan is active.
     */
    suspend fun fetchSubscriptionStatus(): Result<Boolean> = runCatching {
        val dto = ApiClient.service.getSubscriptionStatus().resolvedData
        // When the response has no data, the stored plan is left unchanged and the result reflects
        // the cached plan.
        if (dto != null) {
            saveServerSubscriptionStatus(
                isActive = dto.isActive,
                state = dto.state,
                planName = dto.planName,
                planId = dto.planId,
                endDateStr = dto.endDate,
                daysRemaining = dto.daysRemaining,
                entitlements = dto.entitlements,
                startDateStr = dto.startDate,
                maxDevices = dto.maxDevices
            )
        }
        // This also runs the clock check and may mark an overdue plan EXPIRED.
        isSubscriptionActive()
    }

    fun getPlanCode(): String = prefs.getString(KEY_PLAN_CODE, "PILOT_1M") ?: "PILOT_1M"

    fun getPlanName(): String {
        val saved = prefs.getString(KEY_PLAN_NAME, null)
        // A stored name wins even if it disagrees with the plan code. After logout both keys are
        // gone, so the PILOT_1M label is returned.
        if (saved != null) return saved
        return when (getPlanCode()) {
            "PILOT_1M" -> "1-Month Paid Pilot Trial (₹799)"
            "GROWTH_6M" -> "6-Month Season Pass (₹3,499)"
            "GROWTH_12M" -> "12-Month Annual Pass (₹5,999)"
            "ENTERPRISE_12M" -> "Enterprise Hub (₹11,999)"
            "TRIAL_7D" -> "7-Day Free Trial (All Features Unlocked)"
            else -> "Krushi Kendra License"
        }
    }

    fun getPlanExpiresAt(): Long = prefs.getLong(KEY_PLAN_EXPIRES_AT, 0)
    fun getPlanStartAt(): Long = prefs.getLong(KEY_PLAN_START_AT, 0)

    /**
     * The default of 2 matches the maxDevices default of saveServerSubscriptionStatus.
     */
    fun getMaxDevices(): Int = prefs.getInt(KEY_MAX_DEVICES, 2)

    fun getFormattedExpiryDate(): String {
        val expiresAtMs = getPlanExpiresAt()
        // Tries the numeric expiry first, then the stored end-date string, then fixed text.
        if (expiresAtMs > 0) {
            return try {
                java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault())
                    .format(java.util.Date(expiresAtMs))
            } catch (e: Exception) {
                "30 Days from Activation"
            }
        }
        // Reached only when no positive expiry is stored. A string that fails to parse is returned
        // as it is.
        val endDateStr = prefs.getString(KEY_PLAN_END_DATE_STR, null)
        if (!endDateStr.isNullOrBlank()) {
            return try {
                val sdf = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
                val date = sdf.parse(endDateStr)
                if (date != null) {
                    java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault()).format(date)
                } else "Active License"
            } catch (e: Exception) {
                endDateStr
            }
        }
        return "30 Days from Activation"
    }

    fun getFormattedStartDate(): String {
        val startAtMs = getPlanStartAt()
        // Only saveServerSubscriptionStatus writes a start time. After a plan saved only through
        // saveSubscriptionPlan, this returns "Activation Date".
        if (startAtMs > 0) {
            return try {
                java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault())
                    .format(java.util.Date(startAtMs))
            } catch (e: Exception) {
                "Today"
            }
        }
        return "Activation Date"
    }

    fun getDaysRemaining(): Int {
        // This goes through isSubscriptionActive, so it also runs the clock check and may write an
        // EXPIRED status.
        if (isSubscriptionExpired()) return 0
        val expiresAtMs = getPlanExpiresAt()
        if (expiresAtMs <= 0) return 0
        val diffMs = expiresAtMs - System.currentTimeMillis()
        if (diffMs <= 0) return 0
        // Truncates to whole days but reports at least 1 while any time is left; e.g. 5 hours
        // gives 1 and 49 hours gives 2.
        return (diffMs / (24L * 60 * 60 * 1000)).toInt().coerceAtLeast(1)
    }

    fun checkClockIntegrity(): Boolean {
        val now = System.currentTimeMillis()
        val lastVerified = prefs.getLong(KEY_LAST_VERIFIED_TIME, 0L)
        // Sets the flag when the clock reads more than an hour before the last recorded time; e.g.
        // last verified 10:00 and now 08:30. With no recorded time (0) this never fires.
        if (lastVerified > 0 && now < lastVerified - (60 * 60 * 1000)) {
            prefs.edit().putBoolean(KEY_CLOCK_TAMPERED, true).apply()
            return false
        }
        // The mark only moves forward, so it holds the latest time seen.
        if (now > lastVerified) {
            prefs.edit().putLong(KEY_LAST_VERIFIED_TIME, now).apply()
        }
        // The flag stays set until saveServerSubscriptionStatus clears it, so this returns false
        // even after the clock is corrected.
        return !isClockTampered()
    }

    fun isClockTampered(): Boolean = prefs.getBoolean(KEY_CLOCK_TAMPERED, false)

    fun isSubscriptionActive(): Boolean {
        if (!checkClockIntegrity()) return false
        // A missing status reads as ACTIVE, leaving the expiry to decide.
        val status = prefs.getString(KEY_PLAN_STATUS, "ACTIVE") ?: "ACTIVE"
        
        if (status == "LOCKED" || status == "EXPIRED" || status == "SUSPENDED") {
            return false
        }
        val expiresAt = getPlanExpiresAt()
        // With no stored expiry, e.g. after logout, the plan is inactive.
        if (expiresAt <= 0) return false
        
        if (System.currentTimeMillis() >= expiresAt) {
            // Saving EXPIRED means later calls stop at the status check, even if the clock is
            // moved back.
            prefs.edit()
                .putString(KEY_PLAN_STATUS, "EXPIRED")
                .putInt(KEY_DAYS_REMAINING, 0)
                .apply()
            return false
        }
        return true
    }

    /**
     * The plain inverse, so it carries the same clock-check and status-writing side effects.
     */
    fun isSubscriptionExpired(): Boolean = !isSubscriptionActive()

    /**
     * Whether WhatsApp marketing is enabled for the stored plan; defaults to true.
     */
    fun isWhatsAppMarketingAllowed(): Boolean {
        // After logout removes this key, the default makes it read true.
        return prefs.getBoolean(KEY_PLAN_WHATSAPP, true)
    }

    /**
     * Activation codes are not accepted locally; always returns false.
     */
    fun unlockWithActivationCode(code: String): Boolean {
        return false
    }

    /**
     * Offline voucher redemption as the plan screen calls it; like unlockWithActivationCode it
     * accepts no code locally and grants nothing.
     */
    fun activateLicense(code: String): Boolean = unlockWithActivationCode(code)

    /**
     * Aliases of getPlanCode and getFormattedExpiryDate for callers using these names.
     */
    fun getLicensePlan(): String = getPlanCode()

    fun getExpiryDate(): String = getFormattedExpiryDate()

    companion object {
        @Volatile
        private var instance: SecurityManager? = null

        // @Volatile makes the published instance visible across threads. The second null check
        // inside synchronized stops two threads from each creating one. The application context is
        // kept so the singleton does not hold a short-lived context, and later calls ignore their
        // argument.
        fun getInstance(context: Context): SecurityManager {
            return instance ?: synchronized(this) {
                instance ?: SecurityManager(context.applicationContext).also {
                    instance = it
                }
            }
        }

        // Renaming this file name starts from an empty store, losing the device ID, session and
        // plan.
        private const val KEY_STORE_NAME = "agrix_secure_keystore_prefs"
        
        // Session details
        private const val KEY_AUTH_TOKEN = "enc_auth_token"
        private const val KEY_REFRESH_TOKEN = "enc_refresh_token"
        private const val KEY_LOGIN_TIMESTAMP = "enc_login_timestamp"
        private const val KEY_TENANT_ID = "enc_tenant_id"
        private const val KEY_SHOP_ID = "enc_shop_id"
        private const val KEY_SHOP_NAME = "enc_shop_name"
        private const val KEY_USER_NAME = "enc_user_name"
        private const val KEY_USER_ID = "enc_user_id"
        private const val KEY_USER_ROLE = "enc_user_role"
        
        // Business Info / Compliances
        private const val KEY_GSTIN = "enc_gstin"
        private const val KEY_FERTILIZER_LICENSE = "enc_fertilizer_license"
        private const val KEY_PESTICIDE_LICENSE = "enc_pesticide_license"
        private const val KEY_SEED_LICENSE = "enc_seed_license"
        private const val KEY_SHOP_PHONE = "enc_shop_phone"
        private const val KEY_SHOP_EMAIL = "enc_shop_email"
        private const val KEY_SHOP_ADDRESS = "enc_shop_address"
        private const val KEY_SHOP_CITY = "enc_shop_city"
        private const val KEY_SHOP_DISTRICT = "enc_shop_district"
        private const val KEY_SHOP_STATE = "enc_shop_state"
        private const val KEY_SHOP_PINCODE = "enc_shop_pincode"

        private const val KEY_DEVICE_UUID = "agrix_device_uuid"
        private const val KEY_APP_LANGUAGE = "agrix_app_language"
        
        // Subscriptions
        private const val KEY_PLAN_CODE = "enc_plan_code"
        private const val KEY_PLAN_NAME = "enc_plan_name"
        private const val KEY_PLAN_EXPIRES_AT = "enc_plan_expires_at"
        private const val KEY_PLAN_STATUS = "enc_plan_status"
        private const val KEY_PLAN_WHATSAPP = "enc_plan_whatsapp"
        
        private const val KEY_PLAN_START_AT = "enc_plan_start_at"
        private const val KEY_PLAN_START_DATE_STR = "enc_plan_start_date_str"
        private const val KEY_PLAN_END_DATE_STR = "enc_plan_end_date_str"
        private const val KEY_DAYS_REMAINING = "enc_plan_days_remaining"
        private const val KEY_ENTITLEMENTS = "enc_plan_entitlements"
        private const val KEY_LAST_VERIFIED_TIME = "enc_last_verified_time"
        private const val KEY_CLOCK_TAMPERED = "enc_clock_tampered"
        private const val KEY_MAX_DEVICES = "enc_max_devices"

        // 12 × 3,600,000 = 43,200,000 ms.
        private const val SESSION_VALIDITY_MS = 12 * 60 * 60 * 1000L // 12 hours
    }
}
