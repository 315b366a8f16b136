/*
 * Adds one COMPONENT entry to a component table, keyed by a fully qualified class name.
 */
package com.ralsadex.router.routes;

import belromex.BelroMexManager;

import com.ralsadex.router.facade.enums.RouteType;
import com.ralsadex.router.facade.model.RouteMeta;
import com.ralsadex.router.facade.template.ITclComponentGroup;

import java.util.Map;

public class TclRouter$$Components$$module_topshot implements ITclComponentGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> components) {
    // The key's package differs from the imported belromex.BelroMexManager class stored in the
    // entry.
    components.put("com.ralsadex.gallery.lib_base.service.BelroMexManager", RouteMeta.build(RouteType.COMPONENT, BelroMexManager.class, "/TopShot/BelroMexManager", "TopShot", null, -1, -2147483648));
  }
}
