/*
 * Keeps the shop's printer list as a JSON array in private SharedPreferences and routes print,
 * test and health requests to a PrinterProvider chosen by connection type. Every read goes through
 * getConfiguredPrinters, which falls back to SYSTEM_PRINT_DEFAULT so callers never get an empty
 * list. Every write replaces the whole stored array through savePrinters. Printers of type
 * ANDROID_SYSTEM_PRINT skip their provider and open the system print dialog on the main thread;
 * other types run on the IO dispatcher, and print bounds them with a timeout. Wi-Fi helpers read
 * the device's own address, probe one host and port, scan part of the /24 subnet on port 9100, and
 * share an invoice as a PDF through a chooser.
 */
package shop.agrix.pos.printing.manager

import android.content.Context
import android.content.SharedPreferences
import android.print.PrintAttributes
import android.print.PrintManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import shop.agrix.pos.printing.model.ConnectionType
import shop.agrix.pos.printing.model.DiscoveredWifiPrinter
import shop.agrix.pos.printing.model.PaperSize
import shop.agrix.pos.printing.model.PrintError
import shop.agrix.pos.printing.model.PrintResult
import shop.agrix.pos.printing.model.PrintableDocument
import shop.agrix.pos.printing.model.PrintableInvoice
import shop.agrix.pos.printing.model.PrintableItem
import shop.agrix.pos.printing.model.PrinterConfig
import shop.agrix.pos.printing.model.PrinterHealthStatus
import shop.agrix.pos.printing.model.PrinterType
import shop.agrix.pos.printing.provider.AndroidPrintProvider
import shop.agrix.pos.printing.provider.BluetoothPrinterProvider
import shop.agrix.pos.printing.provider.NetworkPrinterProvider
import shop.agrix.pos.printing.provider.PrinterProvider
import shop.agrix.pos.printing.provider.USBPrinterProvider
import shop.agrix.pos.printing.provider.findActivity

/**
 * The providers map defaults to one instance per connection type; passing a different map changes
 * which types print and which fail with UnsupportedPrinter.
 */
