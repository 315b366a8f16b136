/*
 * Fills the given map with component metadata; the implementations here key by interface name.
 */
package com.ralsadex.router.facade.template;

import com.ralsadex.router.facade.model.RouteMeta;

import java.util.Map;

public interface ITclComponentGroup {
    void loadInto(Map<String, RouteMeta> components);
}
