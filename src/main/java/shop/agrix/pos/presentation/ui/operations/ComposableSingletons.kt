/*
 * Holds the dialog's fixed labels and icons as stateless composable values. Each value is built
 * once, when the object is first accessed, so recomposition reuses the same lambda instances.
 * Values with a RowScope receiver can only be invoked inside a Row, such as a Material3 button's
 * content slot. The others take no receiver and fit plain composable slots.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Composable lambdas of the return/refund dialog that capture no state,
 * created once and shared.
 */
@Suppress("FunctionNaming", "LongMethod")
internal object ComposableSingletons {
  internal val lambda_1: @Composable () -> Unit =
    @Composable {
      // The white text is only readable on a container whose background contrasts with white.
      Text(
        "🟢 Print Thermal Receipt",
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        color = Color.White,
      )
    }

  internal val lambda_2: @Composable () -> Unit =
    @Composable {
      // The "Close" content description is what accessibility services announce, since the icon
      // has no visible text.
      Icon(
        Icons.Default.Close,
        "Close",
        tint = Color(0xFF64748B),
      )
    }

  internal val lambda_3: @Composable RowScope.() -> Unit =
    @Composable {
      Text("Back to Bills")
    }

  internal val lambda_4: @Composable () -> Unit =
    @Composable {
      // This is only the glyph; any decrement behaviour comes from the control that hosts it.
      Text("-", fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }

  internal val lambda_5: @Composable () -> Unit =
    @Composable {
      Text("+", fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }

  internal val lambda_6: @Composable () -> Unit =
    @Composable {
      Text("Remark / Notes (Optional)", fontSize = 12.sp)
    }

  internal val lambda_7: @Composable RowScope.() -> Unit =
    @Composable {
      Text(
        "Cancel",
        color = Color(0xFF64748B),
      )
    }

  internal val lambda_8: @Composable () -> Unit =
    @Composable {
      Text("Process Return", fontWeight = FontWeight.Bold)
    }

  internal val lambda_9: @Composable RowScope.() -> Unit =
    @Composable {
      Text("Success", fontSize = 20.sp, fontWeight = FontWeight.Black)
    }

  internal val lambda_10: @Composable RowScope.() -> Unit =
    @Composable {
      // The null content description keeps screen readers from announcing the icon, because the
      // "Print Note" text beside it already labels the button.
      Icon(
        Icons.Default.Print,
        null,
        modifier = Modifier.size(16.dp),
      )
      // This puts a 6dp gap between the 16dp icon and the label, laid out horizontally by the
      // RowScope receiver.
      Spacer(Modifier.width(6.dp))
      Text("Print Note", fontWeight = FontWeight.Bold)
    }

  internal val lambda_11: @Composable RowScope.() -> Unit =
    @Composable {
      Text("Done / View Bills", fontWeight = FontWeight.Bold)
    }
}
