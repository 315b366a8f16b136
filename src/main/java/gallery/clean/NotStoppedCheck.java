/*
 * Negates the wrapped check and is given to buildSimIndexItems as its isCancelled callback, so it
 * turns true once scanning should stop.
 */
package gallery.clean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NotStoppedCheck extends Lambda<Boolean> implements Function0<Boolean> {
final Function0<Boolean> check;
NotStoppedCheck(Function0<Boolean> check) {
        super(0);
        this.check = check;
        }

@Override
public final Boolean invoke() {
        return !check.invoke();
        }
}
