/*
 * Composable label that shows one crop name after a seedling emoji, in 11sp text with small
 * padding; callers create it with the crop and invoke it inside composition.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class CropLabel(
    private val crop: String
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        Text(
            text = "🌱 $crop",
            fontSize = 11.sp,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color(0xFF374151)
        )
    }
}
