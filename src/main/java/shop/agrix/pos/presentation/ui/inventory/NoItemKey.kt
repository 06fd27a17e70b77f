/*
 * Key function that ignores its argument and always returns null.
 */
package shop.agrix.pos.presentation.ui.inventory

private object NoItemKey : Function1<Any?, Any?> {
                override fun invoke(p1: Any?): Any? = null
            }
