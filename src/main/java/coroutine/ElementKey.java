/*
 * Key for a subtype of a context element that pairs a cast function with the top key of its base
 * chain, so a lookup can accept either this key or that top key and then narrow the found element.
 */
package coroutine;

import ei.Function1;

import fi.Intrinsics;

public abstract class ElementKey<B extends CoroutineContext.Element2, E extends B> implements CoroutineContext.Key2<E> {
   private final Function1<CoroutineContext.Element2, E> safeCast;
   private final CoroutineContext.Key2<?> topKey;

   public ElementKey(CoroutineContext.Key2<B> baseKey, Function1<? super CoroutineContext.Element2, ? extends E> safeCast) {
      Intrinsics.checkNotNullParameter(baseKey, "baseKey");
      Intrinsics.checkNotNullParameter(safeCast, "safeCast");
      this.safeCast = (Function1<CoroutineContext.Element2, E>)(Function1)safeCast;
      // Nested element keys share the key of their outermost base
      CoroutineContext.Key2<?> resolvedKey = baseKey;
      // One level is enough because a base ElementKey already holds its resolved top key: with a
      // plain key K, ElementKey(K) and ElementKey(ElementKey(K)) both end up with K.
      if (baseKey instanceof ElementKey) {
         resolvedKey = ((ElementKey)baseKey).topKey;
      }

      this.topKey = resolvedKey;
   }

   public final boolean matches(CoroutineContext.Key2<?> key) {
      Intrinsics.checkNotNullParameter(key, "key");
      boolean result;
      if (key != this && this.topKey != key) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public final E tryCast(CoroutineContext.Element2 element) {
      Intrinsics.checkNotNullParameter(element, "element");
      return (E)this.safeCast.invoke(element);
   }
}
