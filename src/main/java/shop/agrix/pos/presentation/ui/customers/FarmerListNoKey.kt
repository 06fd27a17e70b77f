/*
 * Returns null for every item, whatever item it is given.
 */
package shop.agrix.pos.presentation.ui.customers

object FarmerListNoKey : Function1<Any, Any?> {
    override fun invoke(p1: Any): Any? = null
}
