package listeners;

/** Told when a folder picker was asked for without the storage permission. */
public interface FolderPickerListener {
    void onFolderPickerRequested(int requestCode);
}
