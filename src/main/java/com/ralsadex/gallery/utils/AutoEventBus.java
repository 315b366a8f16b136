package com.ralsadex.gallery.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import org.greenrobot.eventbus.EventBus;

/** Example of usage:
 * public class Activity1 @Override public void onCreate(Bundle savedInstanceState) {
 * ...
 *  AutoEventBus aut = new AutoEventBus(this, new Mysub());
 *  aut.register();
 * ...
 */
public final class AutoEventBus {

  private final Object subscriber;
  private final LifecycleOwner owner;
  /**
   * Assigned only by register(); stays null when register() returns early at its first check.
   */
  private LifecycleEventObserver observer;

  public AutoEventBus(LifecycleOwner lifecycleOwner , Object sub) {
    owner = lifecycleOwner;
    subscriber = sub;
  }
  public final void register() {
// Don't allow register same object twice.
    if ( EventBus.getDefault().isRegistered(subscriber)) {
      return;
    }
    EventBus.getDefault().register(subscriber);
    // Reacts only once the owner's state reads DESTROYED; every earlier lifecycle event passes
    // through with no effect.
    observer = new LifecycleEventObserver() {
      @Override
      public void onStateChanged(LifecycleOwner source , Lifecycle.Event event) {
// when the owner is destroyed, remove this observer and unregister the subscriber
        if ( source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
          source.getLifecycle().removeObserver(this);
          EventBus.getDefault().unregister(subscriber);
        }
      }
    };
    owner.getLifecycle().addObserver(observer);
  }
}
