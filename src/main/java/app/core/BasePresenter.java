/*
 * Lifecycle contract for presenters: start, reload and destroy.
 */
package app.core;

public interface BasePresenter {
    void start();

    void reload();

    void destroy();
}
