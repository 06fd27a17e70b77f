/*
 * Renders a scrollable edit form for one inventory batch, meant to sit inside a dialog, with every
 * editable value held in MutableState objects the caller supplies. Each field writes keystrokes
 * straight back into its state, so the caller owns the draft values and can seed or read them
 * outside this class. The quick-expiry chips derive an expiry string from the MFD state. Save
 * turns the three numeric strings into Doubles and hands all six values to onConfirm. Close and
 * Cancel only call onDismiss, and Save does not call it, so closing after a save is up to whoever
 * supplies onConfirm.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate

/**
 * Holds the form's inputs as constructor fields so the composable body can be run by invoking the
 * object; batch is read only for its number in the title, and unit only for the stock label.
 */
internal class EditBatchDialogLambda(
    private val batch: BatchDetailModel,
    private val onDismiss: () -> Unit,
    private val batchNoState: MutableState<String>,
    private val mfdState: MutableState<String>,
    private val expState: MutableState<String>,
    private val mrpState: MutableState<String>,
    private val sellingState: MutableState<String>,
    private val stockState: MutableState<String>,
    private val unit: String,
    private val onConfirm: (String, String, String, Double, Double, Double) -> Unit
) {
    /**
     * Must run in a composable scope; apart from the remembered callbacks and the scroll state it
     * keeps no state of its own.
     */
    @Composable
    operator fun invoke() {
        // Vertical scroll keeps the whole form reachable on short screens or when the keyboard is
        // open.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Edit Batch #" + batch.batchNumber,
                    color = Color(0xFF111827),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            }
            // Remembered without keys, so this and the other field callbacks keep writing to the
            // state objects seen in the first composition; the same MutableState instances must be
            // passed on every recomposition.
            val onBatchNoChange = remember { { value: String -> batchNoState.value = value } }
            OutlinedTextField(
                value = batchNoState.value,
                onValueChange = onBatchNoChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Batch Number") },
                singleLine = true
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                val onMfdChange = remember { { value: String -> mfdState.value = value } }
                // Dates are kept as plain strings: whatever InventoryDatePickerField emits is
                // stored unchanged and later given to LocalDate.parse by the chips.
                InventoryDatePickerField("MFD", mfdState.value, onMfdChange, Modifier.weight(1f))
                val onExpChange = remember { { value: String -> expState.value = value } }
                InventoryDatePickerField("Expiry", expState.value, onExpChange, Modifier.weight(1f))
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Quick Expiry:",
                    color = Color(0xFF6B7280),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium
                )
                // Each pair is a chip label and the number of years that chip adds to the base
                // date.
                for ((chipLabel, years) in listOf("+1 Year" to 1, "+2 Years" to 2, "+3 Years" to 3)) {
                    // Keyed on years so each chip's lambda stays tied to its own offset; the MFD
                    // value is read when the chip is clicked, not when the lambda is created.
                    val onChipClick = remember(years) {
                        {
                            // Expiry = MFD (or today when MFD is not a valid date) plus the chosen years
                            val base = runCatching { LocalDate.parse(mfdState.value) }.getOrElse { LocalDate.now() }
                            // plusYears keeps the month and day, moving to the month's last valid
                            // day when needed, and toString gives ISO yyyy-MM-dd, so chip output
                            // is always in ISO form whatever the MFD field held.
                            expState.value = base.plusYears(years.toLong()).toString()
                        }
                    }
                    AssistChip(
                        onClick = onChipClick,
                        label = { Text(chipLabel) },
                        modifier = Modifier.height(26.dp),
                        colors = AssistChipDefaults.assistChipColors(
                            containerColor = Color(0xFFECFDF5),
                            labelColor = Color(0xFF047857)
                        ),
                        border = BorderStroke(1.dp, Color(0xFF10B981).copy(alpha = 0.3f))
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                val onMrpChange = remember { { value: String -> mrpState.value = value } }
                OutlinedTextField(
                    value = mrpState.value,
                    onValueChange = onMrpChange,
                    modifier = Modifier.weight(1f),
                    label = { Text("MRP") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
                val onSellingChange = remember { { value: String -> sellingState.value = value } }
                OutlinedTextField(
                    value = sellingState.value,
                    onValueChange = onSellingChange,
                    modifier = Modifier.weight(1f),
                    label = { Text("Selling Price") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
            }
            val onStockChange = remember { { value: String -> stockState.value = value } }
            // The label shows the unit passed in, for example "Stock (kg)" when unit is "kg".
            OutlinedTextField(
                value = stockState.value,
                onValueChange = onStockChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Stock ($unit)") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                // Cancel does not reset the states, so edited values remain in the caller's states
                // after onDismiss.
                TextButton(onClick = onDismiss) {
                    Text("Cancel")
                }
                Spacer(modifier = Modifier.width(8.dp))
                // Every state is read only on click, so the latest edits are sent even though the
                // lambda is cached; the keys rebuild it when the batch or the callback changes.
                val onSave = remember(batch, onConfirm) {
                    {
                        // A numeric field that cannot be parsed becomes 0.0: "12.5" gives 12.5,
                        // while an empty field or "12,5" gives 0.0, so a blank price is saved as
                        // zero rather than rejected; the batch number and dates are passed on
                        // without checks.
                        onConfirm(
                            batchNoState.value,
                            mfdState.value,
                            expState.value,
                            mrpState.value.toDoubleOrNull() ?: 0.0,
                            sellingState.value.toDoubleOrNull() ?: 0.0,
                            stockState.value.toDoubleOrNull() ?: 0.0
                        )
                    }
                }
                Button(
                    onClick = onSave,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF047857))
                ) {
                    Text("Save")
                }
            }
        }
    }
}
