/*
 * Declares the single injection call that BaseGalleryApplication.onCreate makes on the generated
 * component.
 */
package com.ralsadex.gallery.app;

public interface ApplicationInjector {
    void injectApplication(GalleryApplication application);
}
