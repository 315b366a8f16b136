/*
 * Root table mapping group name TopShot to its group class; only the class is stored, and its
 * loadInto supplies the routes.
 */
package com.ralsadex.router.routes;

import com.ralsadex.router.facade.template.IRouteGroup;
import com.ralsadex.router.facade.template.IRouteRoot;

import java.util.Map;

public class TclRouter$$Root$$module_topshot implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The key equals the first segment of /TopShot/BelroMexManager.
    routes.put("TopShot", TclRouter$$Group$$TopShot.class);
  }
}
