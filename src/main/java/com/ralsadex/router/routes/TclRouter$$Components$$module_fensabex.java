/*
 * Registers one component route in the given map. The entry points to ExportOpService with path
 * /FensaBex/ExportOp, group FensaBex, no parameter map and priority -1.
 */
package com.ralsadex.router.routes;

import com.ralsadex.router.facade.enums.RouteType;
import com.ralsadex.router.facade.model.RouteMeta;
import com.ralsadex.router.facade.template.ITclComponentGroup;

import export.api.ExportOpService;

import java.util.Map;

public class TclRouter$$Components$$module_fensabex implements ITclComponentGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> components) {
    // -2147483648 equals Integer.MIN_VALUE, the same extra that RouteMeta starts with.
    components.put("router.GalleryService", RouteMeta.build(RouteType.COMPONENT, ExportOpService.class, "/FensaBex/ExportOp", "FensaBex", null, -1, -2147483648));
  }
}
