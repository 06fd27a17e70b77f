/*
 * Models printing failures as a closed set of cases, each building a readable message from its own
 * fields for the shared message property, so callers can match on the case or just show the text.
 */
package shop.agrix.pos.printing.model

/**
 * Errors that can occur during hardware-driven connections and commands.
 */
sealed class PrintError(val message: String) {
    data class UnsupportedPrinter(val reason: String) : PrintError("Unsupported printer configuration: $reason")
    data class ConnectionFailed(val target: String, val reason: String) : PrintError("Failed to connect to printer at $target: $reason")
    data class PermissionDenied(val permission: String) : PrintError("Required permission not granted: $permission")
    data class IOError(val details: String) : PrintError("Communication error during print: $details")
    /**
     * The value is printed raw with an "ms" suffix, so 5000 reads "timed out after 5000ms".
     */
    data class Timeout(val timeoutMs: Long) : PrintError("Print operation timed out after ${timeoutMs}ms")
    data class DeviceDisconnected(val target: String) : PrintError("Printer device at $target was disconnected")
}
