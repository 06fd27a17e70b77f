package shop.agrix.pos.presentation.ui.billing

/**
 * Returns null for any category, so every chip shares one content type.
 */
internal object CategoryContentType : (String) -> Any? {
    override fun invoke(p1: String): Any? = null
}
