/*
 * Package-private final class with no members, visible only inside ml.logging.
 */
package ml.logging;

final class LogHelperStub {}
