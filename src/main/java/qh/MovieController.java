package qh;

import ch.BitmapSingle;
import ch.PicScoreItem;

import gh.CompositeException;
import gh.OnErrorNotImplementedException;
import gh.UndeliverableException;

import hh.DetailItem;
import hh.PeopleMomentsFragment;
import hh.MomentsFragment;

import jh.ObjectHelper;

import ph.ExceptionHelper;

/**
 * Global hooks for error delivery, scheduling and observable assembly and subscription.
 */
public final class MovieController {

    /** The handler for undeliverable errors. */
    static volatile PeopleMomentsFragment<? super Throwable> errorHandler;

    /** The handler applied to runnables being scheduled. */
    static volatile MomentsFragment<? super Runnable, ? extends Runnable> scheduleHandler;

    /** The handler applied when an observable is assembled. */
    static volatile MomentsFragment<? super BitmapSingle, ? extends BitmapSingle> observableAssemblyHandler;

    /** The handler applied when an observer subscribes to an observable. */
    static volatile DetailItem<? super BitmapSingle, ? super PicScoreItem, ? extends PicScoreItem> subscribeHandler;

    /**
     * Applies the given two-argument function, rethrowing any failure unchecked.
     */
    @SuppressWarnings("unchecked")
    static <T, U, R> R applyBiFunction(DetailItem<T, U, R> f, T t, U u) {
        // Any Throwable from the hook leaves through a throw, so a failing hook always reaches the
        // caller.
        try {
            return f.apply(t, u);
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    /**
     * Applies the given function, rethrowing any failure unchecked.
     */
    @SuppressWarnings("unchecked")
    static <T, R> R applyFunction(MomentsFragment<T, R> f, T t) {
        // Same propagation as applyBiFunction.
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    /**
     * Passes the assembled observable through the assembly handler, if one is set.
     * @param <T> the content value type of the flow
     * @param source the input flow
     * @return the input flow or a transformation of it
     */
    public static <T> BitmapSingle<T> onObservableAssembly(BitmapSingle<T> source) {
        // The volatile field is read once, so the null check and the call use the same handler
        // even if another thread replaces it.
        MomentsFragment<? super BitmapSingle, ? extends BitmapSingle> f = observableAssemblyHandler;
        if (f != null) {
            return (BitmapSingle<T>)applyFunction(f, source);
        }
        return source;
    }

    /**
     * Called when an error cannot be delivered. Errors that are not known bugs are wrapped
     * before being handed to the error handler; without a handler, or if the handler fails,
     * the error goes to the current thread's uncaught exception handler.
     * @param error the undeliverable exception
     */
    public static void onError(Throwable error) {
        PeopleMomentsFragment<? super Throwable> f = errorHandler;

        // A null error is replaced so the handler never receives null.
        if (error == null) {
            error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else if (!isBugException(error)) {
            error = new UndeliverableException(error);
        }

        if (f != null) {
            try {
                f.accept(error);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                uncaughtError(e);
            }
        }

        error.printStackTrace();
        uncaughtError(error);
    }

    /**
     * Applies the onSchedule handler.
     * @param run the runnable to apply
     * @return the replacement runnable
     */
    public static Runnable onSchedule(Runnable run) {
        ObjectHelper.requireNonNull(run, "run is null");
        // Read once, as in onObservableAssembly.
        MomentsFragment<? super Runnable, ? extends Runnable> f = scheduleHandler;
        if (f == null) {
            return run;
        }
        return applyFunction(f, run);
    }

    /**
     * Calls the subscribe hook function, if one is set.
     * @param <T> the value type
     * @param source the hooked observable
     * @param observer the subscriber
     * @return the subscriber to use (can be a wrapped or alternative PicScoreItem for the flow)
     */
    public static <T> PicScoreItem<? super T> onObservableSubscribe(BitmapSingle<T> source, PicScoreItem<? super T> observer) {

        // Read once, as in onObservableAssembly.
        DetailItem<? super BitmapSingle, ? super PicScoreItem, ? extends PicScoreItem> f = subscribeHandler;
        if (f != null) {
            return (PicScoreItem<? super T>)applyBiFunction(f, source, observer);
        }
        return observer;
    }

    /**
     * Check if the given exception is a bug and should not happen.
     * @param ex the exception to check
     * @return true if the exception is one of the recognized bugs
     */
    static boolean isBugException(Throwable ex) {
        // instanceof also matches subclasses. For example, a NumberFormatException counts as an
        // IllegalArgumentException and is passed on unwrapped.
        if (ex instanceof OnErrorNotImplementedException) {
            return true;
        }
        if (ex instanceof IllegalStateException) {
            return true;
        }
        if (ex instanceof NullPointerException) {
            return true;
        }
        if (ex instanceof IllegalArgumentException) {
            return true;
        }
        if (ex instanceof CompositeException) {
            return true;
        }
        return false;
    }

    /** Hands a Throwable to the current thread's uncaught exception handler. */
    static void uncaughtError(Throwable error) {
        Thread t = Thread.currentThread();
        // Without a handler set on the thread, Java returns the thread's ThreadGroup as its
        // handler.
        t.getUncaughtExceptionHandler().uncaughtException(t, error);
    }
}
