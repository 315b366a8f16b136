/*
 * Maps the group name FensaBex to the class whose loadInto fills that group's routes. The class
 * itself is stored, not an instance.
 */
package com.ralsadex.router.routes;

import com.ralsadex.router.facade.template.IRouteGroup;
import com.ralsadex.router.facade.template.IRouteRoot;

import java.util.Map;

public class TclRouter$$Root$$module_fensabex implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("FensaBex", TclRouter$$Group$$FensaBex.class);
  }
}
