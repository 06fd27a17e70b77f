/*
 * Shows and edits the list of configured printers. The screen reads the printer list from a
 * PrinterManager once, then reloads it only after a change. It filters the list by the selected
 * connection tab and counts printers per connection type. The list body gets each piece of mutable
 * state through holderOf, as a reader lambda paired with a writer lambda, so the list content can
 * read and change the screen's state. AddPrinterDialog keeps its own form state and hands a
 * finished PrinterConfig to onSave. The screen's onSave saves the printer, reloads the list, sets
 * a status message and closes the dialog.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.UUID
import shop.agrix.pos.presentation.ui.common.AgrixTopAppBar
import shop.agrix.pos.printing.manager.PrinterManager
import shop.agrix.pos.printing.model.ConnectionType
import shop.agrix.pos.printing.model.DiscoveredWifiPrinter
import shop.agrix.pos.printing.model.PaperSize
import shop.agrix.pos.printing.model.PrinterConfig
import shop.agrix.pos.printing.model.PrinterType

/**
 * Professional Hardware & POS Printing Manager Dashboard.
 * Lists the configured printers filtered by the selected connection tab.
 */
@Composable
fun PrinterSettingsScreen(
    onNavigateBack: () -> Unit = {},
    printerManager: PrinterManager? = null,
) {
    val context = LocalContext.current
    // Keyed on printerManager, so a passed-in manager is used as given. When none is passed, one
    // is built from the context on first composition and kept across recompositions. A new one is
    // built only if the argument changes.
    val manager = remember(printerManager) { printerManager ?: PrinterManager(context) }
    val coroutineScope = rememberCoroutineScope()

    // The starting list is read from the manager only on first composition. After that it changes
    // only through refreshPrinters or the writer handed to the list content.
    var printers by remember { mutableStateOf(manager.getConfiguredPrinters()) }
    var discoveredPrinters by remember { mutableStateOf<List<DiscoveredWifiPrinter>>(emptyList()) }
    var isScanningWifi by remember { mutableStateOf(false) }

    // Tab keys are plain strings and must match the branches of the filter below. Any other value
    // falls through to the full list.
    var selectedTab by remember { mutableStateOf("WIFI") }
    var showAddDialog by remember { mutableStateOf(false) }
    var testStatusMessage by remember { mutableStateOf<String?>(null) }
    // Holds the id of the printer being tested, or null when none is.
    var isTestingId by remember { mutableStateOf<String?>(null) }
    var pingResults by remember { mutableStateOf<Map<String, String>>(emptyMap()) }

    // Read once and never refreshed while the screen stays composed. The "ip" entry seeds the
    // subnet prefix for the add dialog.
    val wifiInfo = remember { manager.getLocalWifiInfo() }
    // Prefers the first printer flagged isDefault and falls back to the first printer in the list.
    // It is null when no printers are configured.
    val defaultPrinter = printers.find { it.isDefault } ?: printers.firstOrNull()

    // Recomputed only when the list or the tab changes. For example, with two Wi-Fi printers and
    // one USB printer, the "USB" tab shows one entry and an unknown tab key shows all three.
    val displayedPrinters = remember(printers, selectedTab) {
        when (selectedTab) {
            "SYSTEM" -> printers.filter { it.connectionType == ConnectionType.ANDROID_SYSTEM_PRINT }
            "USB" -> printers.filter { it.connectionType == ConnectionType.USB }
            "WIFI" -> printers.filter { it.connectionType == ConnectionType.NETWORK_WIFI }
            "BLUETOOTH" -> printers.filter { it.connectionType == ConnectionType.BLUETOOTH }
            else -> printers
        }
    }

    // These counts run over the full list, not the filtered one, so each tab badge stays the same
    // whichever tab is open.
    val wifiCount = printers.count { it.connectionType == ConnectionType.NETWORK_WIFI }
    val btCount = printers.count { it.connectionType == ConnectionType.BLUETOOTH }
    val usbCount = printers.count { it.connectionType == ConnectionType.USB }
    val androidSystemCount = printers.count { it.connectionType == ConnectionType.ANDROID_SYSTEM_PRINT }

    // Reloads the printer list from the manager after a change
    fun refreshPrinters() {
        // The printers state does not observe the manager, so this reload must run after every
        // save for the new printer to appear.
        printers = manager.getConfiguredPrinters()
    }

    Scaffold(
        topBar = {
            AgrixTopAppBar(
                title = "Wi-Fi & POS Printers",
                subtitle = "Hardware & POS Terminals",
                onBack = onNavigateBack,
            )
        },
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues).background(Color(0xFFF9FAFB)),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // The builder returns a function that is invoked with the LazyColumn's own scope as
            // receiver, so its items are emitted into this list. Plain values such as the counts
            // are passed as recomputed on this composition. Values the content must change are
            // passed as holders instead.
            PrinterSettingsScreenLazyListContent(
                displayedPrinters = displayedPrinters,
                wifiInfo = wifiInfo,
                defaultPrinter = defaultPrinter,
                isScanningWifi = holderOf({ isScanningWifi }) { isScanningWifi = it },
                coroutineScope = coroutineScope,
                effectivePrinterManager = manager,
                testStatusMessage = holderOf({ testStatusMessage }) { testStatusMessage = it },
                discoveredPrinters = holderOf({ discoveredPrinters }) { discoveredPrinters = it },
                showAddDialog = holderOf({ showAddDialog }) { showAddDialog = it },
                context = context,
                printers = holderOf({ printers }) { printers = it },
                wifiCount = wifiCount,
                btCount = btCount,
                usbCount = usbCount,
                selectedTab = holderOf({ selectedTab }) { selectedTab = it },
                pingResults = holderOf({ pingResults }) { pingResults = it },
                isTestingId = holderOf({ isTestingId }) { isTestingId = it },
            ).invoke(this)
        }
    }

    // The dialog is composed after the Scaffold, outside the lazy list, so it shows over the whole
    // screen while the flag is set.
    if (showAddDialog) {
        val defaultSubnetPrefix = wifiInfo["ip"]?.substringBeforeLast(".") ?: "192.168.1"
        AddPrinterDialog(
            defaultSubnetPrefix = defaultSubnetPrefix,
            onDismiss = { showAddDialog = false },
            onSave = { newConfig ->
                manager.savePrinter(newConfig)
                refreshPrinters()
                testStatusMessage = "✓ Added '${newConfig.name}' to configured printers!"
                showAddDialog = false
            },
        )
    }
}

