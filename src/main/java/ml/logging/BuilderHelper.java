/*
 * Empty final class used only as an extra constructor parameter type.
 */
package ml.logging;

final class BuilderHelper {}
