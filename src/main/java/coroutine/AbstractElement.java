/*
 * Base class for a context element that stores the key it was built with and hands lookup,
 * combining, folding and key removal to the ElementHelpers of Element2, passing itself in as the
 * element.
 */
package coroutine;

import ei.Function2;

import fi.Intrinsics;

public abstract class AbstractElement implements CoroutineContext.Element2 {
   /**
    * Set once in the constructor after the not-null check and returned unchanged by getKey.
    */
   private final CoroutineContext.Key2<?> key;

   public AbstractElement(CoroutineContext.Key2<?> key) {
      Intrinsics.checkNotNullParameter(key, "key");
      this.key = key;
   }

   @Override
   public <E extends CoroutineContext.Element2> E get(CoroutineContext.Key2<E> key) {
      return CoroutineContext.Element2.ElementHelpers.get(this, key);
   }

   @Override
   public CoroutineContext plus(CoroutineContext context) {
      return CoroutineContext.Element2.ElementHelpers.plus(this, context);
   }

   @Override
   public CoroutineContext.Key2<?> getKey() {
      return this.key;
   }

   @Override
   public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element2, ? extends R> operation) {
      return CoroutineContext.Element2.ElementHelpers.fold(this, initial, operation);
   }

   @Override
   public CoroutineContext minusKey(CoroutineContext.Key2<?> key) {
      return CoroutineContext.Element2.ElementHelpers.minusKey(this, key);
   }
}
