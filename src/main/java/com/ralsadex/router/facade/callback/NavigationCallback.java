/*
 * Four navigation outcome callbacks, each receiving the Postcard the navigation concerned.
 */
package com.ralsadex.router.facade.callback;

import com.ralsadex.router.facade.Postcard;

public interface NavigationCallback {
    void onFound(Postcard postcard);

    void onLost(Postcard postcard);

    void onArrival(Postcard postcard);

    void onInterrupt(Postcard postcard);
}
