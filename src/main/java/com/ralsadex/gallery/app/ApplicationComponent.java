/*
 * Builds the application-wide component that BaseGalleryApplication gets from its component
 * manager. The builder takes one ContextHolder and rejects null at the setter. It refuses to build
 * without one and hands it to the private constructor, which stores it. The component's injection
 * method then leaves the application untouched.
 */
package com.ralsadex.gallery.app;

import app.context.ContextHolder;
import dagger.internal.Preconditions;

public final class ApplicationComponent extends BaseComponent {
    private final ApplicationComponent singletonCImpl = this;

    private final ContextHolder appModule;

    private ApplicationComponent(
            ContextHolder appModuleParam) {

        this.appModule = appModuleParam;

    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public  void injectApplication(GalleryApplication gallery) {
    }

    public static final class Builder {
        private ContextHolder appModule;

        private Builder() {
        }

        public Builder appModule(ContextHolder appModule) {
            // A null module fails here, at the setter, rather than later at build time.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public BaseComponent build() {
            Preconditions.checkBuilderRequirement(appModule, ContextHolder.class);
            return new ApplicationComponent( appModule);
        }
    }
}
