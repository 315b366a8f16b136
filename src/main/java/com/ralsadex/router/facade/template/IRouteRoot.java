/*
 * Registers route group classes in the given map, keyed by group name.
 */
package com.ralsadex.router.facade.template;

import java.util.Map;

public interface IRouteRoot {
    void loadInto(Map<String, Class<? extends IRouteGroup>> routes);
}
