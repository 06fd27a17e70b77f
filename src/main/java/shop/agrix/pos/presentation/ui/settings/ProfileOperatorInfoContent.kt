/*
 * Renders the editable operator block of a profile card as a callable composable. Each of the four
 * OutlinedTextFields reads one caller-owned MutableState<String> and writes every edit straight
 * back to it. Because the holders live outside this class, other code reading them sees the typed
 * text, and recomposition redraws each field with the new value. The ColumnScope argument only
 * satisfies the function type and is never used.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Card content with the operator's name, shop name, mobile and email fields. */
internal class ProfileOperatorInfoContent(
    private val ownerName: MutableState<String>,
    private val shopName: MutableState<String>,
    private val mobile: MutableState<String>,
    private val email: MutableState<String>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // Adds 16 dp padding and 12 dp gaps, so the title and four fields stack evenly,
        // left-aligned.
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
            Text(text = "Kendra Operator Information", fontSize = 15.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1F2937))
            // Stores each edit unchanged, with no trimming or validation; without this write the
            // field would keep showing its old text.
            OutlinedTextField(value = ownerName.value, onValueChange = {
                val item = it
                ownerName.value = item
            }, label = { Text("Owner Name") }, leadingIcon = { Icon(Icons.Default.Person, contentDescription = null) }, modifier = Modifier.fillMaxWidth())
            // Same read-and-write pattern for the shop name. As with every icon here, the
            // description is null, so only the label names the field.
            OutlinedTextField(value = shopName.value, onValueChange = {
                val item = it
                shopName.value = item
            }, label = { Text("Shop Name") }, leadingIcon = { Icon(Icons.Default.Home, contentDescription = null) }, modifier = Modifier.fillMaxWidth())
            // Any string is accepted; nothing here limits the mobile number to digits or a length.
            OutlinedTextField(value = mobile.value, onValueChange = {
                val item = it
                mobile.value = item
            }, label = { Text("Mobile Number") }, leadingIcon = { Icon(Icons.Default.Phone, contentDescription = null) }, modifier = Modifier.fillMaxWidth())
            // The email is likewise stored without any format check.
            OutlinedTextField(value = email.value, onValueChange = {
                val item = it
                email.value = item
            }, label = { Text("Email") }, leadingIcon = { Icon(Icons.Default.Email, contentDescription = null) }, modifier = Modifier.fillMaxWidth())
        }
    }
}
