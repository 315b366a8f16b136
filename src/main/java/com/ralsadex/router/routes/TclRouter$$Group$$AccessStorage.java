/*
 * Supplies the routes of group AccessStorage, as listed for that name by the matching root table.
 */
package com.ralsadex.router.routes;

import com.ralsadex.router.facade.enums.RouteType;
import com.ralsadex.router.facade.model.RouteMeta;
import com.ralsadex.router.facade.template.IRouteGroup;

import java.util.Map;

import com.ralsadex.gallery.access_storage.op.Android11FileOpImpl;

public class TclRouter$$Group$$AccessStorage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps mixed case, while the RouteMeta gets the lowercase path and group.
    atlas.put("/AccessStorage/FileOp", RouteMeta.build(RouteType.COMPONENT, Android11FileOpImpl.class, "/accessstorage/fileop", "accessstorage", null, -1, -2147483648));
  }
}
