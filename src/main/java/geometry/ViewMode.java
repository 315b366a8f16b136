/*
 * Names the two modes, EDIT and SELECT, as a plain enum.
 */
package geometry;

public enum ViewMode {
    EDIT,
    SELECT
}
