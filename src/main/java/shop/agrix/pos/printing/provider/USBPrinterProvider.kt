/*
 * Sends raw bytes to a USB-attached printer and reports whether that printer is reachable, running
 * both operations on the IO dispatcher. Both paths find the printer through findUsbDevice, which
 * matches a hex vendor:product pair, a device-list key or a device name, and otherwise takes the
 * first attached device. Sending needs USB permission to be granted already, since this class does
 * not request it. Each send opens its own connection, claims the interface that owns the first
 * bulk OUT endpoint, writes in chunks and releases everything before returning, so no connection
 * state is kept between calls.
 */
package shop.agrix.pos.printing.provider

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shop.agrix.pos.printing.model.ConnectionType
import shop.agrix.pos.printing.model.PrinterConfig
import shop.agrix.pos.printing.model.PrinterHealthStatus

public class USBPrinterProvider(private val context: Context) : ThermalPrinterProvider() {
    override val connectionType: ConnectionType = ConnectionType.USB

    /**
     * Resolved on first use, so the system service is fetched only once per provider.
     */
    private val usbManager: UsbManager by lazy {
        context.getSystemService(Context.USB_SERVICE) as UsbManager
    }

    /**
     * Reports failures as Result values rather than throwing: a missing device, missing
     * permission, no bulk OUT endpoint, a failed open or claim, or a negative transfer count.
     */
    override suspend fun sendRawBytes(target: String, data: ByteArray, timeoutMillis: Long): Result<Unit> = withContext(Dispatchers.IO) {
        val device = findUsbDevice(target) ?: return@withContext Result.failure(IOException("USB Printer device not found: $target"))

        if (!usbManager.hasPermission(device)) {
            return@withContext Result.failure(IOException("USB Permission not granted for device ${device.deviceName}"))
        }

        var targetInterface: UsbInterface? = null
        var endpointOut: UsbEndpoint? = null

        // Locate the first Bulk OUT endpoint and the interface that owns it
        for (i in 0 until device.interfaceCount) {
            val iface = device.getInterface(i)
            for (j in 0 until iface.endpointCount) {
                val endpoint = iface.getEndpoint(j)
                if (endpoint.type == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.direction == UsbConstants.USB_DIR_OUT) {
                    targetInterface = iface
                    endpointOut = endpoint
                    break
                }
            }
            // The inner break only leaves the endpoint loop, so this check is what stops the scan
            // of further interfaces once a match is found.
            if (endpointOut != null) break
        }

        if (targetInterface == null || endpointOut == null) {
            return@withContext Result.failure(IOException("No Bulk OUT endpoint found on USB printer"))
        }

        // openDevice can throw or return null, and both cases become failures, the null case
        // through the elvis after the try.
        val connection = try {
            usbManager.openDevice(device)
        } catch (e: Exception) {
            return@withContext Result.failure(e)
        } ?: return@withContext Result.failure(IOException("Failed to open USB device connection"))

        try {
            // Passing true forces the claim, detaching any kernel driver bound to the interface.
            if (!connection.claimInterface(targetInterface, true)) {
                return@withContext Result.failure(IOException("Could not claim USB interface"))
            }

            // For example, 10000 bytes go out as transfers of 4096, 4096 and 1808 bytes.
            val chunkSize = 4096 // Bytes sent per bulk transfer
            var offset = 0
            while (offset < data.size) {
                val bytesToWrite = minOf(chunkSize, data.size - offset)
                val chunk = data.copyOfRange(offset, offset + bytesToWrite)
                // The timeout applies to each chunk separately, not to the whole payload.
                val written = connection.bulkTransfer(endpointOut, chunk, bytesToWrite, timeoutMillis.toInt())
                if (written < 0) {
                    return@withContext Result.failure(IOException("USB Bulk Transfer failed at offset $offset"))
                }
                offset += bytesToWrite
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        } finally {
            // Runs on every exit, including the early returns inside the try, and swallows cleanup
            // errors so they cannot replace the result already chosen.
            try {
                connection.releaseInterface(targetInterface)
                connection.close()
            } catch (ignored: Exception) {}
        }
    }

    override suspend fun checkHealth(config: PrinterConfig): PrinterHealthStatus = withContext(Dispatchers.IO) {
        val device = findUsbDevice(config.connectionTarget)
        if (device == null) {
            return@withContext PrinterHealthStatus(isOnline = false, statusMessage = "USB printer disconnected")
        }
        
        // An attached device without permission still reports isOnline = false.
        val hasPermission = usbManager.hasPermission(device)
        val status = if (hasPermission) "USB Connected & Ready" else "USB Connected (Permission required)"
        // IDs are shown in lowercase hex without padding, so vendor ID 1208 appears as "4b8".
        PrinterHealthStatus(
            isOnline = hasPermission,
            statusMessage = status,
            metadata = mapOf(
                "Device Name" to device.deviceName,
                "Vendor ID" to device.vendorId.toString(16),
                "Product ID" to device.productId.toString(16)
            )
        )
    }

    /**
     * For example, "04b8:0e15" parses both parts as hex and returns the matching device or null
     * with no fallback; if either part is not valid hex, the lookup continues by name.
     */
    private fun findUsbDevice(target: String): UsbDevice? {
        val deviceList = usbManager.deviceList
        // Check if target is vendor:product format OR device name
        if (target.contains(":")) {
            val parts = target.split(":")
            val vendorId = parts[0].trim().toIntOrNull(16)
            val productId = parts[1].trim().toIntOrNull(16)
            if (vendorId != null && productId != null) {
                return deviceList.values.find { it.vendorId == vendorId && it.productId == productId }
            }
        }
        // Fall back to the device name, then to the first attached device
        return deviceList[target] ?: deviceList.values.find { it.deviceName == target } ?: deviceList.values.firstOrNull()
    }
}
