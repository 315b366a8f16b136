/*
 * hasChanged reports true on every query, whatever setChanged or clearChanged last did.
 */
package app.observable;

import java.util.Observable;

/**
 * 永远都可以通知的{@link Observable}
 */
public class AlwaysChangedObservable extends Observable {

    @Override
    public synchronized boolean hasChanged() {
        return true;
    }

}