/**
 * Add Printer Configuration Dialog Component.
 * Allows manual entry of a printer's connection, address and receipt roll width.
 */
@Composable
fun AddPrinterDialog(
    defaultSubnetPrefix: String = "192.168.1",
    onDismiss: () -> Unit,
    onSave: (PrinterConfig) -> Unit,
) {
    // These form fields start on the Wi-Fi preset. They are remembered without keys, so a new
    // defaultSubnetPrefix passed while the dialog is open does not rewrite them.
    var name by remember { mutableStateOf("Counter 1 Wi-Fi Thermal") }
    var printerType by remember { mutableStateOf(PrinterType.THERMAL_POS) }
    var paperSize by remember { mutableStateOf(PaperSize.THERMAL_80MM) }
    var connectionType by remember { mutableStateOf(ConnectionType.NETWORK_WIFI) }
    var target by remember { mutableStateOf("$defaultSubnetPrefix.100:9100") }
    var isDefault by remember { mutableStateOf(true) }

    // On confirm, the id is "p_" plus the first 4 characters of a random UUID, e.g. "p_3f2a". A
    // blank name becomes "Thermal Receipt Printer"; the target is saved as typed.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = {
                    val createdPrinter = PrinterConfig(
                        id = "p_${UUID.randomUUID().toString().take(4)}",
                        name = name.ifBlank { "Thermal Receipt Printer" },
                        printerType = printerType,
                        paperSize = paperSize,
                        connectionType = connectionType,
                        connectionTarget = target,
                        isDefault = isDefault,
                    )
                    onSave(createdPrinter)
                },
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF047857)),
            ) {
                // Clicking the button only hands the config to onSave. Saving and closing the
                // dialog are left to the caller.
                Text("Save & Activate", fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Cancel runs the same callback as tapping outside the dialog, and nothing is
                // saved.
                Text("Cancel", color = Color(0xFF667085))
            }
        },
        title = {
            Text("Add Custom Printer", fontWeight = FontWeight.ExtraBold, fontSize = 17.sp)
        },
        text = {
            Column(modifier = Modifier.fillMaxWidth()) {
                Text("Connection Interface:", color = Color(0xFF374151), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                // The dialog offers only Wi-Fi and USB connections. Picking either chip overwrites
                // the target and the name, losing any typed text, but leaves the paper size
                // unchanged.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    item {
                        FilterChip(
                            selected = connectionType == ConnectionType.NETWORK_WIFI,
                            onClick = {
                                connectionType = ConnectionType.NETWORK_WIFI
                                target = "${defaultSubnetPrefix}.100:9100"
                                name = "Counter 1 Wi-Fi Thermal"
                            },
                            label = { Text("Wi-Fi / LAN", fontSize = 10.sp) },
                        )
                    }
                    // For USB the target is a fixed device key rather than an address.
                    item {
                        FilterChip(
                            selected = connectionType == ConnectionType.USB,
                            onClick = {
                                connectionType = ConnectionType.USB
                                target = "USB_THERMAL_K58"
                                name = "Sparkle-54 K58 USB Thermal"
                            },
                            label = { Text("Direct USB", fontSize = 10.sp) },
                        )
                    }
                }
                Spacer(Modifier.height(10.dp))

                // Brand presets apply only to Wi-Fi. They are hidden once USB is picked, but the
                // values they set stay in place.
                if (connectionType == ConnectionType.NETWORK_WIFI) {
                    Text("Quick Brand Presets:", color = Color(0xFF6B7280), fontSize = 11.sp)
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.padding(vertical = 4.dp)) {
                        SuggestionChip(
                            onClick = {
                                target = "${defaultSubnetPrefix}.100:9100"
                                name = "Counter 1 - Sparkle K58 Wi-Fi"
                                paperSize = PaperSize.THERMAL_58MM
                            },
                            label = { Text("Sparkle-54 (K58)", fontSize = 9.sp) },
                        )
                        SuggestionChip(
                            onClick = {
                                target = "${defaultSubnetPrefix}.101:9100"
                                name = "Counter 1 - CSN A40 Wi-Fi"
                                paperSize = PaperSize.THERMAL_80MM
                            },
                            label = { Text("CSN High-Speed (A40)", fontSize = 9.sp) },
                        )
                        SuggestionChip(
                            onClick = {
                                target = "${defaultSubnetPrefix}.102:9100"
                                name = "Billing Desk - TVS RP3160"
                                paperSize = PaperSize.THERMAL_80MM
                            },
                            label = { Text("TVS-RP3160 Pro", fontSize = 9.sp) },
                        )
                    }
                    Spacer(Modifier.height(6.dp))
                }

                // Free text. A blank name is replaced only when the config is built on confirm.
                OutlinedTextField(
                    value = name, onValueChange = { name = it },
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                    label = { Text("Printer Nickname", fontSize = 11.sp) },
                    singleLine = true,
                )
                // Only the label changes with the connection type. The typed value is kept when
                // switching, apart from the resets done by the connection chips.
                OutlinedTextField(
                    value = target, onValueChange = { target = it },
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                    label = {
                        Text(
                            if (connectionType == ConnectionType.NETWORK_WIFI) "Wi-Fi IP Address : Port" else "Assigned Device Key",
                            fontSize = 11.sp,
                        )
                    },
                    singleLine = true,
                )
                // paperSize holds one value, so at most one of the two width chips below shows as
                // selected at a time.
                Text("Receipt Roll Width:", color = Color(0xFF374151), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(
                        selected = paperSize == PaperSize.THERMAL_80MM,
                        onClick = { paperSize = PaperSize.THERMAL_80MM },
                        label = { Text("80mm Standard", fontSize = 10.sp) },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = Color(0xFF047857),
                            selectedLabelColor = Color.White,
                        ),
                    )
                    FilterChip(
                        selected = paperSize == PaperSize.THERMAL_58MM,
                        onClick = { paperSize = PaperSize.THERMAL_58MM },
                        label = { Text("58mm slim", fontSize = 10.sp) },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = Color(0xFF047857),
                            selectedLabelColor = Color.White,
                        ),
                    )
                }
                Spacer(Modifier.height(10.dp))
                // The whole row toggles the flag. The checkbox sets it directly from its own
                // callback, so tapping the box itself does not flip the value twice.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.clickable { isDefault = !isDefault },
                ) {
                    Checkbox(checked = isDefault, onCheckedChange = { isDefault = it })
                    Spacer(Modifier.width(4.dp))
                    // Checking this sets isDefault on the new config. How it affects other
                    // printers already flagged as default is up to whatever handles the save.
                    Text("Set as Default Billing Receipt Printer", fontSize = 12.sp, fontWeight = FontWeight.Medium)
                }
            }
        },
    )
}
