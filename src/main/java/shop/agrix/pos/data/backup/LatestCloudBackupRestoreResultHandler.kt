/*
 * Default callback for restoring the latest cloud backup; it discards any String.
 */
package shop.agrix.pos.data.backup

val LatestCloudBackupRestoreResultHandler: (String) -> Unit = {}
