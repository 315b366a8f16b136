package documents

/** What a looked-up document must be. */
enum class FileType {
    FILE, FOLDER, ANY
}
