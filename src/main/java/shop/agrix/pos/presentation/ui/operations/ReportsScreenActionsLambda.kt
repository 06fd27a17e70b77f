/*
 * Draws the action row shown for one bill in the reports screen: an optional Return button, a
 * Print button and a Close button. The class only holds a bill, two shared nullable bill states
 * and a Context. It hands each button an onClick handler object built from them. Return gets both
 * states, Print gets the bill and context, and Close gets only the viewing state.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import shop.agrix.pos.data.ShopBillModel

internal class ReportsScreenActionsLambda(
    private val bill: ShopBillModel,
    private val viewingBillState: MutableState<ShopBillModel?>,
    private val returningBillState: MutableState<ShopBillModel?>,
    private val context: Context,
) {
    /**
     * Being an operator composable, an instance is called like a function inside a composition.
     */
    @Composable
    operator fun invoke() {
        // The buttons sit 8dp apart and are aligned to the top.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Returns are only offered while the bill is not fully refunded
            if (bill.returnStatus != "FULLY_REFUNDED") {
                // This handler is built anew on every recomposition, unlike the remembered Close
                // handler.
                OutlinedButton(
                    onClick = ReportsScreenReturnClick(bill, viewingBillState, returningBillState),
                    shape = RoundedCornerShape(8.dp),
                    colors =
                        ButtonDefaults.outlinedButtonColors(
                            contentColor = Color(4292441862),
                        ),
                    border = BorderStroke(1.dp, Color(4294759245)),
                ) {
                    Text("Return")
                }
            }
            // Print is offered for every bill, whatever its return status.
            OutlinedButton(
                onClick = ReportsScreenViewClick(bill, context),
                shape = RoundedCornerShape(8.dp),
                colors =
                    ButtonDefaults.outlinedButtonColors(
                        contentColor = Color(4280669030),
                    ),
                border = BorderStroke(1.dp, Color(4287033260)),
            ) {
                Text("Print")
            }
            // A key-less remember keeps the first handler at this call site, so it stays tied to
            // the viewingBillState from the first composition.
            TextButton(
                onClick = remember { ReportsScreenDismiss(viewingBillState) },
            ) {
                Text("Close")
            }
        }
    }
}
