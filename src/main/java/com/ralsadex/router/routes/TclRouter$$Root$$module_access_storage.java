/*
 * Maps group name AccessStorage to the group class that later fills in its routes.
 */
package com.ralsadex.router.routes;

import com.ralsadex.router.facade.template.IRouteGroup;
import com.ralsadex.router.facade.template.IRouteRoot;

import java.util.Map;

public class TclRouter$$Root$$module_access_storage implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("AccessStorage", TclRouter$$Group$$AccessStorage.class);
  }
}
