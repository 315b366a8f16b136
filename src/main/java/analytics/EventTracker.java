/*
 * Gives the app one shared event tracker that forwards every call to a FirebaseEventLogger built
 * from a stored application context. The Companion keeps that context in a static field, and
 * getInstance, getLazyInstance, getTracker and the static getInstance all return the same lazily
 * created object. setAppContext or init must therefore run before the first getInstance call,
 * because the factory reads the context only at that moment. logKey, logKeyValue and flush each
 * pass through to the delegate when it is non-null, and trackEvent and trackAction route to them.
 */
package analytics;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EventTracker implements EventLogger {
    public static final Companion Companion = new Companion();
    private EventLogger delegate;
    /**
     * Built at most once, under a lock, on the first getValue; whatever the factory returns then,
     * null included, is kept for the rest of the process.
     */
    private static final Lazy<EventTracker> instanceHolder = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);

    public final static class Companion {
        private Companion() {}

        public final Context getAppContext() {
            return EventTracker.appContext;
        }

        public final void init(Context context) {
            setAppContext(context);
        }

        public final void setAppContext(Context appContext) {
            EventTracker.appContext = appContext;
        }

        public final EventTracker getInstance() {
            return instanceHolder.getValue();
        }

        /** The same tracker, under the names that the quick-browse and smart-shot screens use. */
        public final EventTracker getLazyInstance() {
            return getInstance();
        }

        public final EventTracker getTracker() {
            return getInstance();
        }
    }

    static final class InstanceFactory extends Lambda<EventTracker> implements Function0<EventTracker> {
        public static final InstanceFactory INSTANCE = new InstanceFactory();
        InstanceFactory() {
            super(0);
        }

        // appContext가 아직 설정되지 않았으면 null을 반환
        @Override
        public final EventTracker invoke() {
            Context context = EventTracker.Companion.getAppContext();
            return context != null ? new EventTracker(context) : null;
        }
    }

    /** The shared tracker, for callers that reach it through the class (Kotlin ones). */
    public static EventTracker getInstance() {
        return Companion.getInstance();
    }

    public EventTracker(Context context) {
        delegate = new FirebaseEventLogger(context);
    }

    @Override
    public void logKey(String key) {
        // The field is read once into a local so the null check and the call use the same
        // reference.
        EventLogger delegate = this.delegate;
        if (delegate != null) {
            delegate.logKey(key);
        }
    }

    @Override
    public void logKeyValue(String key, String value) {
        EventLogger delegate = this.delegate;
        if (delegate != null) {
            delegate.logKeyValue(key, value);
        }
    }

    /** An event with its value, under the name that the moments and collage screens use. */
    public void trackEvent(String key, String value) {
        logKeyValue(key, value);
    }

    public void trackAction(String key) {
        logKey(key);
    }

    @Override
    public void flush() {
        EventLogger delegate = this.delegate;
        if (delegate != null) {
            delegate.flush();
        }
    }

    private static Context appContext;
}
