/*
 * Key function that yields null for any item it is given.
 */
package shop.agrix.pos.presentation.ui.settings

internal object PrinterItemDefaultKey : (Any) -> Nothing? {
    override fun invoke(p1: Any): Nothing? = null
}
