/*
 * Registers AutowiredServiceImpl as a COMPONENT entry in a component table, keyed by the
 * AutowiredService interface's fully qualified name.
 */
package com.ralsadex.router.routes;

import com.ralsadex.router.facade.enums.RouteType;
import com.ralsadex.router.facade.model.RouteMeta;
import com.ralsadex.router.facade.template.ITclComponentGroup;

import autowired.AutowiredServiceImpl;

import java.util.Map;

public class TclRouter$$Components$$TclRouterApi implements ITclComponentGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> components) {
    // Map.put replaces any earlier entry stored under this key.
    components.put("com.ralsadex.router.facade.service.AutowiredService", RouteMeta.build(RouteType.COMPONENT, AutowiredServiceImpl.class, "/tclrouter/service/autowired", "tclrouter", null, -1, -2147483648));
  }
}
