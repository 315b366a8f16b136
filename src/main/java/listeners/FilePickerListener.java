package listeners;

/** Told of the storage helper's file picker requests; every event is optional. */
public interface FilePickerListener {
}
