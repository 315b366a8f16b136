/*
 * Moves component creation out of GalleryApplication. A component manager builds an
 * ApplicationComponent around a ContextHolder that wraps this application. onCreate casts that
 * component to ApplicationInjector and injects the application. Subclasses that override onCreate
 * must call through to it, as CallSuper requires.
 */
package com.ralsadex.gallery.app;

import android.app.Application;

import androidx.annotation.CallSuper;

import app.context.ContextHolder;
import casts.Casts;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

/**
 * 抽象基类：用来把Hilt中的component相关代码从{@link GalleryApplication}中抽离到这里。
 */
abstract class BaseGalleryApplication extends Application {
    // 创建ComponentManager实例：重写初始化方式，把创建component时的ContextHolder进行注入
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            // The supplier runs when the manager needs the component, so the ContextHolder always
            // wraps this application instance.
            return ApplicationComponent.builder()
                    .appModule(new ContextHolder(BaseGalleryApplication.this))
                    .build();
        }
    });

    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    public final Object getGeneratedComponent() {
        return getComponentManager().generatedComponent();
    }

    @CallSuper
    @Override
    public void onCreate() {
        ((ApplicationInjector) getGeneratedComponent()).injectApplication((GalleryApplication) Casts.cast(this));
        // Injection happens before super.onCreate, so injected state already exists while the
        // framework's creation logic runs.
        super.onCreate();
    }
}
