/*
 * Builds the settings, shop profile and plan screens with Jetpack Compose, pulling the sync
 * manager, backup service and SecurityManager from AgrixApplication. SettingsScreen owns all
 * backup, sync and language state and hands each child card a value with a matching setter, so the
 * cloud restore dialog drawn at its end sees the same state the backup card changes. ProfileScreen
 * seeds its fields from SecurityManager, reloads them once on entry, and fills the address from
 * the device location through fetchDeviceLocation after a permission request. Saving goes through
 * performSaveProfile, which writes the local profile first and then runs saveProfileExtras on
 * Dispatchers.IO. SubscriptionScreen and FeatureRow only lay out cards and rows.
 */
package shop.agrix.pos.presentation.ui.settings

import android.Manifest
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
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
import androidx.core.content.ContextCompat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.backup.R2BackupItem
import shop.agrix.pos.data.local.entity.SyncQueueEntity
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.ui.auth.VighnahartaBrandFooter
import shop.agrix.pos.presentation.ui.common.AgrixTopAppBar

/**
 * The screen holds its state here rather than in the child cards because the restore dialog is
 * composed outside the Scaffold, next to it. The dialog and CloudBackupCard must read and write
 * the same flags, such as showCloudRestoreDialog, isCloudRestoring and cloudBackupsList. Each
 * child receives a value plus an on...Change lambda that writes back to the state declared below.
 */
