package shop.agrix.pos.data.backup

import java.io.File

/**
 * Combined result of a full backup operation: the local backup step and the
 * Google Drive upload step, each with its own success flag and timestamp.
 */
data class FullBackupResult(
    /** true if the local backup file was created successfully. */
    val localSuccess: Boolean,
    
    /** The local backup file, if localSuccess is true. */
    val localFile: File? = null,
    
    /** Human-readable timestamp of the local backup. */
    val localTime: String? = null,

    /** true if the backup was uploaded to Google Drive successfully. */
    val driveSuccess: Boolean = false,
    
    /** Human-readable timestamp of the Drive upload. */
    val driveTime: String? = null,

    /** Byte size of the backup file. */
    val sizeBytes: Long = 0,

    /** The shop this backup belongs to. */
    val shopId: String = "",
    val shopName: String = "",

    /** The Google Drive folder used. */
    val driveFolderName: String = "",

    /** Human-readable summary line. */
    val errorMessage: String? = null
)
