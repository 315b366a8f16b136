package imageclear.data

/** A stored clean-up record, keyed by the file's path. */
interface VideoStorage {
    val path: String
}
