/*
 * Abstract type returned by the component builder; it carries only the ApplicationInjector
 * contract.
 */
package com.ralsadex.gallery.app;

public abstract class BaseComponent implements ApplicationInjector {

}
