package shop.agrix.pos.presentation.ui.billing

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import shop.agrix.pos.presentation.ui.customers.FarmerModel

internal fun FarmerChipLabel(farmer: FarmerModel): @Composable () -> Unit = { Text(farmer.name) }
