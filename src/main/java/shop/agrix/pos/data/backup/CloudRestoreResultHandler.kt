/*
 * Default String callback for a cloud restore that does nothing.
 */
package shop.agrix.pos.data.backup

val CloudRestoreResultHandler: (String) -> Unit = {}
