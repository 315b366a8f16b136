/*
 * Blocks the sim-index loop before each round: while the scan may continue and FeatureSwitch
 * reports enabled, it sleeps in one-second steps and rechecks both conditions after each sleep.
 */
package gallery.clean;

import android.os.SystemClock;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScanWaiter extends Lambda implements Function0 {

  final Function0<Boolean> idleCheck;

    ScanWaiter(Function0<Boolean> idleCheck) {
        super(0);
        this.idleCheck = idleCheck;
    }

    public final void waitWhileRunning() {
        while (idleCheck.invoke()&&FeatureSwitch.INSTANCE.isEnabled()) {
            SystemClock.sleep(1000L);
        }

    }

    public Object invoke() {
        this.waitWhileRunning();
        return Unit.INSTANCE;
    }
}
