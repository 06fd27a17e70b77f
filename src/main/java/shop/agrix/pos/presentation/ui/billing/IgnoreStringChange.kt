/*
 * A change handler that ignores each new text, so any bound value stays unchanged.
 */
package shop.agrix.pos.presentation.ui.billing

private object IgnoreStringChange : Function1<String, Unit> {
    override fun invoke(value: String) = Unit
}
