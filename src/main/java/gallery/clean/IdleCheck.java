/*
 * Continuation test for the scan loops: it answers true only when NativeSupport.isSupported() is
 * false and the wrapped isCancelled callback returns false.
 */
package gallery.clean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import platform.NativeSupport;

final class IdleCheck extends Lambda<Boolean> implements Function0<Boolean> {
    final Function0<Boolean> isCancelled;

    IdleCheck(Function0<Boolean> isCancelled) {
        super(0);
        this.isCancelled = isCancelled;
    }

    @Override
    public final Boolean invoke() {
        return !NativeSupport.isSupported()&&!isCancelled.invoke();
    }
}
