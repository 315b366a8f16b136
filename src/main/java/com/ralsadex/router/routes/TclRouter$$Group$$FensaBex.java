/*
 * Fills the FensaBex group's route map with one component entry for ExportOpService, keyed by the
 * mixed-case path.
 */
package com.ralsadex.router.routes;

import com.ralsadex.router.facade.enums.RouteType;
import com.ralsadex.router.facade.model.RouteMeta;
import com.ralsadex.router.facade.template.IRouteGroup;

import export.api.ExportOpService;

import java.util.Map;

public class TclRouter$$Group$$FensaBex implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key is mixed-case, while the entry's own path and group fields are lower-case.
    atlas.put("/FensaBex/ExportOp", RouteMeta.build(RouteType.COMPONENT, ExportOpService.class, "/fensabex/exportop", "fensabex", null, -1, -2147483648));
  }
}
