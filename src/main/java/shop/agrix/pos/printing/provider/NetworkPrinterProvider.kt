/*
 * Sends raw bytes to a network printer over TCP and checks whether its port accepts a connection,
 * both on the IO dispatcher. Both methods split the target with parseTarget and open a fresh
 * socket inside use, so it is closed on every path. Any exception becomes a failed Result or an
 * offline status instead of propagating.
 */
package shop.agrix.pos.printing.provider

import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shop.agrix.pos.printing.model.ConnectionType
import shop.agrix.pos.printing.model.PrinterConfig
import shop.agrix.pos.printing.model.PrinterHealthStatus

class NetworkPrinterProvider : ThermalPrinterProvider() {
    override val connectionType: ConnectionType = ConnectionType.NETWORK_WIFI

    override suspend fun sendRawBytes(target: String, data: ByteArray, timeoutMillis: Long): Result<Unit> = 
        withContext(Dispatchers.IO) {
            val (ip, port) = parseTarget(target)
            try {
                Socket().use { socket ->
                    socket.soTimeout = timeoutMillis.toInt()
                    // timeoutMillis is truncated to Int and serves as both the connect timeout and
                    // the read timeout set above; 0 means wait without limit for both.
                    socket.connect(InetSocketAddress(ip, port), timeoutMillis.toInt())
                    val stream = socket.getOutputStream()
                    stream.write(data)
                    stream.flush()
                }
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    override suspend fun checkHealth(config: PrinterConfig): PrinterHealthStatus = 
        withContext(Dispatchers.IO) {
            val (ip, port) = parseTarget(config.connectionTarget)
            val startTime = System.currentTimeMillis()
            try {
                Socket().use { socket ->
                    // A successful TCP connect counts as the health check
                    socket.connect(InetSocketAddress(ip, port), 3000)
                }
                // The measured span covers building the address and connecting with a fixed 3000
                // ms limit, so any hostname lookup is part of the latency.
                val latency = System.currentTimeMillis() - startTime
                PrinterHealthStatus(
                    isOnline = true,
                    statusMessage = "Online (TCP Port $port reachable)",
                    latencyMs = latency,
                    metadata = mapOf(
                        "IP Address" to ip,
                        "Port" to port.toString(),
                        "Latency" to "${latency}ms"
                    )
                )
            } catch (e: Exception) {
                PrinterHealthStatus(
                    isOnline = false,
                    statusMessage = "Unreachable: ${e.message ?: "Connection timed out"}",
                    metadata = mapOf("Target" to config.connectionTarget)
                )
            }
        }

    private fun parseTarget(target: String): Pair<String, Int> {
        val parts = target.split(":")
        val ip = parts[0].trim()
        val port = if (parts.size > 1) parts[1].trim().toIntOrNull() ?: 9100 else 9100
        return Pair(ip, port)
    }
}
