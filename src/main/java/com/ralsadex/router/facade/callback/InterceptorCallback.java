/*
 * Interceptor outcome callback: continue with the postcard, or interrupt with a throwable.
 */
package com.ralsadex.router.facade.callback;

import com.ralsadex.router.facade.Postcard;

public interface InterceptorCallback {
    void onContinue(Postcard postcard);

    void onInterrupt(Throwable exception);
}
