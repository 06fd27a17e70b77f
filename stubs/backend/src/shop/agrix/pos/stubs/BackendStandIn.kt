/*
 * STAND-IN for the shop backend (https://api.shop-backend.example/api/v1/), which can't be had.
 * It serves, on 127.0.0.1, only the endpoints the app calls (data/remote/AgrixApiService, the
 * BackendMonitor health probe and the app/download path of the update dialog), keeps its state in
 * memory and answers in the app's own DTOs inside the ApiResponse envelope (success/data/error).
 * Licence rule: it grants no plan by itself. subscription/status answers EXPIRED unless test code
 * puts the tenant into [BackendStandIn.paidPlans]; subscription/activate refuses every code.
 */
package shop.agrix.pos.stubs

import com.google.gson.Gson
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import shop.agrix.pos.data.remote.*

class BackendStandIn : Dispatcher() {
    /** A plan that test code (and only test code) puts here for a tenant id. */
    data class PaidPlan(val planCode: String, val startMs: Long, val endMs: Long)
    /** A release that test code may publish; app/check-update then offers it. */
    class Release(val versionCode: Int, val versionName: String, val apk: ByteArray, val forceUpdate: Boolean = false)
    class Account(val email: String, val phone: String, val password: String, val user: AuthUserDto, val tenantId: String)
    class StoredBackup(val key: String, val shopId: String, val json: String, val epochMs: Long) {
        val size = json.toByteArray().size.toLong()
    }

    /** What one tenant (or, without credentials, "public") has sent. */
    class ShopRecords {
        val bills = LinkedHashMap<String, PublicBillSyncRequest>()
        val khata = LinkedHashMap<String, KhataSyncRequest>()
        val returns = LinkedHashMap<String, CreditNoteSyncRequest>()
        val documents = LinkedHashMap<String, DocumentSyncRequest>()
        val invoices = ArrayList<RemoteInvoiceResponse>()
        val invoiceKeys = HashMap<String, RemoteInvoiceResponse>()
        val products = LinkedHashMap<String, RemoteProduct>()
        internal val marketing = Marketing()
    }

    val paidPlans = java.util.concurrent.ConcurrentHashMap<String, PaidPlan>()
    @Volatile var latestRelease: Release? = null
    /** While true every request (health included) is dropped, as by a server that is down. */
    @Volatile var down = false
    @Volatile var lastOtp: String? = null

    val accounts = ArrayList<Account>()
    val tenants = LinkedHashMap<String, AuthTenantDto>()
    val shops = LinkedHashMap<String, ShopRecords>()
    val backups = ArrayList<StoredBackup>()
    private val sessions = HashMap<String, String>()
    private val otps = HashMap<String, String>()
    private val random = SecureRandom()
    private var seq = 0
    internal val gson = Gson()

