/*
 * Draws the farmer and crop entry block of a billing screen, with every piece of input state held
 * in MutableState holders owned by the caller and passed in. A mobile-number field drives which
 * panels appear. These are the first three caller-supplied matches, a card for the chosen farmer,
 * a name and village form once ten digits are typed with nobody chosen, and a strip of every
 * stored farmer while the number is blank. Picking a farmer writes the phone, first crop and land
 * area back into shared state. The crop dropdown reads the store's master crop list, and its last
 * entry raises the caller's add-crop dialog flag.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.presentation.ui.customers.FarmerModel

/**
 * Each of these small readers just returns the holder's current value; reading it inside the
 * composable subscribes that composition to later writes, so the panels below redraw when any of
 * the holders change.
 */
private fun selectedCropOfSafe(
    selectedCropState: androidx.compose.runtime.MutableState<String>
): String = selectedCropState.value

private fun isCropDropdownExpandedOfSafe(
    cropDropdownExpandedState: androidx.compose.runtime.MutableState<Boolean>
): Boolean = cropDropdownExpandedState.value

private fun farmAreaTextOfSafe(
    farmAreaTextState: androidx.compose.runtime.MutableState<String>
): String = farmAreaTextState.value

private fun farmerMobileQueryOfSafe(
    farmerMobileQueryState: androidx.compose.runtime.MutableState<String>
): String = farmerMobileQueryState.value

private fun selectedFarmerOfSafe(
    selectedFarmerState: androidx.compose.runtime.MutableState<FarmerModel?>
): FarmerModel? = selectedFarmerState.value

private fun isNewFarmerModeOfSafe(
    isNewFarmerModeState: androidx.compose.runtime.MutableState<Boolean>
): Boolean = isNewFarmerModeState.value

/**
 * The ColumnScope receiver means this can only be called from inside a Column. matchingFarmers is
 * taken as given and is never filtered here. The other parameters are read and written in place,
 * so the caller sees every change without callbacks.
 */
