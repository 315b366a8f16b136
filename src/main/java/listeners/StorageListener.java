package listeners;

/** Told of the storage helper's access requests; every event is optional. */
public interface StorageListener {
}
