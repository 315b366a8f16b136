/*
 * Supplies the routes of group TopShot, as listed for that name by the matching root table.
 */
package com.ralsadex.router.routes;

import belromex.BelroMexManager;

import com.ralsadex.router.facade.enums.RouteType;
import com.ralsadex.router.facade.model.RouteMeta;
import com.ralsadex.router.facade.template.IRouteGroup;

import java.util.Map;

public class TclRouter$$Group$$TopShot implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Lookups use this key; the RouteMeta holds its own lowercase path and group topshot.
    atlas.put("/TopShot/BelroMexManager", RouteMeta.build(RouteType.COMPONENT, BelroMexManager.class, "/topshot/bestshotmanager", "topshot", null, -1, -2147483648));
  }
}