@Composable
fun SettingsScreen(
    onNavigateBack: () -> Unit,
    onNavigateToPrinterSettings: () -> Unit,
    onNavigateToProfile: () -> Unit,
    onNavigateToSubscription: () -> Unit,
    onCheckUpdate: () -> Unit = {},
    onLogout: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The cast requires the application context to be an AgrixApplication; any other Application
    // type makes this line throw ClassCastException during composition.
    val app = context.applicationContext as AgrixApplication
    val syncManager = app.syncManager
    val r2BackupService = app.r2BackupService

    // isOnline and isSyncing are collected without an initial value, which Compose allows only for
    // a StateFlow, so they show the flow's current value at once.
    val isOnline by syncManager.isOnline.collectAsState()
    val isSyncing by syncManager.isSyncing.collectAsState()
    // The pending counts pass initial = 0, so every counter on the sync card shows zero until its
    // flow first emits.
    val pendingSyncCount by syncManager.pendingSyncCount.collectAsState(initial = 0)
    val pendingBillsCount by syncManager.pendingBillsCount.collectAsState(initial = 0)
    val pendingDocsCount by syncManager.pendingDocsCount.collectAsState(initial = 0)
    val pendingKhataCount by syncManager.pendingKhataCount.collectAsState(initial = 0)
    // Starts as an empty list, so the sync card has no task rows before the first emission.
    val pendingTasks by syncManager.pendingTasks.collectAsState(initial = emptyList<SyncQueueEntity>())

    // The chosen language is stored through SecurityManager as its code (en, mr, hi), which the
    // campaign screen starts from. autoSyncEnabled is held only in this composition and starts as
    // true each time the screen enters composition.
    val languages = listOf("English", "मराठी (Marathi)", "हिंदी (Hindi)")
    val languageCodes = listOf("en", "mr", "hi")
    var selectedLanguage by remember {
        // The stored code is mapped to a display name by position in the two parallel lists. For
        // example, "mr" gives index 1, which is "मराठी (Marathi)". A code that is in neither list
        // gives -1, which coerceAtLeast(0) turns into 0, so English is shown. remember runs this
        // lookup only on first composition.
        mutableStateOf(languages[languageCodes.indexOf(app.securityManager.getLanguage()).coerceAtLeast(0)])
    }
    var autoSyncEnabled by remember { mutableStateOf(true) }

    // These five backup values are read from r2BackupService once, when the screen enters
    // composition. After that they change only through the setters passed to CloudBackupCard, not
    // by reading the service again.
    var autoBackupEnabled by remember { mutableStateOf(r2BackupService.isAutoBackupEnabled) }
    var lastCloudBackupTime by remember { mutableStateOf(r2BackupService.lastBackupTime) }
    var lastCloudBackupSize by remember { mutableStateOf(r2BackupService.lastBackupSize) }
    var lastLocalBackupTime by remember { mutableStateOf(r2BackupService.lastLocalBackupTime) }
    var lastLocalBackupSize by remember { mutableStateOf(r2BackupService.lastLocalBackupSize) }
    // Status text for backup progress. It starts empty and is written only through
    // onBackupProgressStatusChange.
    var backupProgressStatus by remember { mutableStateOf("") }
    // Opens the restore dialog below. CloudBackupCard sets it to true, and each CloudBackupItemRow
    // can set it back to false.
    var showCloudRestoreDialog by remember { mutableStateOf(false) }
    // Stays empty until CloudBackupCard supplies a list through onCloudBackupsListChange. The
    // dialog shows the no-backups message while it is empty and loading is false.
    var cloudBackupsList by remember { mutableStateOf<List<R2BackupItem>>(emptyList()) }
    var isLoadingCloudBackups by remember { mutableStateOf(false) }
    var isCloudBackingUp by remember { mutableStateOf(false) }
    // While this is true, the dialog cannot be dismissed and shows the progress row.
    var isCloudRestoring by remember { mutableStateOf(false) }
    // Progress text written by a restoring row. While it is blank, the dialog shows a fixed
    // fallback message.
    var cloudRestoreProgress by remember { mutableStateOf("") }

    // The cards sit in a scrolling Column. Padding is applied twice: first the Scaffold insets,
    // then 16dp inside the grey background.
    Scaffold(
        topBar = {
            AgrixTopAppBar(
                title = "Settings",
                onBackClick = onNavigateBack
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(Color(0xFFF9FAFB))
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Cloudflare R2 Cloud Storage Backup Section
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // The card receives every piece of backup state as a value and its setter, along
                // with scope, context and r2BackupService. Whatever it starts therefore writes
                // into state owned by SettingsScreen, and the restore dialog below reacts to the
                // same values.
                CloudBackupCard(
                    app = app,
                    lastLocalBackupTime = lastLocalBackupTime,
                    onLastLocalBackupTimeChange = { lastLocalBackupTime = it },
                    lastLocalBackupSize = lastLocalBackupSize,
                    onLastLocalBackupSizeChange = { lastLocalBackupSize = it },
                    lastCloudBackupTime = lastCloudBackupTime,
                    onLastCloudBackupTimeChange = { lastCloudBackupTime = it },
                    lastCloudBackupSize = lastCloudBackupSize,
                    onLastCloudBackupSizeChange = { lastCloudBackupSize = it },
                    backupProgressStatus = backupProgressStatus,
                    onBackupProgressStatusChange = { backupProgressStatus = it },
                    isCloudBackingUp = isCloudBackingUp,
                    onCloudBackingUpChange = { isCloudBackingUp = it },
                    isCloudRestoring = isCloudRestoring,
                    onCloudRestoringChange = { isCloudRestoring = it },
                    scope = scope,
                    r2BackupService = r2BackupService,
                    context = context,
                    showCloudRestoreDialog = showCloudRestoreDialog,
                    onShowCloudRestoreDialogChange = { showCloudRestoreDialog = it },
                    isLoadingCloudBackups = isLoadingCloudBackups,
                    onLoadingCloudBackupsChange = { isLoadingCloudBackups = it },
                    cloudBackupsList = cloudBackupsList,
                    onCloudBackupsListChange = { cloudBackupsList = it },
                    autoBackupEnabled = autoBackupEnabled,
                    onAutoBackupEnabledChange = { autoBackupEnabled = it }
                )
            }

            // Offline & Sync Section
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // Apart from autoSyncEnabled, everything given here comes from the collected
                // syncManager flows. The card can only write back the auto-sync flag, and that
                // flag lives only in this composition.
                SyncStatusCard(
                    isOnline = isOnline,
                    isSyncing = isSyncing,
                    pendingSyncCount = pendingSyncCount,
                    pendingBillsCount = pendingBillsCount,
                    pendingDocsCount = pendingDocsCount,
                    pendingKhataCount = pendingKhataCount,
                    pendingTasks = pendingTasks,
                    scope = scope,
                    syncManager = syncManager,
                    context = context,
                    autoSyncEnabled = autoSyncEnabled,
                    onAutoSyncEnabledChange = { autoSyncEnabled = it }
                )
            }

            // Language / Localization Section
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // onSelect updates the shown name and stores the code with the same index. For
                // example, "हिंदी (Hindi)" is at index 2, so "hi" is saved. lang has to be one of
                // the strings in languages, because the two lists are matched purely by position.
                LanguageCard(
                    languages = languages,
                    selectedLanguage = selectedLanguage,
                    onSelect = { lang ->
                        selectedLanguage = lang
                        app.securityManager.setLanguage(languageCodes[languages.indexOf(lang)])
                    }
                )
            }

            // Printer Settings
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // Only forwards the navigation callback; no printer state is held on this screen.
                PrinterSettingsCard(
                    onNavigateToPrinterSettings = onNavigateToPrinterSettings
                )
            }

            // App Actions (Kendra Profile, Plan license, Update check)
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // Profile, plan and update actions are passed through as callbacks. onCheckUpdate
                // defaults to a lambda that does nothing when the caller omits it.
                AppSecurityCard(
                    onNavigateToProfile = onNavigateToProfile,
                    onNavigateToSubscription = onNavigateToSubscription,
                    onCheckUpdate = onCheckUpdate
                )
            }

            // Logout Button
            Button(
                onClick = { onLogout() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFEE2E2)),
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)
            ) {
                // The button calls onLogout straight away; no confirmation step happens on this
                // screen.
                Text("Logout")
            }

            // Bottom spacing keeps the logout button clear of the end of the scroll area.
            Spacer(modifier = Modifier.height(36.dp))
        }
    }
    // The dialog is composed only while showCloudRestoreDialog is true, and it sits outside the
    // Scaffold so it overlays the whole screen.
    if (showCloudRestoreDialog) {
        // While isCloudRestoring is true, tapping outside or pressing back is ignored and the
        // Close button is disabled, so the dialog stays open for the whole restore. confirmButton
        // is empty because each backup row starts its own restore.
        AlertDialog(
            onDismissRequest = { if (!isCloudRestoring) showCloudRestoreDialog = false },
            confirmButton = {},
            dismissButton = {
                TextButton(
                    onClick = { showCloudRestoreDialog = false },
                    enabled = !isCloudRestoring
                ) { Text("Close") }
            },
            icon = { Icon(imageVector = Icons.Default.CloudDownload, contentDescription = null) },
            title = { Text("Restore from Cloud") },
            text = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Text(
                        text = "Restore bills, customer khatas, and products safely from Cloudflare R2 cloud storage. Data is inserted via Room database operations — zero file swapping, zero data loss.",
                        color = Color(0xFF4B5563),
                        fontSize = 12.sp,
                        lineHeight = 16.sp
                    )
                    // Three mutually exclusive states, checked in order: loading, then empty, then
                    // the list. Loading wins even when an older list is still in cloudBackupsList.
                    if (isLoadingCloudBackups) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 16.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                color = Color(0xFF16A34A),
                                strokeWidth = 2.dp
                            )
                            Spacer(modifier = Modifier.width(10.dp))
                            Text(
                                text = "Loading backups from cloud...",
                                color = Color(0xFF4B5563),
                                fontSize = 12.sp
                            )
                        }
                    } else if (cloudBackupsList.isEmpty()) {
                        // Amber panel shown when loading has finished and the list is empty. Its
                        // text comes from NoCloudBackupsMessage.
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(8.dp),
                            color = Color(0xFFFEF3C7)
                        ) {
                            NoCloudBackupsMessage(app = app)
                        }
                    } else {
                        // The count is joined in by string concatenation. For example, three items
                        // give "AVAILABLE CLOUD BACKUPS (3):".
                        Text(
                            text = "AVAILABLE CLOUD BACKUPS (" + cloudBackupsList.size + "):",
                            color = Color(0xFF374151),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // Rows are emitted in list order inside a plain scrolling Column, not a
                        // lazy list, so every backup item is composed at once.
                        for (item in cloudBackupsList) {
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp),
                                color = Color(0xFFF9FAFB),
                                border = BorderStroke(1.dp, Color(0xFFE5E7EB))
                            ) {
                                // Each row gets setters for the restoring flag, the progress text
                                // and the dialog's visibility. A row can therefore start a
                                // restore, report progress into the row below, and close the
                                // dialog.
                                CloudBackupItemRow(
                                    item = item,
                                    isCloudRestoring = isCloudRestoring,
                                    onCloudRestoringChange = { isCloudRestoring = it },
                                    scope = scope,
                                    onCloudRestoreProgressChange = { cloudRestoreProgress = it },
                                    r2BackupService = r2BackupService,
                                    app = app,
                                    context = context,
                                    onShowCloudRestoreDialogChange = { showCloudRestoreDialog = it }
                                )
                            }
                        }
                    }
                    // Shown under whichever branch rendered above, so the spinner stays visible
                    // even while the backup list is shown.
                    if (isCloudRestoring) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                color = Color(0xFF16A34A),
                                strokeWidth = 2.dp
                            )
                            Spacer(modifier = Modifier.width(10.dp))
                            // ifBlank supplies the fallback. An empty or whitespace-only
                            // cloudRestoreProgress displays "Restoring data safely..." instead.
                            Text(
                                text = cloudRestoreProgress.ifBlank { "Restoring data safely..." },
                                color = Color(0xFF16A34A),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        )
    }
}

