/*
 * Default String callback for an inventory restore that ignores its argument.
 */
package shop.agrix.pos.data.backup

val InventoryRestoreResultHandler: (String) -> Unit = {}
