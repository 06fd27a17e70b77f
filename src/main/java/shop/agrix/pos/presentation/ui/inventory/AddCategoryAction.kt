/*
 * Adds a category name to the shared observable category list only when that exact name is not
 * already there, so duplicates are skipped.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class AddCategoryAction(
    private val masterCategories: SnapshotStateList<String>,
) : Function1<String, Unit> {
    override fun invoke(newCat: String) {
        if (!masterCategories.contains(newCat)) {
            masterCategories.add(newCat)
        }
    }
}
