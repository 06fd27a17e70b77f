package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

/**
 * A screen's value and its setter seen as the MutableState holder that the pieces of this package
 * take: a read calls [read], a write calls [write].
 */
internal fun <T> holderOf(read: () -> T, write: (T) -> Unit = {}): MutableState<T> = object : MutableState<T> {
    override var value: T
        get() = read()
        set(newValue) = write(newValue)

    override fun component1(): T = read()
    override fun component2(): (T) -> Unit = write
}
