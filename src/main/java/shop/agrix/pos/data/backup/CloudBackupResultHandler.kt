package shop.agrix.pos.data.backup

// Default no-op progress callback for a cloud backup
val CloudBackupResultHandler: (String) -> Unit = {}
