/*
 * Receives a single table mapping string keys to integer results.
 */
package app.component;

import java.util.Hashtable;

public interface ResultCallback {
    void onResult(Hashtable<String, Integer> hashtable);
}
