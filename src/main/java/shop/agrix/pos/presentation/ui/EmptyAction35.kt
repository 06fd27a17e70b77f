package shop.agrix.pos.presentation.ui

/**
 * Extracted no-op callback.
 */
internal object EmptyAction35 : () -> Unit {
    /**
     * Does nothing; a single shared object serves every caller that needs a no-op.
     */
    override fun invoke() {}
}
