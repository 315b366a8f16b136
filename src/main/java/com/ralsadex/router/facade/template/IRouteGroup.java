/*
 * Fills the given map with route metadata, keyed by route path.
 */
package com.ralsadex.router.facade.template;

import com.ralsadex.router.facade.model.RouteMeta;

import java.util.Map;

public interface IRouteGroup {
    void loadInto(Map<String, RouteMeta> atlas);
}
