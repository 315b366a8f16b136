/*
 * Supplies the routes of group tclrouter, as listed for that name by the matching root table.
 */
package com.ralsadex.router.routes;

import com.ralsadex.router.facade.enums.RouteType;
import com.ralsadex.router.facade.model.RouteMeta;
import com.ralsadex.router.facade.template.IRouteGroup;

import autowired.AutowiredServiceImpl;

import java.util.Map;

public class TclRouter$$Group$$tclrouter implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Here the map key and the RouteMeta path are identical, both lowercase.
    atlas.put("/tclrouter/service/autowired", RouteMeta.build(RouteType.COMPONENT, AutowiredServiceImpl.class, "/tclrouter/service/autowired", "tclrouter", null, -1, -2147483648));
  }
}
