/*
 * Supplies the routes of group PhotoEditor, as listed for that name by the matching root table.
 */
package com.ralsadex.router.routes;

import com.ralsadex.router.facade.enums.RouteType;
import com.ralsadex.router.facade.model.RouteMeta;
import com.ralsadex.router.facade.template.IRouteGroup;

import java.util.Map;

import app.resources2.PhotoEditorRoute;

public class TclRouter$$Group$$PhotoEditor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Lookups use the mixed-case key; the RouteMeta holds lowercase path and group.
    atlas.put("/PhotoEditor/PhotoOp", RouteMeta.build(RouteType.COMPONENT, PhotoEditorRoute.class, "/photoeditor/photoop", "photoeditor", null, -1, -2147483648));
  }
}
