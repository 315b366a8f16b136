package support.task;

/**
 * Marker type passed when creating a CleanupReference.
 */
final class CleanupToken {}
