/*
 * Renders the crop picker entries inside a dropdown column: one entry per crop in
 * KendraDataStore.masterCrops, then a divider, then an entry for adding a new crop. The caller
 * owns all three states. Picking a crop writes selectedCrop and clears cropDropdownExpanded to
 * close the menu. The add entry sets showAddCropDialog and also closes the menu.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.presentation.ui.theme.AgrixDarkGreen
import shop.agrix.pos.presentation.ui.theme.AgrixGreen

/**
 * As a ColumnScope extension, it can only be called from column-scoped content, such as a
 * Material3 DropdownMenu's content lambda.
 */
@Composable
fun ColumnScope.cropDropdownMenuContent(
    selectedCrop: MutableState<String>,
    cropDropdownExpanded: MutableState<Boolean>,
    showAddCropDialog: MutableState<Boolean>
) {
    // The match is by plain string equality, so if the list held the same crop twice, both entries
    // would show bold with a check. An empty list leaves only the divider and the add entry.
    for (crop in KendraDataStore.masterCrops) {
        DropdownMenuItem(
            text = {
                Text(
                    text = crop,
                    color = AgrixColors.TextPrimary,
                    fontWeight = if (selectedCrop.value == crop) FontWeight.Bold else FontWeight.Normal
                )
            },
            onClick = {
                selectedCrop.value = crop
                cropDropdownExpanded.value = false
            },
            leadingIcon = { Text("🌾", fontSize = 14.sp) },
            // Check mark only on the currently selected crop
            trailingIcon = if (selectedCrop.value == crop) {
                { Icon(Icons.Default.Check, contentDescription = null, tint = AgrixColors.LeafGreen, modifier = Modifier.size(16.dp)) }
            } else null
        )
    }
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
    // Both state writes happen in one click, so the menu closes as the dialog flag turns on. The
    // caller is expected to show the dialog when that flag is set.
    DropdownMenuItem(
        text = {
            Text("+ Add New Crop", color = AgrixColors.AgrivioLime, fontWeight = FontWeight.Bold, fontSize = 13.sp)
        },
        onClick = { showAddCropDialog.value = true; cropDropdownExpanded.value = false },
        leadingIcon = {
            Icon(Icons.Default.Add, contentDescription = null, tint = AgrixColors.AgrivioLime, modifier = Modifier.size(16.dp))
        }
    )
}

// The colour names this menu uses, taken from the app theme.
private object AgrixColors {
    /**
     * This colour is a fixed literal, unlike the other two, which alias theme greens.
     */
    val TextPrimary = Color(0xFF111827)
    val LeafGreen = AgrixGreen
    val AgrivioLime = AgrixDarkGreen
}
