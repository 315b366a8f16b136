package aiserver;

import android.os.Looper;
import android.provider.Settings;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import app.res2.BillingManager;
import com.blankj.utilcode.util.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the AI magic stand-in server once for the test run and points the app's aimagic.server
 * setting at it.
 */
public final class TestServer {
    private TestServer() {
    }

    /**
     * Each test runs on a device of its own (its own ANDROID_ID, so its own user on the server), with
     * utilcode initialised as its start-up provider does on a device, and BillingManager as the
     * application does.
     */
    public static synchronized String start() throws IOException {
        Utils.init(RuntimeEnvironment.getApplication());
        BillingManager.getInstance().init(RuntimeEnvironment.getApplication());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(System.nanoTime()));
        String url = System.getProperty("aimagic.server");
        if (url == null) {
            url = new AiMagicServer(0).start().url();
            System.setProperty("aimagic.server", url);
        }
        return url;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs a suspend call to its end. */
    public static <T> T run(Function2<CoroutineScope, Continuation<? super T>, Object> call) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
    }
}
