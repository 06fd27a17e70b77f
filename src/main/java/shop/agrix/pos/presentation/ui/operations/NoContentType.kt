/*
 * Content-type function that returns null for every document, so all list items share one type.
 */
package shop.agrix.pos.presentation.ui.operations

import shop.agrix.pos.data.local.entity.DocumentEntity

object NoContentType : (DocumentEntity) -> Any? {
    override fun invoke(doc: DocumentEntity): Any? = null
}