@Composable
internal fun ColumnScope.FarmerSectionContent(
    matchingFarmers: List<FarmerModel>,
    selectedFarmerState: MutableState<FarmerModel?>,
    isNewFarmerModeState: MutableState<Boolean>,
    farmerMobileQueryState: MutableState<String>,
    newFarmerNameState: MutableState<String>,
    newFarmerVillageState: MutableState<String>,
    selectedCropState: MutableState<String>,
    farmAreaTextState: MutableState<String>,
    cropDropdownExpandedState: MutableState<Boolean>,
    showAddCropDialogState: MutableState<Boolean>
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight of 1f lets the title row take all spare width, which pushes the Clear
            // chip to the far end of the header.
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                Text("👤", fontSize = 18.sp)
                Spacer(Modifier.width(6.dp))
                Text(
                    "Farmer Details",
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.sp,
                    color = Color(0xFF111827)
                )
                Spacer(Modifier.width(4.dp))
                Text("(शेतकरी)", fontSize = 12.sp, color = Color(0xFF6B7280))
            }

            // The Clear chip appears only once there is something to undo, either a chosen farmer
            // or new-farmer mode.
            if (selectedFarmerOfSafe(selectedFarmerState) != null || isNewFarmerModeOfSafe(isNewFarmerModeState)) {
                Surface(
                    modifier = Modifier.clickable {
                        // This resets the farmer identity fields and the typed number, but the
                        // selected crop and land area keep whatever values they held.
                        selectedFarmerState.value = null
                        isNewFarmerModeState.value = false
                        farmerMobileQueryState.value = ""
                        newFarmerNameState.value = ""
                        newFarmerVillageState.value = ""
                    },
                    shape = RoundedCornerShape(6.dp),
                    color = Color(0xFFFEE2E2)
                ) {
                    Text("✕ Clear", fontSize = 11.sp, color = Color(0xFFE65100), modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp))
                }
            }
        }

        Text("Enter mobile number to search database or add new farmer.", fontSize = 12.sp, color = Color(0xFF6B7280))
        Spacer(Modifier.height(10.dp))

        // Input is cut down to digits and capped at ten, so pasting "+91 98765-43210" stores
        // "9198765432". A chosen farmer stays selected only while its phone equals the new digits
        // exactly. Any edit that changes the number therefore drops the selection, and the match
        // list and new-farmer panel can show again.
        OutlinedTextField(
            value = farmerMobileQueryOfSafe(farmerMobileQueryState),
            onValueChange = { newValue ->
                val digitsOnly = newValue.filter { it.isDigit() }.take(10)
                farmerMobileQueryState.value = digitsOnly
                if (selectedFarmerOfSafe(selectedFarmerState)?.phone != digitsOnly) selectedFarmerState.value = null
                if (digitsOnly.length < 10 && isNewFarmerModeOfSafe(isNewFarmerModeState)) {
                    // Once the number falls below ten digits, new-farmer mode is dropped. The crop
                    // and area picked for that would-be farmer are wiped with it, so they cannot
                    // carry over to a different number.
                    isNewFarmerModeState.value = false
                    selectedCropState.value = ""
                    farmAreaTextState.value = ""
                }
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Farmer Mobile Number *") },
            placeholder = { Text("Type mobile number (10 digits)") },
            leadingIcon = { Icon(Icons.Default.Phone, null, tint = Color(0xFF3F51B5)) },
            trailingIcon = {
                if (farmerMobileQueryOfSafe(farmerMobileQueryState).isNotEmpty()) {
                    // The trailing clear button is drawn only when there is text to clear. It
                    // resets the same five holders as the header chip, so crop and area again
                    // survive.
                    IconButton(onClick = {
                        farmerMobileQueryState.value = ""
                        selectedFarmerState.value = null
                        isNewFarmerModeState.value = false
                        newFarmerNameState.value = ""
                        newFarmerVillageState.value = ""
                    }) {
                        Icon(Icons.Default.Clear, contentDescription = "Clear")
                    }
                }
            },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            shape = RoundedCornerShape(10.dp)
        )

        // Matches are offered only while nobody is chosen and new-farmer mode is off. This list
        // and the new-farmer panel can appear together when a ten-digit number still has matches.
        if (selectedFarmerOfSafe(selectedFarmerState) == null && !isNewFarmerModeOfSafe(isNewFarmerModeState) && matchingFarmers.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Matches in database (${matchingFarmers.size}):",
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color(0xFF047857)
            )
            Spacer(Modifier.height(4.dp))
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // The heading counts the full list, but only three cards are drawn. With five
                // matches, it reads "Matches in database (5):" and shows the first three.
                matchingFarmers.take(3).forEach { farmer ->
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Tapping a match copies the farmer's phone into the query so that
                                // the phone-equality check above keeps the selection. The first
                                // primary crop, or an empty string, becomes the crop. A land value
                                // above zero is written as text, for example 1.5 becomes "1.5",
                                // while 0.0 leaves the field empty so its placeholder shows.
                                selectedFarmerState.value = farmer
                                farmerMobileQueryState.value = farmer.phone
                                isNewFarmerModeState.value = false
                                selectedCropState.value = farmer.primaryCrops.firstOrNull().orEmpty()
                                farmAreaTextState.value = if (farmer.landAcres > 0.0) farmer.landAcres.toString() else ""
                            },
                        shape = RoundedCornerShape(8.dp),
                        color = Color(0xFFF0FDF4),
                        border = BorderStroke(1.dp, Color(0xFF86EFAC))
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(farmer.name, fontWeight = FontWeight.Bold, fontSize = 13.sp, color = Color(0xFF1B5E20))
                                Text(farmer.phone, fontSize = 11.sp, color = Color(0xFF388E3C))
                                // The summary line falls back to "Crop not set" when there are no
                                // crops and "Area not set" when land is zero or less. The same
                                // stored number is labelled in गुंठा here and in the area field
                                // below.
                                Text(
                                    text = "${farmer.primaryCrops.firstOrNull() ?: "Crop not set"} • ${if (farmer.landAcres > 0.0) "${farmer.landAcres} गुंठा" else "Area not set"}",
                                    fontSize = 10.sp,
                                    color = Color(0xFF2E7D32)
                                )
                            }
                            Text("Select", fontSize = 11.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF6A1B9A))
                        }
                    }
                }
            }
        }

        // The second read repeats the null check just made in the same pass, which is what makes
        // the non-null assertion on the next line hold.
        if (selectedFarmerOfSafe(selectedFarmerState) != null) {
            val farmer = selectedFarmerOfSafe(selectedFarmerState)!!
            Spacer(Modifier.height(10.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                color = Color(0xFFF0FDF4),
                border = BorderStroke(1.5.dp, Color(0xFF34D399))
            ) {
                Column(modifier = Modifier.padding(10.dp)) {
                    Text("${farmer.name} • ${farmer.phone}", fontWeight = FontWeight.Bold, fontSize = 13.sp, color = Color(0xFF1B5E20))
                    Text("Crop: ${farmer.primaryCrops.firstOrNull() ?: "Not set"}", fontSize = 11.sp, color = Color(0xFF2E7D32))
                    // LoyaltyPointsLabel receives the whole farmer model and fills the last row of
                    // the chosen-farmer card.
                    LoyaltyPointsLabel(farmer)
                }
            }
        }

        // The form shows in new-farmer mode, or whenever exactly ten digits are typed and no
        // farmer is chosen. For example, "9876543210" with no selection opens it, and deleting one
        // digit hides it again.
        if (isNewFarmerModeOfSafe(isNewFarmerModeState) || (farmerMobileQueryOfSafe(farmerMobileQueryState).length == 10 && selectedFarmerOfSafe(selectedFarmerState) == null)) {
            Spacer(Modifier.height(10.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                color = Color(0xFFFFFBEB),
                border = BorderStroke(1.dp, Color(0xFFFCD34D))
            ) {
                Column(modifier = Modifier.padding(10.dp)) {
                    Text("New farmer info", fontWeight = FontWeight.SemiBold, fontSize = 12.sp, color = Color(0xFFE65100))
                    Spacer(Modifier.height(8.dp))
                    // The name field writes every keystroke straight to its holder with no
                    // trimming. Its Next action moves focus on to the village field.
                    OutlinedTextField(
                        value = newFarmerNameState.value,
                        onValueChange = { newFarmerNameState.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Farmer Name *") },
                        leadingIcon = { Icon(Icons.Default.PersonAdd, null, tint = Color(0xFFE65100), modifier = Modifier.size(18.dp)) },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                        shape = RoundedCornerShape(8.dp)
                    )
                    Spacer(Modifier.height(8.dp))
                    // The village is labelled optional and is stored as typed. Done closes the
                    // keyboard, since this is the last field of the form.
                    OutlinedTextField(
                        value = newFarmerVillageState.value,
                        onValueChange = { newFarmerVillageState.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Village (optional)") },
                        leadingIcon = { Icon(Icons.Default.Home, null, tint = Color(0xFFE65100), modifier = Modifier.size(18.dp)) },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        shape = RoundedCornerShape(8.dp)
                    )
                }
            }
        }

        // The browse strip is offered only when the number field is blank, nobody is chosen and
        // new-farmer mode is off. Any pick fills the query, so the strip disappears as soon as it
        // is used.
        if (selectedFarmerOfSafe(selectedFarmerState) == null && !isNewFarmerModeOfSafe(isNewFarmerModeState) && farmerMobileQueryOfSafe(farmerMobileQueryState).isBlank()) {
            Spacer(Modifier.height(8.dp))
            Text("Or pick existing farmer from database:", fontSize = 11.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF4B5563))
            Spacer(Modifier.height(4.dp))
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The strip lists every farmer in KendraDataStore.farmers, read at composition
                // time. No key is passed, so items are tracked by position.
                items(KendraDataStore.farmers) { farmer ->
                    Surface(
                        modifier = Modifier.clickable {
                            // This pick mirrors the match-card pick. It leaves new-farmer mode
                            // alone because the strip is only visible when that mode is already
                            // off.
                            selectedFarmerState.value = farmer
                            farmerMobileQueryState.value = farmer.phone
                            selectedCropState.value = farmer.primaryCrops.firstOrNull() ?: ""
                            farmAreaTextState.value = if (farmer.landAcres > 0.0) farmer.landAcres.toString() else ""
                        },
                        shape = RoundedCornerShape(6.dp),
                        color = if (selectedFarmerOfSafe(selectedFarmerState)?.id == farmer.id) Color(0xFF1A237E) else Color(0xFFE8EAF6)
                    ) {
                        Text(farmer.name, fontSize = 11.sp, fontWeight = FontWeight.Medium, color = if (selectedFarmerOfSafe(selectedFarmerState)?.id == farmer.id) Color.White else Color(0xFF1A237E), modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp))
                    }
                }
            }
        }

        Spacer(Modifier.height(16.dp))
        // The crop and land-area inputs below are shown in every state, whether or not a farmer is
        // chosen.
        Text("🌱 Select Crop (पीक निवडा) *", fontWeight = FontWeight.Bold, fontSize = 14.sp, color = Color(0xFF111827))
        Text("Select from dropdown or add new crop using the last option.", fontSize = 11.sp, color = Color(0xFF6B7280))
        Spacer(Modifier.height(8.dp))

        // The field, a tap overlay and the menu share one Box. The overlay can then cover the
        // field exactly, and the menu opens anchored to it.
        Box(modifier = Modifier.fillMaxWidth()) {
            // The field is read-only and ignores edits, so the crop can change only through a menu
            // item or a farmer pick. The arrow icon toggles the menu and flips between up and down
            // to match its state.
            OutlinedTextField(
                value = selectedCropOfSafe(selectedCropState),
                onValueChange = {},
                modifier = Modifier.fillMaxWidth(),
                label = { Text("पिक नाव *") },
                trailingIcon = { IconButton(onClick = { cropDropdownExpandedState.value = !isCropDropdownExpandedOfSafe(cropDropdownExpandedState) }) { Icon(if (isCropDropdownExpandedOfSafe(cropDropdownExpandedState)) Icons.Default.ArrowDropUp else Icons.Default.ArrowDropDown, null) } },
                readOnly = true,
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Color(0xFF047857),
                    unfocusedBorderColor = Color(0xFFD1D5DB)
                )
            )
            // Transparent overlay so a tap anywhere on the read-only field opens the menu
            Box(modifier = Modifier.matchParentSize().clickable { cropDropdownExpandedState.value = true })
            // The menu is driven entirely by the shared expanded flag. Dismissing it by tapping
            // outside sets the flag back to false, and its width is 90 percent of the space
            // available.
            DropdownMenu(expanded = isCropDropdownExpandedOfSafe(cropDropdownExpandedState), onDismissRequest = { cropDropdownExpandedState.value = false }, modifier = Modifier.fillMaxWidth(0.9f)) {
                // The menu shows one item per entry in KendraDataStore.masterCrops, in stored
                // order. Choosing one stores that exact string as the crop and closes the menu.
                KendraDataStore.masterCrops.forEach { crop ->
                    DropdownMenuItem(text = { Text(crop) }, onClick = {
                        selectedCropState.value = crop
                        cropDropdownExpandedState.value = false
                    })
                }
                // A divider separates the fixed crop list from the action entry, which always sits
                // last.
                HorizontalDivider()
                // This entry closes the menu before raising the dialog flag, so the two never show
                // at once. The dialog itself is not drawn in this function.
                DropdownMenuItem(
                    text = { Text("➕ Add New Crop to Inventory", color = Color(0xFF2E7D32), fontWeight = FontWeight.Bold) },
                    onClick = {
                        cropDropdownExpandedState.value = false
                        showAddCropDialogState.value = true
                    }
                )
            }
        }
        Spacer(Modifier.height(14.dp))

        // Area text is stored exactly as typed, with no filtering or parsing. The decimal keyboard
        // is only a hint, so any reader of farmAreaTextState has to cope with text that is not a
        // number.
        OutlinedTextField(
            value = farmAreaTextOfSafe(farmAreaTextState),
            onValueChange = { farmAreaTextState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Land Area (गुंठा) *") },
            placeholder = { Text("e.g. 1.5") },
            leadingIcon = { Icon(Icons.Default.LocationOn, null, tint = Color(0xFF6A1B9A)) },
            suffix = { Text("गुंठा", fontSize = 11.sp, modifier = Modifier.padding(end = 4.dp)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            shape = RoundedCornerShape(10.dp)
        )
    }
}
