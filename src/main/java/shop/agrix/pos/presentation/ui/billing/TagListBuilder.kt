/*
 * Fills a lazy row with tappable chips, one per placeholder tag, each inserting its tag into the
 * shared template text. The tag list is rebuilt on each invoke. Each chip shows a short caption,
 * and a click always appends the brace-wrapped placeholder at the end of templateText, never at a
 * cursor position.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class TagListBuilder(
    private val templateText: MutableState<String>,
) : (androidx.compose.foundation.lazy.LazyListScope) -> Unit {
    override fun invoke(lazyRow: androidx.compose.foundation.lazy.LazyListScope) {
        // In each pair, the first string is what gets written into the template and the second is
        // the chip caption. List order sets chip order in the row.
        val tags: List<Pair<String, String>> = listOf(
            "{farmer_name}" to "Farmer",
            "{bill_no}" to "Bill #",
            "{crop_name}" to "Crop",
            "{farm_area}" to "Area",
            "{total_amount}" to "Total ₹",
            "{payment_mode}" to "Payment",
            "{paid_amount}" to "Paid ₹",
            "{balance_amount}" to "Udhar ₹",
            "{loyalty_points}" to "Loyalty +",
            "{bill_url}" to "Bill Link 🔗",
            "{shop_name}" to "Shop Name",
            "{shop_address}" to "Address"
        )
        lazyRow.items(tags) { (tag, label) ->
            androidx.compose.material3.Surface(
                modifier = Modifier.clickable {
                    // Append the tag, adding a space first unless the text already ends with a space or newline
                    templateText.value =
                        if (!templateText.value.endsWith(" ") &&
                            !templateText.value.endsWith("\n")
                        )
                            // Example: "Hello" becomes "Hello {bill_no}", while "Hello\n" becomes
                            // "Hello\n{bill_no}". Empty text does not end with a space, so it
                            // becomes " {bill_no}".
                            templateText.value + " $tag"
                        else templateText.value + tag
                },
                shape = RoundedCornerShape(6.dp),
                color = androidx.compose.ui.graphics.Color(0xFFF3F4F6),
                border = androidx.compose.foundation.BorderStroke(
                    1.dp,
                    androidx.compose.ui.graphics.Color(0xFFD1D5DB)
                )
            ) {
                // The caption is prefixed with a plus, for example "+ Farmer" for {farmer_name}.
                androidx.compose.material3.Text(
                    "+ $label",
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    color = androidx.compose.ui.graphics.Color(0xFF1E293B),
                    fontSize = 11.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Medium
                )
            }
        }
    }
}
