/*
 * Builds a handler that appends a category to the shared list only when that exact string is not
 * already present.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.snapshots.SnapshotStateList

internal fun ProductsScreenCategoryAdd(
    masterCategories: SnapshotStateList<String>,
): (String) -> Unit = { newCat ->
    if (!masterCategories.contains(newCat)) {
        masterCategories.add(newCat)
    }
}