/**
 * Edits the shop profile in twelve local state fields seeded from SecurityManager. The save button
 * and ProfileLicenseCard both receive the current values to save. ProfileAddressCard receives the
 * permission launcher and scope used to fill the address from the device location.
 */
@Composable
fun ProfileScreen(onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val securityManager = (context.applicationContext as AgrixApplication).securityManager

    // Core Fields
    var kendraName by remember { mutableStateOf(securityManager.getShopName() ?: "My Krushi Kendra") }
    // A null operator name becomes "Kendra Operator". Phone and email fall back to empty strings.
    var operatorName by remember { mutableStateOf(securityManager.getUserName() ?: "Kendra Operator") }
    var phoneNumber by remember { mutableStateOf(securityManager.getShopPhone() ?: "") }
    var emailAddress by remember { mutableStateOf(securityManager.getShopEmail() ?: "") }

    // Address Fields
    var address by remember { mutableStateOf(securityManager.getShopAddress() ?: "") }
    var district by remember { mutableStateOf(securityManager.getShopDistrict() ?: "") }
    // state falls back to "Maharashtra" while district and pincode fall back to empty. A new
    // profile therefore already has a state filled in.
    var state by remember { mutableStateOf(securityManager.getShopState() ?: "Maharashtra") }
    var pincode by remember { mutableStateOf(securityManager.getShopPincode() ?: "") }

    // License Compliance Fields
    var gstin by remember { mutableStateOf(securityManager.getGstin() ?: "") }
    // All three license numbers default to empty strings when nothing is stored, and are saved as
    // typed without format checks here.
    var fertilizerLicense by remember { mutableStateOf(securityManager.getFertilizerLicense() ?: "") }
    var seedLicense by remember { mutableStateOf(securityManager.getSeedLicense() ?: "") }
    var pesticideLicense by remember { mutableStateOf(securityManager.getPesticideLicense() ?: "") }

    // None of these three flags survive leaving the screen. isSaving also disables the save button
    // and changes its label.
    var isLoadingProfile by remember { mutableStateOf(false) }
    var isLocating by remember { mutableStateOf(false) }
    var isSaving by remember { mutableStateOf(false) }

    // Reload the stored profile while the session is valid
    LaunchedEffect(Unit) {
        // The reload runs once per entry into composition, because the key is Unit. When the
        // session is not valid it does nothing, and the values read in the remember blocks stay.
        if (securityManager.isSessionValid()) {
            isLoadingProfile = true
            withContext(Dispatchers.IO) {
                // The twelve setter lambdas are passed positionally, in the same order as the
                // field declarations above. Reordering either side would write values into the
                // wrong fields.
                loadProfileFields(securityManager, { name -> kendraName = name }, { op -> operatorName = op }, { ph -> phoneNumber = ph }, { e -> emailAddress = e }, { a -> address = a }, { d -> district = d }, { s -> state = s }, { p -> pincode = p }, { g -> gstin = g }, { f -> fertilizerLicense = f }, { s -> seedLicense = s }, { p -> pesticideLicense = p })
                isLoadingProfile = false
            }
        }
    }

    // Runtime location permission launcher
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
        onResult = { permissions: Map<String, Boolean> ->
            val fine = permissions["android.permission.ACCESS_FINE_LOCATION"] ?: false
            val coarse = permissions["android.permission.ACCESS_COARSE_LOCATION"] ?: false
            if (fine || coarse) {
                // The map is keyed by permission name, and a missing key counts as denied.
                // Granting either fine or coarse location is enough to start the lookup.
                fetchDeviceLocation(
                    scope = scope,
                    context = context,
                    setAddress = { address = it },
                    setDistrict = { district = it },
                    setState = { state = it },
                    setPincode = { pincode = it },
                    setLocating = { isLocating = it }
                )
            } else {
                // Shown when both permissions are refused. No lookup runs and isLocating is left
                // unchanged.
                Toast.makeText(context, "Location permission denied", Toast.LENGTH_SHORT).show()
            }
        }
    )

    Scaffold(
        topBar = {
            AgrixTopAppBar(
                title = "Kendra Profile & KYC",
                onBackClick = onNavigateBack
            )
        },
        bottomBar = {
            Surface(
                color = Color.White,
                shadowElevation = 8.dp
            ) {
                // The button is disabled while isSaving is true, and performSaveProfile also
                // returns early in that case. The values passed are whatever the fields hold at
                // the moment of the click.
                Button(
                    onClick = {
                        performSaveProfile(
                            scope = scope,
                            isSaving = isSaving,
                            securityManager = securityManager,
                            kendraName = kendraName,
                            operatorName = operatorName,
                            phoneNumber = phoneNumber,
                            emailAddress = emailAddress,
                            address = address,
                            district = district,
                            state = state,
                            pincode = pincode,
                            gstin = gstin,
                            fertilizerLicense = fertilizerLicense,
                            seedLicense = seedLicense,
                            pesticideLicense = pesticideLicense,
                            context = context,
                            onNavigateBack = onNavigateBack,
                            setSaving = { isSaving = it }
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    enabled = !isSaving
                ) {
                    // The label follows isSaving, which performSaveProfile sets to true before its
                    // coroutine starts.
                    Text(if (isSaving) "Saving..." else "Save Profile")
                }
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(Color(0xFFF9FAFB))
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // SECTION 1: Proprietor & Contact
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
            ) {
                // Only owner and contact values with their setters are passed; this card holds no
                // saving logic.
                ProfileOwnerCard(
                    operatorName = operatorName,
                    onOperatorNameChange = { operatorName = it },
                    kendraName = kendraName,
                    onKendraNameChange = { kendraName = it },
                    phoneNumber = phoneNumber,
                    onPhoneNumberChange = { phoneNumber = it },
                    emailAddress = emailAddress,
                    onEmailAddressChange = { emailAddress = it }
                )
            }

            // SECTION 2: Location & Address with Auto-Location Button
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
            ) {
                // The card receives the permission launcher, the scope and the locating setter
                // alongside the four address fields. It can start the permission request whose
                // result handler above calls fetchDeviceLocation.
                ProfileAddressCard(
                    context = context,
                    locationPermissionLauncher = locationPermissionLauncher,
                    scope = scope,
                    isLocating = isLocating,
                    onLocatingChange = { isLocating = it },
                    address = address,
                    onAddressChange = { address = it },
                    district = district,
                    onDistrictChange = { district = it },
                    state = state,
                    onStateChange = { state = it },
                    pincode = pincode,
                    onPincodeChange = { pincode = it }
                )
            }

            // SECTION 3: Fertilizers, Pesticides & Seeds Licenses (Kendra KYC)
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
            ) {
                // Besides the license fields, this card receives every other profile value,
                // securityManager, scope, the saving setter and onNavigateBack. That gives it what
                // it needs for a save path of its own.
                ProfileLicenseCard(
                    gstin = gstin,
                    onGstinChange = { gstin = it },
                    fertilizerLicense = fertilizerLicense,
                    onFertilizerLicenseChange = { fertilizerLicense = it },
                    seedLicense = seedLicense,
                    onSeedLicenseChange = { seedLicense = it },
                    pesticideLicense = pesticideLicense,
                    onPesticideLicenseChange = { pesticideLicense = it },
                    isSaving = isSaving,
                    onSavingChange = { isSaving = it },
                    scope = scope,
                    securityManager = securityManager,
                    kendraName = kendraName,
                    operatorName = operatorName,
                    phoneNumber = phoneNumber,
                    emailAddress = emailAddress,
                    address = address,
                    district = district,
                    state = state,
                    pincode = pincode,
                    context = context,
                    onNavigateBack = onNavigateBack
                )
            }

            Spacer(modifier = Modifier.height(8.dp))
            // The full-size footer (compact = false) ends the scrolling content.
            VighnahartaBrandFooter(
                modifier = Modifier.padding(bottom = 12.dp),
                compact = false
            )
        }
    }
}

