/*
 * Adapter over NavigationCallback in which subclasses must implement onArrival, while onFound,
 * onInterrupt and onLost are empty so overriding them is optional.
 */
package com.ralsadex.router.facade.callback;

import com.ralsadex.router.facade.Postcard;

public abstract class NavCallback implements NavigationCallback {
    public NavCallback() {
    }

    @Override
    public abstract void onArrival(Postcard postcard);

    @Override
    public void onFound(Postcard postcard) {
    }

    @Override
    public void onInterrupt(Postcard postcard) {
    }

    @Override
    public void onLost(Postcard postcard) {
    }
}
