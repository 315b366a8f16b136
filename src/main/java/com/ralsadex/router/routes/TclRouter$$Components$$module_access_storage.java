/*
 * Adds one COMPONENT entry to a component table, mapping an interface-name key to its implementing
 * class.
 */
package com.ralsadex.router.routes;

import com.ralsadex.router.facade.enums.RouteType;
import com.ralsadex.router.facade.model.RouteMeta;
import com.ralsadex.router.facade.template.ITclComponentGroup;

import java.util.Map;

import com.ralsadex.gallery.access_storage.op.Android11FileOpImpl;

public class TclRouter$$Components$$module_access_storage implements ITclComponentGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> components) {
    // The key names IAccessStorage while the class stored is Android11FileOpImpl, with path
    // /AccessStorage/FileOp and group AccessStorage.
    components.put("com.ralsadex.gallery.access_storage.op.IAccessStorage", RouteMeta.build(RouteType.COMPONENT, Android11FileOpImpl.class, "/AccessStorage/FileOp", "AccessStorage", null, -1, -2147483648));
  }
}