/**
 * Two guards run first: an isSaving value already true, or a blank shop name, returns early. After
 * that, the saving flag is set before launching, so the button disables on the next recomposition.
 * This function never clears the flag itself. setSaving and onNavigateBack are handed on to
 * saveProfileExtras.
 */
internal fun performSaveProfile(
    scope: CoroutineScope,
    isSaving: Boolean,
    securityManager: SecurityManager,
    kendraName: String,
    operatorName: String,
    phoneNumber: String,
    emailAddress: String,
    address: String,
    district: String,
    state: String,
    pincode: String,
    gstin: String,
    fertilizerLicense: String,
    seedLicense: String,
    pesticideLicense: String,
    context: Context,
    onNavigateBack: () -> Unit,
    setSaving: (Boolean) -> Unit
) {
    // isSaving is the value captured when the caller invoked this function, not a live read.
    if (isSaving) return
    // isBlank also rejects whitespace, so "   " shows the toast and nothing is saved. No other
    // field is checked, and empty strings go into the store as they are.
    if (kendraName.isBlank()) {
        Toast.makeText(context, "Please enter a shop name first!", Toast.LENGTH_SHORT).show()
        return
    }
    // Set before launch, so the flag is already true when the coroutine body starts.
    setSaving(true)
    // Steps run in order inside one coroutine: local profile store, then extras on IO. A later
    // step starts only after the earlier one returns.
    scope.launch {
        // Save to the local store
        securityManager.saveFullShopProfile(
            shopName = kendraName,
            ownerName = operatorName,
            phone = phoneNumber,
            email = emailAddress,
            address = address,
            district = district,
            state = state,
            pincode = pincode,
            gstin = gstin,
            fertilizerLicense = fertilizerLicense,
            seedLicense = seedLicense,
            pesticideLicense = pesticideLicense
        )

        // Only the extras step is moved to Dispatchers.IO. The save above runs on the scope's own
        // dispatcher.
        withContext(Dispatchers.IO) {
            // Runs only after saveFullShopProfile has returned. It receives context,
            // onNavigateBack and setSaving, and it is the only place here where those are passed
            // on after the save.
            saveProfileExtras(
                kendraName = kendraName,
                operatorName = operatorName,
                phoneNumber = phoneNumber,
                emailAddress = emailAddress,
                address = address,
                district = district,
                state = state,
                pincode = pincode,
                gstin = gstin,
                fertilizerLicense = fertilizerLicense,
                seedLicense = seedLicense,
                pesticideLicense = pesticideLicense,
                context = context,
                onNavigateBack = onNavigateBack,
                setSaving = setSaving
            )
        }
    }
}

