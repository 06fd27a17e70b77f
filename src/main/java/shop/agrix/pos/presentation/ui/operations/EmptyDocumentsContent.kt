/*
 * Renders the placeholder shown when there are no documents: a centered column with a folder icon,
 * a bold title, an explanatory line and an add button. The six MutableState parameters belong to
 * the caller and are never read here. They are only handed to prefillFertilizerDocument when the
 * button is clicked. That call writes a fertilizer license template into the form states and sets
 * the dialog flag to true.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun EmptyDocumentsContent(
    newDocCategory: MutableState<String>,
    newDocTitle: MutableState<String>,
    newDocNumber: MutableState<String>,
    newDocAuthority: MutableState<String>,
    newDocExpiry: MutableState<String>,
    showAddDialog: MutableState<Boolean>
) {
    // Items stack from the top and are centered horizontally. The 28dp padding applies inside
    // whatever container wraps this column.
    Column(
        modifier = Modifier.padding(28.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it and the title text carries the meaning.
        Icon(
            Icons.Default.Folder,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = Color(0xFF9CA3AF)
        )
        Spacer(Modifier.height(12.dp))
        Text(
            "No Statutory Documents",
            color = Color(0xFF1F2937),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "Add your Fertilizer, Pesticide, Seed dealer licenses, and GST certificates for safe local storage & renewal alerts.",
            color = Color(0xFF6B7280),
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(16.dp))

        // A click overwrites anything already held in the five form states, including emptying the
        // number field, before the dialog flag is raised.
        Button(
            onClick = {
                prefillFertilizerDocument(
                    newDocCategory = newDocCategory,
                    newDocTitle = newDocTitle,
                    newDocNumber = newDocNumber,
                    newDocAuthority = newDocAuthority,
                    newDocExpiry = newDocExpiry,
                    showAddDialog = showAddDialog
                )
            },
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF047857)
            )
        ) {
            AddDocumentButtonLabel()
        }
    }
}
