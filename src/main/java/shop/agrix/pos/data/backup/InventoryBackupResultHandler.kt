package shop.agrix.pos.data.backup

// Default no-op progress callback for an inventory backup
val InventoryBackupResultHandler: (String) -> Unit = {}
