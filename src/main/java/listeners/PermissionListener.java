package listeners;

/** Told of the storage helper's permission requests; every event is optional. */
public interface PermissionListener {
}
