package scan

/**
 * What the barcode scanner app returned: the code's contents, its format, raw bytes, orientation,
 * error correction level and the path of the scanned image. All are null when nothing was scanned.
 */
class ScanResult(
    @JvmField val contents: String?,
    @JvmField val formatName: String?,
    @JvmField val rawBytes: ByteArray?,
    @JvmField val orientation: Int?,
    @JvmField val errorCorrectionLevel: String?,
    @JvmField val imagePath: String?,
) {
    /** A scan that was cancelled or failed. */
    constructor() : this(null, null, null, null, null, null)
}