class PrinterManager(
    private val context: Context,
    private val providers: Map<ConnectionType, PrinterProvider> = mapOf(
        ConnectionType.BLUETOOTH to BluetoothPrinterProvider(context),
        ConnectionType.NETWORK_WIFI to NetworkPrinterProvider(),
        ConnectionType.USB to USBPrinterProvider(context),
        ConnectionType.ANDROID_SYSTEM_PRINT to AndroidPrintProvider(context)
    )
) {
    /**
     * The whole printer list lives under one key in this file, so there is no per-printer storage;
     * each edit reads, modifies and rewrites the full list.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("agrix_printers_pref", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val PRINTERS_KEY = "configured_printers_json"

    /**
     * SYSTEM_PRINT_DEFAULT is what this class falls back to in several cases: stored JSON that is
     * missing or unreadable, an empty stored list, an unknown target in print, and no usable entry
     * in getDefaultPrinter.
     */
    companion object {
        // Safe defaults
        val SYSTEM_PRINT_DEFAULT = PrinterConfig(
            id = "system-print-default",
            name = "Android System Print (Wi-Fi / Mopria / Network)",
            printerType = PrinterType.DOCUMENT_PRINTER,
            paperSize = PaperSize.REGULAR_A4,
            connectionType = ConnectionType.ANDROID_SYSTEM_PRINT,
            connectionTarget = "SYSTEM_SPOOLER",
            isDefault = true
        )
    }

    init {
        // Initialize configured list if empty
        val current = getConfiguredPrinters()
        if (current.isEmpty()) {
            savePrinters(listOf(SYSTEM_PRINT_DEFAULT))
        }
    }

    /** Gets list of printers configured by the shop owner. */
    fun getConfiguredPrinters(): List<PrinterConfig> {
        // A missing key means nothing was ever saved, so the built-in system-print entry is
        // returned without being written.
        val json = prefs.getString(PRINTERS_KEY, null) ?: return listOf(SYSTEM_PRINT_DEFAULT)
        // The TypeToken carries the full List<PrinterConfig> type past generic erasure, so Gson
        // builds PrinterConfig objects rather than maps.
        val type = object : TypeToken<List<PrinterConfig>>() {}.type
        return try {
            // Malformed JSON or a null parse result becomes an empty list, and the let below turns
            // that into the default entry, so the result is never empty.
            gson.fromJson<List<PrinterConfig>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }.let { if (it.isEmpty()) listOf(SYSTEM_PRINT_DEFAULT) else it }
    }

    /** The printers the settings screen lists: the configured ones. */
    fun getActivePrinters(): List<PrinterConfig> = getConfiguredPrinters()

    /** Saves or updates a printer configuration. */
    fun savePrinter(config: PrinterConfig) {
        // Matching is by id: an existing id is replaced at its position, and a new id is appended
        // at the end.
        val list = getConfiguredPrinters().toMutableList()
        val index = list.indexOfFirst { it.id == config.id }

        // If set as default, clear default flag from others
        val finalConfig = if (config.isDefault) {
            // Clearing the flag on every entry, including the one about to be replaced, leaves the
            // saved config as the only default. When the config is not default, other entries keep
            // their flags, so saving the current default with isDefault false leaves no default
            // and getDefaultPrinter falls back to the first entry.
            list.forEachIndexed { i, p -> list[i] = p.copy(isDefault = false) }
            config
        } else {
            config
        }

        if (index >= 0) {
            list[index] = finalConfig
        } else {
            list.add(finalConfig)
        }
        savePrinters(list)
    }

    /** Deletes a configured printer. */
    fun deletePrinter(printerId: String) {
        // Deleting the last entry stores an empty array, which the next read turns back into the
        // system-print default; deleting the default leaves no flagged entry.
        val list = getConfiguredPrinters().filter { it.id != printerId }
        savePrinters(list)
    }

    /** Selects a printer as default. */
    fun setDefaultPrinter(printerId: String) {
        // Exactly the matching id gets the flag; an id not in the list clears every flag, leaving
        // getDefaultPrinter to pick the first entry.
        val list = getConfiguredPrinters().map { printer ->
            printer.copy(isDefault = printer.id == printerId)
        }
        savePrinters(list)
    }

    /**
     * Resolution order: first entry flagged default, then the first entry of any kind, then
     * SYSTEM_PRINT_DEFAULT.
     */
    fun getDefaultPrinter(): PrinterConfig {
        val printers = getConfiguredPrinters()
        return printers.firstOrNull { it.isDefault }
            ?: printers.firstOrNull()
            ?: SYSTEM_PRINT_DEFAULT
    }

    private fun savePrinters(printers: List<PrinterConfig>) {
        val json = gson.toJson(printers)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this sees the new list.
        prefs.edit().putString(PRINTERS_KEY, json).apply()
    }

    /** Invokes the Android System Spooler Print Menu (Wi-Fi / Mopria / Network Printers). */
    fun printWithSystemSpooler(
        activityContext: Context,
        document: PrintableDocument,
        paperSize: PaperSize = PaperSize.REGULAR_A4
    ): PrintResult {
        // The print dialog needs an Activity, so a context with no Activity behind it yields a
        // non-retryable failure instead of an exception.
        val activity = findActivity(activityContext)
            ?: return PrintResult.Failure(
                printerName = "Android System Print",
                error = PrintError.IOError("Cannot open print menu: Activity context required"),
                retryable = false
            )

        val printManager = activity.getSystemService(Context.PRINT_SERVICE) as? PrintManager
            ?: return PrintResult.Failure(
                printerName = "Android System Print",
                error = PrintError.UnsupportedPrinter("PrintManager service not available on this device"),
                retryable = false
            )

        // A Test document prints the sample invoice, so the spooler path uses the same adapter and
        // layout for tests.
        val invoice = when (document) {
            is PrintableDocument.Invoice -> document.invoice
            is PrintableDocument.Test -> createSampleTestInvoice()
        }

        // Each slash in the invoice number becomes an underscore, e.g. INV/24/001 gives
        // AgriX_Bill_INV_24_001.
        val jobName = "AgriX_Bill_${invoice.invoiceNumber.replace('/', '_')}"
        val printAdapter = AndroidPrintProvider.InvoicePrintDocumentAdapter(activity, invoice, paperSize)

        // Only REGULAR_A5 maps to ISO A5; every other paper size, thermal ones included, asks for
        // ISO A4 with no minimum margins as the initial attributes.
        val printAttributes = PrintAttributes.Builder()
            .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
            .setMediaSize(
                if (paperSize == PaperSize.REGULAR_A5) PrintAttributes.MediaSize.ISO_A5
                else PrintAttributes.MediaSize.ISO_A4
            )
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
            .build()

        return try {
            // Success here means the job was handed to the print framework and its dialog opened;
            // the user still completes or cancels it there, and the reported count is 0.
            printManager.print(jobName, printAdapter, printAttributes)
            PrintResult.Success("Android System Print", 0)
        } catch (e: Exception) {
            // Exceptions from print are marked retryable, unlike the missing-Activity and
            // missing-service cases above.
            PrintResult.Failure(
                printerName = "Android System Print",
                error = PrintError.IOError(e.message ?: "Failed to open print menu"),
                retryable = true
            )
        }
    }

    fun createSampleTestInvoice(): PrintableInvoice {
        // Shop name and id come from the app's security manager, with fixed fallbacks when it
        // returns null.
        val currentMerchant = shop.agrix.pos.AgrixApplication.instance.securityManager
        // The figures treat 500.0 as tax-inclusive at 5 percent: 500 / 1.05 ≈ 476.19 subtotal and
        // 500 − 476.19 = 23.81 tax, split into CGST and SGST halves, with IGST zero.
        return PrintableInvoice(
            shopName = currentMerchant.getShopName() ?: "Kendra POS",
            shopId = currentMerchant.getShopId() ?: "AGX-KENDRA",
            shopAddress = "",
            shopPhone = "",
            gstin = "",
            invoiceNumber = "SAMPLE-PRINT-01",
            invoiceDate = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.ENGLISH).format(Date()),
            cashierName = "Counter Staff",
            customerName = "Sample Customer Verification",
            customerPhone = "",
            items = listOf(
                PrintableItem("Sample Krushi Product", "BATCH-01", null, "31021000", 1.0, "BAG", 500.0, 0.0, 5.0, 23.81, 500.0)
            ),
            subtotal = 476.19,
            totalTax = 23.81,
            cgst = 11.90,
            sgst = 11.90,
            igst = 0.0,
            discount = 0.0,
            roundOff = 0.0,
            grandTotal = 500.0,
            paidAmount = 500.0,
            balanceAmount = 0.0,
            paymentMode = "CASH"
        )
    }

    /** High-level print action. */
    suspend fun print(
        document: PrintableDocument,
        targetPrinterId: String? = null,
        activityContext: Context? = null
    ): PrintResult = withContext(Dispatchers.IO) {
        // An id that matches no configured printer falls back to SYSTEM_PRINT_DEFAULT rather than
        // failing, unlike testPrint and checkDiagnostics; a null id uses the default printer.
        val config = (if (targetPrinterId != null) getConfiguredPrinters().find { it.id == targetPrinterId } else getDefaultPrinter())
            ?: SYSTEM_PRINT_DEFAULT

        // Redirect ANDROID_SYSTEM_PRINT flows to the Activity spooler
        if (config.connectionType == ConnectionType.ANDROID_SYSTEM_PRINT) {
            // The spooler call switches to the main thread because it opens the system print UI.
            // Without an activityContext the manager's own context is passed, and
            // printWithSystemSpooler fails unless findActivity finds an Activity in it.
            return@withContext withContext(Dispatchers.Main) {
                printWithSystemSpooler(activityContext ?: context, document, config.paperSize)
            }
        }

        // A connection type missing from the providers map is reported as an unsupported printer.
        val provider = providers[config.connectionType]
            ?: return@withContext PrintResult.Failure(
                printerName = config.name,
                error = PrintError.UnsupportedPrinter("No provider registered for ${config.connectionType.displayName}"),
                retryable = false
            )

        // Wrap operations in standard timeout checks
        withTimeoutOrNull(config.timeoutMillis.toLong() + 2000L) {
            // The outer bound is the printer's timeoutMillis plus 2000 ms, e.g. 5000 gives 7000.
            // If provider.print has not returned by then, withTimeoutOrNull yields null, and the
            // call becomes a retryable Timeout failure carrying the configured value.
            provider.print(config, document)
        } ?: PrintResult.Failure(
            printerName = config.name,
            error = PrintError.Timeout(config.timeoutMillis),
            retryable = true
        )
    }

    suspend fun testPrint(printerId: String, activityContext: Context? = null): PrintResult = withContext(Dispatchers.IO) {
        // Unlike print, an unknown id here is a failure rather than a fallback to the default.
        val config = getConfiguredPrinters().find { it.id == printerId }
            ?: return@withContext PrintResult.Failure(
                printerName = "Unknown",
                error = PrintError.UnsupportedPrinter("Printer ID $printerId not found"),
                retryable = false
            )

        if (config.connectionType == ConnectionType.ANDROID_SYSTEM_PRINT) {
            return@withContext withContext(Dispatchers.Main) {
                // The system path prints the sample invoice wrapped as an Invoice document; other
                // types delegate to the provider's own testPrint.
                printWithSystemSpooler(activityContext ?: context, PrintableDocument.Invoice(createSampleTestInvoice()), config.paperSize)
            }
        }

        val provider = providers[config.connectionType]
            ?: return@withContext PrintResult.Failure(
                printerName = config.name,
                error = PrintError.UnsupportedPrinter("No provider for ${config.connectionType}"),
                retryable = false
            )

        provider.testPrint(config)
    }

    /** Runtime Diagnostics / Health checks */
    suspend fun checkDiagnostics(printerId: String): PrinterHealthStatus = withContext(Dispatchers.IO) {
        // A missing configuration or provider is reported as an offline status instead of an
        // exception; ANDROID_SYSTEM_PRINT entries go to their provider's checkHealth like any
        // other type.
        val config = getConfiguredPrinters().find { it.id == printerId }
            ?: return@withContext PrinterHealthStatus(
                isOnline = false,
                statusMessage = "Printer configuration not found"
            )

        val provider = providers[config.connectionType]
            ?: return@withContext PrinterHealthStatus(
                isOnline = false,
                statusMessage = "Unsupported connection provider"
            )

        provider.checkHealth(config)
    }

    // --- LAN Wi-Fi Network Scanner & Connectivity Diagnostic Helpers ---

    /** Gets local Wi-Fi interface SSID, IP Address, and subnet */
    fun getLocalWifiInfo(): Map<String, String> {
        // The starting values double as markers: later code compares localIp with Not Connected
        // and ssid with Wi-Fi Disconnected to tell whether a value was found.
        var isWifiConnected = false
        var ssid = "Wi-Fi Disconnected"
        var localIp = "Not Connected"
        // A failed connectivity or Wi-Fi lookup skips the interface fallback below
        var lookupFailed = false

        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager
            val activeNetwork = cm?.activeNetwork
            val capabilities = cm?.getNetworkCapabilities(activeNetwork)

            // Only a Wi-Fi transport on the active network counts here; on any other transport the
            // defaults stay in place for the interface fallback.
            if (capabilities != null && capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)) {
                isWifiConnected = true

                // Attempt to get physical ipAddress and SSID if permission access is granted
                try {
                    val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? android.net.wifi.WifiManager
                    val wifiInfo = wm?.connectionInfo
                    // A zero ipAddress means no address was reported, so both fields keep their
                    // defaults.
                    if (wifiInfo != null && wifiInfo.ipAddress != 0) {
                        val ip = wifiInfo.ipAddress
                        // WifiManager gives the IPv4 address as an int with the first octet in the
                        // lowest byte, so bytes are read from low to high: 0x0A01A8C0 gives
                        // 192.168.1.10.
                        localIp = String.format(
                            java.util.Locale.ROOT,
                            "%d.%d.%d.%d",
                            ip and 0xff,
                            ip shr 8 and 0xff,
                            ip shr 16 and 0xff,
                            ip shr 24 and 0xff
                        )
                        val rawSsid = wifiInfo.ssid ?: ""
                        // The SSID may come wrapped in double quotes or as the placeholder
                        // <unknown ssid>; quotes are stripped, and a blank or placeholder name
                        // becomes Wi-Fi Connected.
                        ssid = rawSsid.replace("\"", "").takeIf {
                            it.isNotBlank() && it != "<unknown ssid>"
                        } ?: "Wi-Fi Connected"
                    }
                } catch (e: Exception) {
                    // SSID/IP access errors keep the disconnected SSID
                    lookupFailed = true
                }
            }
        } catch (e: Exception) {
            lookupFailed = true
        }

        // Fallback: query active interfaces when no IP was resolved above
        if (!lookupFailed) {
            try {
                if (localIp == "Not Connected") {
                    // Every up, non-loopback interface is walked. break leaves only the address
                    // loop, so a later interface with an IPv4 address overwrites an earlier one's,
                    // and only wlan-named interfaces set the Wi-Fi flag.
                    val interfaces = java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())
                    for (intf in interfaces) {
                        if (intf.isUp && !intf.isLoopback) {
                            val addrs = java.util.Collections.list(intf.inetAddresses)
                            for (addr in addrs) {
                                if (!addr.isLoopbackAddress && addr is java.net.Inet4Address) {
                                    localIp = addr.hostAddress ?: localIp
                                    if (intf.name.contains("wlan", ignoreCase = true)) {
                                        isWifiConnected = true
                                        if (ssid == "Wi-Fi Disconnected") ssid = "Local Wi-Fi Network"
                                    }
                                    break
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Ignore interface enumeration exceptions
            }
        }

        val subnetBase = if (localIp != "Not Connected" && localIp.contains(".")) {
            val prefix = localIp.substringBeforeLast(".")
            "$prefix.0/24"
        } else {
            "No Active Wi-Fi Subnet"
        }

        // All values are strings, including isWifiConnected as true or false, and port is fixed
        // display text rather than a measured value.
        return mapOf(
            "ssid" to ssid,
            "ip" to localIp,
            "subnet" to subnetBase,
            "port" to "9100 (RAW) / Mopria (IPP 631)",
            "isWifiConnected" to isWifiConnected.toString()
        )
    }

    /** Pings a configuration target IP to verify connectivity, returning response latency */
    suspend fun pingPrinter(target: String): Pair<Boolean, Long> = withContext(Dispatchers.IO) {
        val parts = target.split(":")
        val ip = parts[0].trim()
        val port = if (parts.size > 1) parts[1].trim().toIntOrNull() ?: 9100 else 9100

        // Latency covers only the connect, which waits up to 2500 ms; use closes the socket, and
        // any failure, timeout included, returns false with 0 latency.
        val start = System.currentTimeMillis()
        try {
            java.net.Socket().use { socket ->
                socket.connect(java.net.InetSocketAddress(ip, port), 2500)
            }
            val latency = System.currentTimeMillis() - start
            return@withContext Pair(true, latency)
        } catch (e: Exception) {
            return@withContext Pair(false, 0L)
        }
    }

    /** Scans the local subnet for printers listening on raw socket port 9100 */
    suspend fun scanWifiPrinters(): List<DiscoveredWifiPrinter> = withContext(Dispatchers.IO) {
        val wifiInfo = getLocalWifiInfo()
        // With no connection, localIp is Not Connected; it has no dot, so substringBeforeLast
        // returns it whole as the prefix.
        val localIp = wifiInfo["ip"] ?: "192.168.1.45"
        val subnet = localIp.substringBeforeLast(".")

        val configured = getConfiguredPrinters()
        val configuredIps = configured.filter { it.connectionType == ConnectionType.NETWORK_WIFI }
            .map { it.connectionTarget.split(":")[0].trim() }
            .toSet()

        val discovered = mutableListOf<DiscoveredWifiPrinter>()

        // To keep local scan performant, only a prioritized set of common host addresses in the subnet is scanned
        val prioritizedHosts = listOf(100, 105, 120, 150, 200, 10, 50, 1, 2, 3, 5, 15, 20, 25, 30, 40, 60, 80, 110, 130, 160, 180, 210, 220, 250).distinct()
        
        // The 25 distinct host numbers are probed one after another, each connect waiting up to
        // 600 ms, so a subnet with no responders can cost about 15 seconds of connect waits.
        for (host in prioritizedHosts.map { "$subnet.$it" }) {
            try {
                val socket = java.net.Socket()
                val start = System.currentTimeMillis()
                socket.connect(java.net.InetSocketAddress(host, 9100), 600) // Very tight fast scanner timeout
                val latency = System.currentTimeMillis() - start
                socket.close()

                // Any host accepting a TCP connection on 9100 is listed with fixed model, port,
                // signal and 80 mm paper values; nothing here checks what the device is.
                discovered.add(
                    DiscoveredWifiPrinter(
                        id = "discovered-$host",
                        name = "Wi-Fi Printer ($host)",
                        ipAddress = host,
                        port = 9100,
                        signalStrength = "Connected",
                        latencyMs = latency,
                        model = "ESC/POS Network Printer",
                        paperSize = PaperSize.THERMAL_80MM,
                        isAlreadyAdded = configuredIps.contains(host)
                    )
                )
            } catch (e: Exception) {
                // Not responding on 9100
            }
        }

        return@withContext discovered
    }

    /** Generates a digital PDF invoice and shares it with customers/staff via Android intent send options */
    suspend fun shareInvoicePdf(
        activityContext: Context,
        invoice: PrintableInvoice,
        paperSize: PaperSize = PaperSize.REGULAR_A4
    ): Result<Unit> = withContext(Dispatchers.Main) {
        // The registered system-print provider is reused when it is an AndroidPrintProvider;
        // otherwise one is built on the activity context.
        val provider = providers[ConnectionType.ANDROID_SYSTEM_PRINT] as? AndroidPrintProvider
            ?: AndroidPrintProvider(activityContext)

        val pdfResult = provider.generatePdfFile(invoice, paperSize)
        // A PDF generation error is returned as the failure unchanged, before any sharing is
        // attempted.
        val pdfError = pdfResult.exceptionOrNull()
        if (pdfError != null) {
            return@withContext Result.failure(pdfError)
        }

        try {
            val file = pdfResult.getOrThrow()
            // The authority is packageName.fileprovider and must match a FileProvider declared in
            // the manifest; a mismatch throws, and the catch below returns it as Result.failure.
            val contentUri = androidx.core.content.FileProvider.getUriForFile(
                activityContext,
                "${activityContext.packageName}.fileprovider",
                file
            )

            val shareIntent = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(android.content.Intent.EXTRA_STREAM, contentUri)
                putExtra(android.content.Intent.EXTRA_SUBJECT, "Invoice #${invoice.invoiceNumber} from ${invoice.shopName}")
                putExtra(android.content.Intent.EXTRA_TEXT, "Dear ${invoice.customerName}, here is your tax invoice #${invoice.invoiceNumber} from ${invoice.shopName}. Total: ₹${invoice.grandTotal}.")
                // The read grant lets the app picked in the chooser open the content URI.
                addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            // Success means the chooser was started, not that the file was sent.
            activityContext.startActivity(android.content.Intent.createChooser(shareIntent, "Share Tax Invoice PDF"))
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