    /** Reads the state under the server's lock (requests are served on other threads). */
    fun <T> read(block: BackendStandIn.() -> T): T = synchronized(this) { block() }
    @Synchronized fun records(tenantKey: String): ShopRecords = shops.getOrPut(tenantKey) { ShopRecords() }
    @Synchronized fun otpFor(email: String): String? = otps[email.trim().lowercase()]

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        if (down) return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
        val url = request.requestUrl ?: return fail(400, "BAD_REQUEST", "No URL")
        val p = url.pathSegments.let { if (it.take(2) == listOf("api", "v1")) it.drop(2) else it }.joinToString("/")
        val m = request.method ?: "GET"
        val body = request.body.readUtf8()
        val key = tenantKey(request)
        return try {
            when {
                p == "health" -> MockResponse().setBody("{\"status\":\"UP\"}")
                p == "auth/register-tenant" -> register(parse(body))
                p == "auth/check-account" -> checkAccount(url.queryParameter("email"), url.queryParameter("phone"))
                p == "auth/login-password" -> parse<LoginPasswordRequest>(body).let { r ->
                    val a = account(r.email)
                    if (a == null || a.password != r.password) fail(401, "INVALID_CREDENTIALS", "Invalid email or password")
                    else ok(session(a))
                }
                p == "auth/request-otp" -> requestOtp(parse<RequestOtpRequest>(body).email)
                p == "auth/verify-otp" -> parse<VerifyOtpRequest>(body).let { r ->
                    val email = r.email.trim().lowercase()
                    val a = account(email)
                    when {
                        otps[email] == null || otps[email] != r.otp.trim() -> fail(401, "INVALID_OTP", "Invalid or expired OTP")
                        a == null -> fail(404, "ACCOUNT_NOT_FOUND", "No account is registered with $email")
                        else -> { otps.remove(email); ok(session(a)) }
                    }
                }
                p == "subscription/plans" -> ok(PLANS)
                p == "subscription/status" -> ok(status(key))
                p == "subscription/activate" -> fail(400, "INVALID_ACTIVATION_CODE", "Invalid, expired, or already used activation code.")
                p == "tenants/current" -> tenants[key]?.let { t ->
                    if (m == "PUT") ok(updateTenant(t, parse(body))) else ok(t)
                } ?: fail(401, "UNAUTHORIZED", "No tenant for this session")
                p == "products" -> ok(records(key).products.values.filter { s ->
                    url.queryParameter("search")?.let { s.name.contains(it, ignoreCase = true) } ?: true
                })
                p.startsWith("products/") && m == "DELETE" -> records(key).products.remove(p.substringAfter("products/"))
                    ?.let { ok(mapOf("id" to it.id, "deleted" to true)) } ?: fail(404, "NOT_FOUND", "Product not found")
                p == "crop-intelligence/villages" -> ok(villages(records(key), url.queryParameter("season")))
                p == "bills/public/sync" -> parse<PublicBillSyncRequest>(body).let { records(key).bills[it.invoiceNumber] = it; ok(it) }
                p == "khata/public/sync" -> parse<KhataSyncRequest>(body).let { records(key).khata[it.id] = it; ok(it) }
                p == "returns/public/sync" -> parse<CreditNoteSyncRequest>(body).let { records(key).returns[it.creditNoteNumber] = it; ok(it) }
                p == "documents/public/sync" -> parse<DocumentSyncRequest>(body).let { records(key).documents[it.id] = it; ok(it) }
                p == "invoices" || p == "billing/create" -> ok(createInvoice(records(key), request.getHeader("Idempotency-Key"), parse(body)))
                p == "backup/upload" -> ok(upload(key, body))
                p == "backup/list" -> listBackups(url.queryParameter("shopId") ?: "")
                p == "backup/download" -> backups.firstOrNull { it.key == url.queryParameter("key") }
                    ?.let { MockResponse().setBody("{\"success\":true,\"data\":${it.json}}") } ?: fail(404, "NOT_FOUND", "Backup not found")
                p == "backup/status" -> ok(BackupStatusResponse(r2Configured = true, bucketName = "stand-in-memory"))
                p == "app/check-update" -> ok(checkUpdate(url.queryParameter("versionCode")?.toIntOrNull() ?: 0,
                    "http://${request.getHeader("Host")}/api/v1/app/download"))
                p == "app/download" -> latestRelease?.let {
                    MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive").setBody(Buffer().write(it.apk))
                } ?: fail(404, "NOT_FOUND", "No release published")
                else -> marketing(records(key), m, p, body)
            }
        } catch (e: Exception) {
            fail(400, "BAD_REQUEST", e.message ?: e.toString())
        }
    }

    // ── envelope ──
    internal fun ok(data: Any?) = MockResponse().setBody(gson.toJson(mapOf("success" to true, "data" to data)))
    internal fun fail(status: Int, code: String, message: String) = MockResponse().setResponseCode(status)
        .setBody(gson.toJson(mapOf("success" to false, "error" to ApiError(code = code, message = message))))
    internal inline fun <reified T> parse(body: String): T = gson.fromJson(body, T::class.java)

    /** The tenant of the bearer token, else the X-Tenant-ID header, else "public". */
    private fun tenantKey(r: RecordedRequest): String =
        r.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()?.let { sessions[it] }
            ?: r.getHeader("X-Tenant-ID")?.takeIf { it.isNotBlank() } ?: "public"

    private fun account(email: String?) = accounts.firstOrNull { it.email == email?.trim()?.lowercase() }

    // ── auth ──
    private fun register(r: RegisterTenantRequest): MockResponse {
        val email = r.email.trim().lowercase()
        if (accounts.any { it.email == email || (r.phone.isNotBlank() && it.phone == r.phone) })
            return fail(409, "ALREADY_REGISTERED", "This e-mail or phone is already registered. Please sign in.")
        if (r.otp != null) {
            if (otps[email] != r.otp.trim()) return fail(401, "INVALID_OTP", "Invalid or expired OTP")
            otps.remove(email)
        }
        seq++
        val tenantId = "ten-${UUID.randomUUID().toString().take(8)}"
        tenants[tenantId] = AuthTenantDto(
            id = tenantId, shopId = "AGX-%04d".format(1000 + seq), businessName = r.businessName, slug = r.slug,
            ownerName = r.ownerName, phone = r.phone, email = email, address = r.address, villageOrCity = r.villageOrCity,
            district = r.district, state = r.state, pincode = r.pincode, gstin = r.gstin,
            fertilizerLicense = r.fertilizerLicense, seedLicense = r.seedLicense, pesticideLicense = r.pesticideLicense
        )
        val a = Account(email, r.phone, r.password, AuthUserDto(id = "usr-$seq", name = r.ownerName, email = email, phone = r.phone), tenantId)
        accounts.add(a)
        return ok(session(a))
    }

    private fun session(a: Account): AuthSessionResponse {
        val token = UUID.randomUUID().toString()
        sessions[token] = a.tenantId
        return AuthSessionResponse(
            accessToken = token, refreshToken = UUID.randomUUID().toString(), expiresIn = 12 * 3600L,
            sessionId = "ses-${token.take(8)}", user = a.user, tenant = tenants[a.tenantId]
        )
    }

    private fun checkAccount(email: String?, phone: String?): MockResponse {
        val a = accounts.firstOrNull { (email != null && it.email == email.trim().lowercase()) || (phone != null && it.phone == phone.trim()) }
        return ok(AccountCheckDto(
            exists = a != null, isRegistered = a != null, email = a?.email, phone = a?.phone,
            shopName = a?.let { tenants[it.tenantId]?.businessName },
            message = if (a != null) "Account already exists. Please sign in." else "No account found"
        ))
    }

    private fun requestOtp(rawEmail: String): MockResponse {
        val email = rawEmail.trim().lowercase()
        if (!email.contains("@")) return fail(400, "INVALID_EMAIL", "Enter a valid e-mail")
        val code = "%06d".format(random.nextInt(1_000_000))
        otps[email] = code
        lastOtp = code
        println("[backend stand-in] OTP for $email: $code")
        return ok(mapOf("email" to email, "sent" to true))
    }

    // ── subscription & tenant ──
    private fun status(key: String): SubscriptionStatusDto {
        val t = tenants[key]
        val plan = paidPlans[key]
        val now = System.currentTimeMillis()
        if (plan == null || plan.endMs <= now) {
            return SubscriptionStatusDto(planId = plan?.planCode, shopId = t?.shopId, shopName = t?.businessName)
        }
        val p = PLANS.first { it.code == plan.planCode }
        return SubscriptionStatusDto(
            id = "sub-$key", isActive = true, state = "ACTIVE", planId = p.code, planName = p.name,
            startDate = iso(plan.startMs), endDate = iso(plan.endMs),
            daysRemaining = ((plan.endMs - now) / DAY_MS).toInt().coerceAtLeast(1), maxDevices = p.maxDevices,
            shopId = t?.shopId, shopName = t?.businessName
        )
    }

    private fun updateTenant(t: AuthTenantDto, r: UpdateTenantProfileRequest): AuthTenantDto = t.copy(
        businessName = r.businessName, ownerName = r.ownerName ?: t.ownerName, phone = r.phone ?: t.phone,
        email = r.email ?: t.email, address = r.address ?: t.address, villageOrCity = r.villageOrCity ?: t.villageOrCity,
        district = r.district ?: t.district, state = r.state ?: t.state, pincode = r.pincode ?: t.pincode,
        gstin = r.gstin ?: t.gstin, fertilizerLicense = r.fertilizerLicense ?: t.fertilizerLicense,
        seedLicense = r.seedLicense ?: t.seedLicense, pesticideLicense = r.pesticideLicense ?: t.pesticideLicense
    ).also { tenants[t.id] = it }

    // ── billing ──
    private fun createInvoice(s: ShopRecords, idemKey: String?, r: CreateInvoiceRequest): RemoteInvoiceResponse {
        idemKey?.let { k -> s.invoiceKeys[k]?.let { return it } }
        val total = r.items.sumOf { it.quantity * it.unitPrice } - r.discount
        val inv = RemoteInvoiceResponse(
            id = UUID.randomUUID().toString(), invoiceNumber = "INV-S-%05d".format(s.invoices.size + 1),
            grandTotal = total, balanceAmount = (total - r.paidAmount).coerceAtLeast(0.0)
        )
        s.invoices.add(inv)
        idemKey?.let { s.invoiceKeys[it] = inv }
        return inv
    }

    /** Village → crop picture from the bills the app synced (farmers, acres, sales). */
    private fun villages(s: ShopRecords, season: String?): List<RemoteVillageIntelligence> =
        s.bills.values.groupBy { it.customerVillage?.ifBlank { null } ?: "Local" }.map { (village, bills) ->
            val crops = bills.filter { !it.cropName.isNullOrBlank() }.groupBy { it.cropName!! }.map { (crop, cb) ->
                val acresByFarmer = cb.groupBy { it.customerPhone.ifBlank { it.customerName } }
                    .mapValues { e -> e.value.maxOf { it.farmAreaAcre ?: 0.0 } }
                val item = RemoteVillageCropItem(cropId = slug(crop), cropName = crop, customerCount = acresByFarmer.size)
                val acres = acresByFarmer.values.sum()
                val quintals = acres * item.yieldPerAcreQuintals
                item.copy(acreageReported = acres, totalAcreage = acres, salesRupees = cb.sumOf { it.finalTotal },
                    estimatedSupplyQuintals = quintals, estimatedTons = quintals / 10)
            }
            RemoteVillageIntelligence(
                villageId = slug(village), villageName = village,
                totalFarmers = bills.map { it.customerPhone.ifBlank { it.customerName } }.distinct().size,
                totalAcreage = crops.sumOf { it.totalAcreage }, totalSalesRupees = bills.sumOf { it.finalTotal },
                totalEstimatedYieldQuintals = crops.sumOf { it.estimatedSupplyQuintals },
                totalEstimatedYieldTons = crops.sumOf { it.estimatedTons }, activeCrops = crops,
                primarySeason = season ?: "KHARIF", updatedAt = iso(System.currentTimeMillis())
            )
        }

    // ── backups ──
    private fun upload(key: String, json: String): BackupUploadResponse {
        val payload = parse<BackupPayload>(json)
        val now = System.currentTimeMillis()
        seq++
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date(now))
        val file = "AgriX_Cloud_${payload.shopId}_${stamp}_$seq.json"
        val stored = StoredBackup("backups/${payload.shopId}/$file", payload.shopId, json, now)
        backups.add(0, stored)
        // The snapshot's products and batches are what this server holds for the tenant.
        records(key).products.apply {
            clear()
            payload.products.forEach { row ->
                val id = row["id"].toString()
                put(id, RemoteProduct(
                    id = id, tenantId = row["tenantId"]?.toString() ?: key, name = row["name"].toString(),
                    category = row["category"].toString(), brand = row["brand"]?.toString(), hsnCode = row["hsnCode"].toString(),
                    gstRate = num(row["gstRate"]), unit = row["unit"].toString(), minStockAlert = num(row["minStockAlert"]),
                    isGovernmentSubsidized = row["isGovernmentSubsidized"] == true, totalStock = num(row["totalStock"]),
                    batches = payload.batches.filter { it["productId"] == id }.map { b ->
                        RemoteBatch(b["id"].toString(), b["batchNumber"].toString(), b["expiryDate"]?.toString(),
                            num(b["mrp"]), num(b["sellingPrice"]), num(b["quantityAvailable"]))
                    }
                ))
            }
        }
        return BackupUploadResponse(
            key = stored.key, size = stored.size, sizeFormatted = size(stored.size), timestamp = iso(now),
            shopId = payload.shopId, shopName = payload.shopName, totalInvoices = payload.totalInvoices,
            totalCustomers = payload.totalCustomers, totalProducts = payload.totalProducts, prunedCount = 0
        )
    }

    private fun listBackups(shopId: String): MockResponse {
        val items = backups.filter { it.shopId == shopId }.map {
            BackupListItem(it.key, it.size, size(it.size), iso(it.epochMs), it.key.substringAfterLast('/'))
        }
        return ok(BackupListResponse(shopId, items, items.size))
    }

    private fun checkUpdate(versionCode: Int, downloadUrl: String): AppUpdateResponse {
        val r = latestRelease
        if (r == null || r.versionCode <= versionCode) {
            return AppUpdateResponse(currentVersionCode = versionCode, latestVersionCode = r?.versionCode ?: versionCode,
                latestVersionName = r?.versionName ?: AppUpdateResponse().latestVersionName)
        }
        return AppUpdateResponse(
            updateAvailable = true, currentVersionCode = versionCode, latestVersionCode = r.versionCode,
            latestVersionName = r.versionName, minSupportedVersionCode = if (r.forceUpdate) r.versionCode else 1,
            forceUpdate = r.forceUpdate, downloadUrl = downloadUrl, fileSizeBytes = r.apk.size.toLong(),
            apkSha256 = MessageDigest.getInstance("SHA-256").digest(r.apk).joinToString("") { "%02x".format(it) }
        )
    }

    companion object {
        const val DAY_MS = 24L * 60 * 60 * 1000
        /** The plans the app names (SecurityManager.getPlanName); prices as those names state them. */
        val PLANS = listOf(
            PlanDto("plan-trial-7d", "TRIAL_7D", "7-Day Free Trial (All Features Unlocked)", null, 7, 2, 0.0, emptyList()),
            PlanDto("plan-pilot-1m", "PILOT_1M", "1-Month Paid Pilot Trial (₹799)", null, 30, 2, 799.0, emptyList()),
            PlanDto("plan-growth-6m", "GROWTH_6M", "6-Month Season Pass (₹3,499)", null, 180, 2, 3499.0, emptyList()),
            PlanDto("plan-growth-12m", "GROWTH_12M", "12-Month Annual Pass (₹5,999)", null, 365, 2, 5999.0, emptyList()),
            PlanDto("plan-enterprise-12m", "ENTERPRISE_12M", "Enterprise Hub (₹11,999)", null, 365, 2, 11999.0, emptyList()),
        )

        fun iso(ms: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(ms))
        private fun num(v: Any?) = (v as? Number)?.toDouble() ?: 0.0
        private fun slug(s: String) = s.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-').ifBlank { s }
        private fun size(bytes: Long) = if (bytes < 1024 * 1024) String.format(Locale.US, "%.1f KB", bytes / 1024.0)
            else String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024))
    }
}
