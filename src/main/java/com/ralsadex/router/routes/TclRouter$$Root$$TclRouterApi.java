/*
 * Maps group name tclrouter to its group class, whose loadInto later supplies the routes.
 */
package com.ralsadex.router.routes;

import com.ralsadex.router.facade.template.IRouteGroup;
import com.ralsadex.router.facade.template.IRouteRoot;

import java.util.Map;

public class TclRouter$$Root$$TclRouterApi implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("tclrouter", TclRouter$$Group$$tclrouter.class);
  }
}
