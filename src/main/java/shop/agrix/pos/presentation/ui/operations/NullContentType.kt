/*
 * A function object that maps any argument, including null, to null.
 */
package shop.agrix.pos.presentation.ui.operations

class NullContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
