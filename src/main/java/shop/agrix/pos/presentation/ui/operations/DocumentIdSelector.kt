/*
 * Returns the id of the given document entity.
 */
package shop.agrix.pos.presentation.ui.operations

import shop.agrix.pos.data.local.entity.DocumentEntity

fun DocumentIdSelector(it: DocumentEntity) = it.id
