package shop.agrix.pos.presentation.ui.billing

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal fun CategoryLabel(cat: String, selectedCategory: MutableState<String>): @Composable () -> Unit = {
    Text(cat, fontSize = 12.sp, fontWeight = if (selectedCategory.value == cat) FontWeight.Bold else FontWeight.Normal)
}
