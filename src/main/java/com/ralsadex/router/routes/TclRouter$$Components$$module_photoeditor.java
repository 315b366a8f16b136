/*
 * Adds one COMPONENT entry to a component table, keyed by an interface's fully qualified name.
 */
package com.ralsadex.router.routes;

import com.ralsadex.router.facade.enums.RouteType;
import com.ralsadex.router.facade.model.RouteMeta;
import com.ralsadex.router.facade.template.ITclComponentGroup;

import java.util.Map;

import app.resources2.PhotoEditorRoute;

public class TclRouter$$Components$$module_photoeditor implements ITclComponentGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> components) {
    // The key names IPhotoOp and the stored class is PhotoEditorRoute, under path
    // /PhotoEditor/PhotoOp, group PhotoEditor.
    components.put("com.ralsadex.gallery.inter.IPhotoOp", RouteMeta.build(RouteType.COMPONENT, PhotoEditorRoute.class, "/PhotoEditor/PhotoOp", "PhotoEditor", null, -1, -2147483648));
  }
}
