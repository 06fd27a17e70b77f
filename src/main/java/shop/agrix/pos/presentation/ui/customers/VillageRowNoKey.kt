/*
 * Gives every village the same content type, null, whatever it is passed.
 */
package shop.agrix.pos.presentation.ui.customers

object VillageRowNoKey : Function1<Any, Any?> {
    override fun invoke(
        p1: Any
    ) : Any? = null
}
