/*
 * Draws the shop profile and location part of the registration card as one Compose column, with
 * every input bound to a MutableState supplied by the caller. Typing writes straight back into
 * those states, so the caller's copies always match the screen. The location button passes the
 * context, permission launcher, coroutine scope, isLocating and the five address-related states
 * plus locationDetectedText to LocationPermissionRequest. Whatever that handler writes into them
 * shows up in the same fields on the next recomposition. No state is created here: the caller owns
 * and keeps every value and the launcher.
 */
package shop.agrix.pos.presentation.ui.auth

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/**
 * Declared on ColumnScope, so it can only be called from inside a Column. The weight modifiers
 * used below come from the inner Rows' RowScope, not from this receiver. It returns Unit and reads
 * every displayed value from a parameter. A change from either typing or the location handler
 * therefore triggers a redraw through the same MutableState objects.
 */
@Composable
internal fun ColumnScope.RegistrationCardContent(
    shopName: MutableState<String>,
    context: Context,
    locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    coroutineScope: CoroutineScope,
    isLocating: MutableState<Boolean>,
    address: MutableState<String>,
    villageOrCity: MutableState<String>,
    district: MutableState<String>,
    state: MutableState<String>,
    pincode: MutableState<String>,
    locationDetectedText: MutableState<String?>,
    fertLicense: MutableState<String>,
    seedLicense: MutableState<String>,
    gstin: MutableState<String>
) {
    // This inner column spaces its children 10 dp apart and adds 14 dp of padding on every side.
    // The outer ColumnScope only decides where this column itself is placed, not how its children
    // are spaced.
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.padding(14.dp)
    ) {
        // The heading is fixed text and is not bound to any state.
        Text(
            text = "2. Kendra Profile & Location",
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF1E293B)
        )
        // Each keystroke replaces shopName.value with the full new text, with no trimming or
        // validation. An empty value is allowed and brings back the placeholder. singleLine keeps
        // Enter from inserting a line break.
        OutlinedTextField(
            value = shopName.value,
            onValueChange = { shopName.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("\u09a6\u09cb\u0995\u09be\u09a8\u09c7\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u09b7\u09cd\u09a0\u09be\u09a8\u09c7\u09b0 \u09a8\u09be\u09ae (Shop Name) \u09aa\u09cd\u09b0\u09be\u0987\u09ad\u09c7\u099f/\u09e1\u09bf\u09b2\u09be\u09b0\u09b6\u09bf\u09aa \u09b9\u09b2\u09c7 \u09b2\u09bf\u0996\u09c1\u09a8") },
            placeholder = { Text("\u09e1. \u0987\u09ae\u0989 \u09ae\u09bf\u09dc \u09eb.\u09a8\u0982 \u0997\u09c7\u099f, \u09aa\u09cd\u09b0\u09be\u09a3\u09c0 \u0993\u09b7\u09c1\u09a7 \u09ad\u09be\u09a8\u09cd\u09a1\u09be\u09b0") },
            leadingIcon = {
                Icon(
                    Icons.Default.Storefront,
                    null,
                    tint = Color(0xFF2E7D32),
                    modifier = Modifier.size(18.dp)
                )
            },
            singleLine = true
        )
        // SpaceBetween pins the heading to the left edge and the button to the right edge across
        // the full width, however long the heading text is.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                text = "Shop Address & Coordinates",
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color(0xFF475569)
            )
            // LocationPermissionRequest is built on every recomposition and becomes
            // onClick. isLocating is passed to both the handler and the button content, so
            // the label follows the same state the handler receives.
            Button(
                onClick = LocationPermissionRequest(
                    context,
                    locationPermissionLauncher,
                    coroutineScope,
                    isLocating,
                    address,
                    villageOrCity,
                    district,
                    state,
                    pincode,
                    locationDetectedText
                ),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF059669)),
                modifier = Modifier.height(34.dp),
                shape = RoundedCornerShape(6.dp),
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
                content = { LocationButtonContent(isLocating)(this) }
            )
        }
        // Shown only once a location has been detected
        if (locationDetectedText.value != null) {
            // The ?: "" only satisfies the String parameter type. Visibility is decided by the
            // null check that wraps this Text.
            Text(
                text = locationDetectedText.value ?: "",
                fontSize = 11.sp,
                color = Color(0xFF059669),
                fontWeight = FontWeight.SemiBold
            )
        }
        // minLines 2 and maxLines 3 keep the address box between two and three lines tall. Longer
        // text scrolls inside the field instead of making it taller. Unlike the other fields, the
        // address may contain line breaks.
        OutlinedTextField(
            value = address.value,
            onValueChange = { address.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("\u09aa\u09cd\u09b0\u09a4\u09bf\u09b7\u09cd\u09a0\u09be\u09a8\u09c7\u09b0 \u09a0\u09bf\u0995\u09be\u09a8\u09be (House, Road, Landmark)") },
            placeholder = { Text("\u09c7\u09e8\u09a8\u09f0/\u09ab \u09aa\u09cd\u09b0\u09be\u09a3\u09c0 \u09ad\u09be\u09a8\u09cd\u09a1\u09be\u09b0, \u09a8\u09ac\u09be\u09ac\u09aa\u09c1\u09b0 \u09ac\u09bf\u09aa\u09a3\u09bf \u09b8\u09cb\u09ab\u09a4\u09bf\u09af\u09bc\u09be") },
            leadingIcon = {
                Icon(Icons.Default.Home, null, tint = Color(0xFF757575), modifier = Modifier.size(18.dp))
            },
            maxLines = 3,
            minLines = 2
        )
        // Both fields in each of these Rows get weight 1f, so they split the width left after the
        // 8 dp gap equally. For example, a 300 dp row gives each field (300 - 8) / 2 = 146 dp. Top
        // alignment keeps the labels level even if one field's height changes.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth()
        ) {
            // This field, district, state and pincode receive the same state objects that were
            // passed to LocationPermissionRequest. Values written by that handler appear here, and
            // the user can still overwrite them by hand.
            OutlinedTextField(
                value = villageOrCity.value,
                onValueChange = { villageOrCity.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("\u0997\u09cd\u09b0\u09be\u09ae / \u09b6\u09b9\u09b0") },
                placeholder = { Text("\u0993\u09b7\u09c1\u09a7\u0997\u09b0 / \u09ac\u09b0\u09c7\u09a8\u09cd\u09a6\u09cd\u09b0\u0997\u09b0") },
                singleLine = true
            )
            // Unlike its neighbour, district has a label but no placeholder, so an empty value
            // shows only the label.
            OutlinedTextField(
                value = district.value,
                onValueChange = { district.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("\u099c\u09c7\u09b2\u09be") },
                singleLine = true
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The state field is bound to the parameter named state, which is a
            // MutableState<String>, not Compose state created here.
            OutlinedTextField(
                value = state.value,
                onValueChange = { state.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("\u09b0\u09be\u099c\u09cd\u09af") },
                singleLine = true
            )
            // KeyboardType.Number only picks the on-screen keyboard. onValueChange still stores
            // any text, including pasted letters or extra digits, because no length or digit check
            // is made here.
            OutlinedTextField(
                value = pincode.value,
                onValueChange = { pincode.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("\u09aa\u09bf\u09a8\u0995\u09cb\u09a1") },
                placeholder = { Text("\u09ec\u09e6\u09e8\u09e9\u09e6\u09e8") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
        }
        // The two licence fields share this row with equal weight. Both use the default keyboard
        // and store whatever text is entered.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth()
        ) {
            OutlinedTextField(
                value = fertLicense.value,
                onValueChange = { fertLicense.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("\u09b8\u09be\u09b0 \u09b2\u09be\u0987\u09b8\u09c7\u09a8\u09cd\u09b8") },
                placeholder = { Text("\u09eb\u09ee\u09e8\u09ee/\u09e8\u09e6\u09e8\u09eb") },
                singleLine = true
            )
            OutlinedTextField(
                value = seedLicense.value,
                onValueChange = { seedLicense.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("\u09ac\u09c0\u099c \u09b2\u09be\u0987\u09b8\u09c7\u09a8\u09cd\u09b8") },
                placeholder = { Text("\u09e9\u09e7\u09e7\u09e6/\u09e8\u09e6\u09e8\u09eb") },
                singleLine = true
            )
        }
        // The GSTIN field takes the full width and writes its text unchanged. This composable
        // makes no length or format check on it, so any rule has to be enforced wherever
        // gstin.value is read.
        OutlinedTextField(
            value = gstin.value,
            onValueChange = { gstin.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("\u099c\u09bf\u09b8\u09bf\u099f\u09bf \u09b0\u09c7\u099c\u09bf\u09b8\u09cd\u099f\u09cd\u09b0\u09c7\u09b6\u09a8 \u09a8\u09ae\u09cd\u09ac\u09b0 (GSTIN - \u09ee \u09a1\u09bf\u099c\u09bf\u099f)") },
            placeholder = { Text("\u09ee-\u09a1\u09bf\u099c\u09bf\u099f GSTIN \u09b2\u09bf\u0996\u09c1\u09a8 (\u0985\u09aa\u09b6\u09a8\u09be\u09b2\u09cd\u09aa\u09c7\u099f\u09be\u09b0\u09c7\u09b0 \u099c\u09a8\u09cd\u09af\u09c7)") },
            singleLine = true
        )
    }
}
