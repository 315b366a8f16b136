package app.filecallback

import androidx.documentfile.provider.DocumentFile

/** What a copy or move of a media file into a folder reports. */
interface FileOpCallback {
    /** [file] is the new document. */
    fun onCompleted(file: Any)

    /** A file of that name is there already; the callback answers through [action]. */
    fun onConflict(destinationFile: DocumentFile, action: ConflictAction)

    fun onFailed(errorCode: FileOpErrorCode)

    enum class ConflictPolicy {
        /** Keep both: the new file gets a free name. */
        CREATE_NEW,
        REPLACE,
        SKIP
    }

    /** The answer to a conflict; SKIP until one is chosen. */
    class ConflictAction {
        var policy = ConflictPolicy.SKIP
            private set

        fun choose(policy: ConflictPolicy) {
            this.policy = policy
        }
    }

    enum class FileOpErrorCode {
        SOURCE_NOT_FOUND,
        CANNOT_CREATE_FILE,
        COPY_FAILED,
        CANCELED
    }
}
