package shop.agrix.pos.printing.model

/**
 * Types of connections supported by the printer drivers.
 */
enum class ConnectionType(val displayName: String) {
    BLUETOOTH("Bluetooth (Wireless SPP)"),
    USB("USB (Host Direct)"),
    /**
     * The label names port 9100, the same default port DiscoveredWifiPrinter uses.
     */
    NETWORK_WIFI("Network / Wi-Fi (RAW Port 9100)"),
    ANDROID_SYSTEM_PRINT("Android System Print Service")
}
