/*
 * Contract for a component that, once bound to a Context, loads or queries lists of URLs and
 * reports a table of integer results through a ResultCallback. isReady falls back to isSupported
 * unless an implementation overrides it.
 */
package app.component;

import android.content.Context;

import com.ralsadex.router.facade.annotation.DefaultValue;
import com.ralsadex.router.facade.template.ITclComponent;

import java.util.List;

public interface BridgeComponent extends ITclComponent {
    void setCancelled(boolean cancelled);

    void setSequential(boolean sequential);

    boolean isSupported();

    /** Cancels the running job when true: the implementations' setCancelled. */
    default void setActive(boolean active) {
        setCancelled(active);
    }

    /**
     * Returns a BridgeComponent, so further calls can be chained after binding.
     */
    BridgeComponent bindContext(Context context);

    default void setVerbose(boolean debug) {
    }

    void loadItems(List<String> urls, ResultCallback callback);

    void queryItems(boolean done, List<String> urls, ResultCallback callback);

    @DefaultValue(booleanValue = false)
    default boolean isReady() {
        return isSupported();
    }

    void release();
}
