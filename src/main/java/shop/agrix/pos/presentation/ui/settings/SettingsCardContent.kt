/*
 * Draws the body of the settings security card: a header row, then three clickable list rows for
 * profile editing, subscription and update checks. The card keeps no state of its own. Each row
 * only calls the matching callback supplied by the caller, so navigation and update logic live
 * outside this code.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Content of the security & session card on the settings screen.
@Composable
fun ColumnScope.AppSecurityCard(
    onNavigateToProfile: () -> Unit,
    onNavigateToSubscription: () -> Unit,
    onCheckUpdate: () -> Unit
) {
        // The 16 dp padding wraps the whole body, so the header and every list row share one
        // inset.
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null content description marks the icon as decorative, so screen readers skip
                // it and read the title text instead.
                Icon(Icons.Default.Security, contentDescription = null, tint = Color(0xFF047857))
                Spacer(modifier = Modifier.width(8.dp))
                Text("Security & Session", fontWeight = FontWeight.Bold, fontSize = 16.sp, color = Color(0xFF111827))
            }
            // An 8 dp gap separates the header from the first list row.
            Spacer(modifier = Modifier.height(8.dp))

            // The clickable modifier makes the whole row the tap target, not just the trailing
            // arrow.
            ListItem(
                headlineContent = { Text("Edit Profile", fontWeight = FontWeight.Medium) },
                supportingContent = { Text("Update your name and secure password", style = MaterialTheme.typography.bodySmall) },
                trailingContent = { Icon(Icons.Default.KeyboardArrowRight, contentDescription = null) },
                modifier = Modifier.clickable { onNavigateToProfile() }
            )

            // This row has the same structure as the profile row and differs only in its text and
            // callback.
            ListItem(
                headlineContent = { Text("App Subscription", fontWeight = FontWeight.Medium) },
                supportingContent = { Text("Manage billing and server sync", style = MaterialTheme.typography.bodySmall) },
                trailingContent = { Icon(Icons.Default.KeyboardArrowRight, contentDescription = null) },
                modifier = Modifier.clickable { onNavigateToSubscription() }
            )

            // Only this row adds a leading icon and a bold, tinted title, which sets the update
            // check apart; the icon and the title share one colour value.
            ListItem(
                headlineContent = { Text("Update Management", fontWeight = FontWeight.Bold, color = Color(0xFF0277BD)) },
                supportingContent = { Text("Check if a new APK version exists", style = MaterialTheme.typography.bodySmall) },
                leadingContent = { Icon(Icons.Default.Refresh, contentDescription = null, tint = Color(0xFF0277BD)) },
                trailingContent = { Icon(Icons.Default.KeyboardArrowRight, contentDescription = null) },
                modifier = Modifier.clickable { onCheckUpdate() }
            )
        }
}
