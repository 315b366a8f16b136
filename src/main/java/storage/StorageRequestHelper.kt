package storage

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity

/**
 * The host activity's side of the storage operations: it opens the folder picker and takes the
 * picked tree's permission for good, and asks the user to let the app change media files; the
 * results go to the callbacks set before each request.
 */
class StorageRequestHelper(private val activity: FragmentActivity, savedInstanceState: Bundle?) {
    private var onFolderSelected: ((Int, DocumentFile?) -> Unit)? = null
    private var mediaWritePermCallback: ((Boolean) -> Unit)? = null
    private var requestCode = savedInstanceState?.getInt(KEY_REQUEST_CODE, FOLDER_PICKER) ?: FOLDER_PICKER
    private val folderPicker: ActivityResultLauncher<Uri?> = activity.activityResultRegistry
        .register("$KEY_PREFIX.folder", ActivityResultContracts.OpenDocumentTree()) { uri ->
            val folder = uri?.let {
                activity.contentResolver.takePersistableUriPermission(it,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                DocumentFile.fromTreeUri(activity, it)
            }
            onFolderSelected?.invoke(requestCode, folder)
        }
    private val writeRequest: ActivityResultLauncher<IntentSenderRequest> = activity.activityResultRegistry
        .register("$KEY_PREFIX.write", ActivityResultContracts.StartIntentSenderForResult()) {
            mediaWritePermCallback?.invoke(it.resultCode == Activity.RESULT_OK)
        }

    fun setOnFolderSelected(callback: ((requestCode: Int, folder: DocumentFile?) -> Unit)?) {
        onFolderSelected = callback
    }

    fun setMediaWritePermCallback(callback: ((granted: Boolean) -> Unit)?) {
        mediaWritePermCallback = callback
    }

    /** Opens the folder picker at [initialUri]; [onOpened] runs once it is open. */
    fun openFolderPicker(initialUri: Uri? = null, onOpened: (() -> Unit)? = null) {
        requestCode = FOLDER_PICKER
        folderPicker.launch(initialUri)
        onOpened?.invoke()
    }

    fun requestMediaWritePerm(uris: Collection<Uri>) {
        val sender = MediaStore.createWriteRequest(activity.contentResolver, uris).intentSender
        writeRequest.launch(IntentSenderRequest.Builder(sender).build())
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_REQUEST_CODE, requestCode)
    }

    private companion object {
        const val FOLDER_PICKER = 1
        const val KEY_PREFIX = "storage.PicScoreItem"
        const val KEY_REQUEST_CODE = "$KEY_PREFIX.requestCode"
    }
}