/**
 * The file-level suppression covers the synchronous Geocoder.getFromLocation overload, which
 * Android deprecated in favour of a listener form. The lookup order is: last known fix, then
 * reverse geocoding of one address, then applyLocationResult on the main thread. Every path ends
 * by clearing the locating flag.
 */
@Suppress("DEPRECATION")
internal fun fetchDeviceLocation(
    scope: CoroutineScope,
    context: Context,
    setAddress: (String) -> Unit,
    setDistrict: (String) -> Unit,
    setState: (String) -> Unit,
    setPincode: (String) -> Unit,
    setLocating: (Boolean) -> Unit
) {
    // Called on the caller's thread before the coroutine starts, so the spinner shows at once.
    setLocating(true)
    scope.launch(Dispatchers.IO) {
        try {
            // Everything from here runs on Dispatchers.IO. An exception thrown anywhere in this
            // outer try, including from this cast, ends in the "Location error" toast.
            val locManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val isGpsEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val isNetworkEnabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            var location: Location? = null
            // Permissions are checked again here instead of relying on the caller. Without either
            // grant, no provider is queried, location stays null, and the "Unable to get location"
            // toast shows.
            val hasFineLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED
            val hasCoarseLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED

            if (hasFineLocation || hasCoarseLocation) {
                // Only cached fixes are read; no new fix is requested. The order is GPS, then
                // network, then passive. The passive provider is tried whatever the enabled flags
                // say, so a device with no recent fix from any provider reaches the else branch.
                if (isGpsEnabled) {
                    location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                }
                if (location == null && isNetworkEnabled) {
                    location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                }
                if (location == null) {
                    location = locManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
                }
            }

            if (location != null) {
                try {
                    // Locale.getDefault() makes the geocoder return place names in the device's
                    // language.
                    val geocoder = Geocoder(context, Locale.getDefault())
                    @Suppress("DEPRECATION")
                    val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                    if (!addresses.isNullOrEmpty()) {
                        val addr = addresses[0]
                        // Each part falls back to a broader field or to "". For example,
                        // thoroughfare null, featureName "Shivaji Chowk", locality "Nashik",
                        // adminArea "Maharashtra" and postalCode "422001" produce "Shivaji Chowk,
                        // Nashik, Maharashtra, 422001". Blank parts are filtered out, so no empty
                        // ", ," gaps appear.
                        val streetPart = addr.thoroughfare ?: addr.featureName ?: ""
                        val subDistPart = addr.subLocality ?: ""
                        val districtPart = addr.locality ?: addr.subAdminArea ?: ""
                        val statePart = addr.adminArea ?: ""
                        val pincodePart = addr.postalCode ?: ""

                        val streetString = listOf(streetPart, subDistPart, districtPart, statePart, pincodePart)
                            .filter { it.isNotBlank() }
                            .joinToString(", ")

                        // The setters write Compose state and may show UI, so they are run on
                        // Dispatchers.Main. applyLocationResult gets the raw Address as well as
                        // the joined string.
                        withContext(Dispatchers.Main) {
                            applyLocationResult(
                                addr = addr,
                                streetString = streetString,
                                context = context,
                                setAddress = setAddress,
                                setDistrict = setDistrict,
                                setState = setState,
                                setPincode = setPincode
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Address lookup failed although a location was found
                    withContext(Dispatchers.Main) {
                        // A geocoder failure stays inside this inner catch, so it shows this
                        // message instead of the generic error toast.
                        Toast.makeText(context, "Could not resolve address, please enter it manually", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    // Reached when no provider had a cached fix or no permission was held.
                    Toast.makeText(context, "Unable to get location", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                // e.message can be null, in which case the toast reads "Location error: null".
                Toast.makeText(context, "Location error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        } finally {
            withContext(Dispatchers.Main) {
                // Runs after success, failure and every toast path, so the locating spinner is
                // cleared in each case.
                setLocating(false)
            }
        }
    }
}

/**
 * licenseKey starts empty each time the screen enters composition and is held only here.
 * ActivationCard receives it with its setter and the context.
 */
@Composable
fun SubscriptionScreen(onNavigateBack: () -> Unit) {
    var licenseKey by remember { mutableStateOf("") }
    val context = LocalContext.current

    Scaffold(
        topBar = {
            AgrixTopAppBar(
                title = "Plan & License",
                onBackClick = onNavigateBack
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(Color(0xFFF9FAFB))
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // License status card
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF047857))
            ) {
                // Stateless header placed on a dark green card.
                SubscriptionHeaderCard()
            }

            // Enterprise Features Matrix List
            Text(
                text = "Included Enterprise Features:",
                color = Color(0xFF111827),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )

            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                // Takes no parameters, so the feature list shown does not depend on any state on
                // this screen.
                SubscriptionFeaturesCard()
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Activation code card
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                // The typed key stays in this screen's state; ActivationCard writes it back
                // through onLicenseKeyChange.
                ActivationCard(
                    licenseKey = licenseKey,
                    onLicenseKeyChange = { licenseKey = it },
                    context = context
                )
            }
        }
    }
}

/**
 * isIncluded picks both the icon and its tint: a green check for true, a grey cancel for false.
 * contentDescription is null, so accessibility services read only the feature text.
 */
@Composable
fun FeatureRow(feature: String, isIncluded: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = if (isIncluded) Icons.Default.CheckCircle else Icons.Default.Cancel,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (isIncluded) Color(0xFF059669) else Color(0xFF9CA3AF)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = feature,
            color = Color(0xFF374151),
            fontSize = 13.sp
        )
    }
}
