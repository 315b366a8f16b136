/*
 * Negates the wrapped check; runScanJob wraps its continue-test in it so that the result reads
 * true once the job should stop.
 */
package gallery.clean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NotCancelledCheck extends Lambda<Boolean> implements Function0<Boolean> {
    final Function0<Boolean> check;

    NotCancelledCheck(Function0<Boolean> check) {
        super(0);
        this.check = check;
    }

    @Override
    public final Boolean invoke() {
        return !check.invoke();
    }
}
