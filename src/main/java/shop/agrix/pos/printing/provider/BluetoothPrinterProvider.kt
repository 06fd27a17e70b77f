/*
 * Sends raw bytes to a Bluetooth printer and checks that it accepts a connection, both over an
 * RFCOMM socket on the IO dispatcher. Both paths run the same gates in order: an adapter must
 * exist, it must be enabled, and the trimmed, upper-cased target must pass the platform MAC check,
 * with each gate answering before any socket is opened. Past the gates, discovery is cancelled, a
 * socket to the SPP record is connected, and a finally block closes it, so no link outlives a
 * call.
 */
package shop.agrix.pos.printing.provider

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.content.Context
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shop.agrix.pos.printing.model.ConnectionType
import shop.agrix.pos.printing.model.PrinterConfig
import shop.agrix.pos.printing.model.PrinterHealthStatus

class BluetoothPrinterProvider(private val context: Context) : ThermalPrinterProvider() {
    override val connectionType: ConnectionType = ConnectionType.BLUETOOTH

    companion object {
        // Standard Serial Port Profile UUID
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }

    /**
     * Fetched on first use and kept for the instance; null on hardware without Bluetooth, which
     * both methods report as a failure rather than throwing.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        BluetoothAdapter.getDefaultAdapter()
    }

    /**
     * Never throws for device errors: gate failures return an IOException with a message, and
     * anything thrown by connect or write is returned as is.
     */
    override suspend fun sendRawBytes(target: String, data: ByteArray, timeoutMillis: Long): Result<Unit> = 
        withContext(Dispatchers.IO) {
            val adapter = bluetoothAdapter
            if (adapter == null) {
                return@withContext Result.failure(IOException("Bluetooth hardware not available on device"))
            }
            if (!adapter.isEnabled) {
                return@withContext Result.failure(IOException("Bluetooth is turned off"))
            }

            // checkBluetoothAddress accepts only upper-case, colon-separated hex, so a lower-case
            // target padded with spaces still passes after this step; the error text echoes the
            // raw input.
            val mac = target.trim().uppercase()
            if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
                return@withContext Result.failure(IOException("Invalid Bluetooth MAC address: $target"))
            }

            var socket: BluetoothSocket? = null
            try {
                // Only builds a handle for the address without contacting the printer, so an
                // absent or unpaired printer surfaces later as a connect exception.
                val device = adapter.getRemoteDevice(mac)
                adapter.cancelDiscovery() // Stop discovery before connecting

                socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
                socket.connect()

                val stream = socket.outputStream
                stream.write(data)
                stream.flush()
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(e)
            } finally {
                try {
                    socket?.close()
                } catch (e: Exception) {
                    // Ignore closing exceptions
                }
            }
        }

    /**
     * Every outcome, including gate failures and connect errors, comes back as a status with
     * isOnline set, and nothing is written to the printer.
     */
    override suspend fun checkHealth(config: PrinterConfig): PrinterHealthStatus = 
        withContext(Dispatchers.IO) {
            val adapter = bluetoothAdapter
            if (adapter == null) {
                return@withContext PrinterHealthStatus(isOnline = false, statusMessage = "Bluetooth not supported on this Android device")
            }
            if (!adapter.isEnabled) {
                return@withContext PrinterHealthStatus(isOnline = false, statusMessage = "Bluetooth is disabled in Android settings")
            }

            val mac = config.connectionTarget.trim().uppercase()
            if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
                return@withContext PrinterHealthStatus(isOnline = false, statusMessage = "Invalid MAC Address: $mac")
            }

            val startTime = System.currentTimeMillis()
            var socket: BluetoothSocket? = null
            try {
                val device = adapter.getRemoteDevice(mac)
                adapter.cancelDiscovery()
                
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
                socket.connect()
                // Latency covers handle creation, cancelling discovery and the connect: starting
                // at 1000 and connecting at 1350 gives 350 ms.
                val latency = System.currentTimeMillis() - startTime

                // Reading the name may throw, for example a SecurityException without the
                // Bluetooth connect permission, and then falls back to Unknown; a null name is
                // shown as BT Printer below.
                val name = try { device.name } catch (e: Exception) { "Unknown" }

                PrinterHealthStatus(
                    isOnline = true,
                    statusMessage = "Connected to ${name ?: "BT Printer"}",
                    latencyMs = latency,
                    metadata = mapOf(
                        "Device Name" to (name ?: "BT Printer"),
                        "MAC Address" to mac
                    )
                )
            } catch (e: Exception) {
                PrinterHealthStatus(
                    isOnline = false,
                    statusMessage = "Cannot connect: ${e.message ?: "Printer out of range or paired"}",
                    metadata = mapOf("Target MAC" to mac)
                )
            } finally {
                try {
                    socket?.close()
                } catch (e: Exception) {
                    // Ignore
                }
            }
        }
}
