/*
 * Component contract adding autowire(instance) to the Context-based init it inherits.
 */
package com.ralsadex.router.facade.service;

import com.ralsadex.router.facade.template.ITclComponent;

public interface AutowiredService extends ITclComponent {
    void autowire(Object instance);
}
