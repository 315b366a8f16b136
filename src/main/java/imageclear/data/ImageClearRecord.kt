package imageclear.data

/** A stored clean-up record, keyed by the file's path. */
interface ImageClearRecord {
    val path: String
}
