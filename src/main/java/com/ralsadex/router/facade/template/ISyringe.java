/*
 * Single-method contract that performs an injection on the given target object.
 */
package com.ralsadex.router.facade.template;

public interface ISyringe {
    void inject(Object target);
}
