/*
 * Context with no elements, kept as one shared instance: lookups return null, adding another
 * context returns that context, folding returns the initial value, and removing a key returns
 * itself.
 */
package coroutine;

import ei.Function2;

import fi.Intrinsics;

import java.io.Serializable;

public final class EmptyContext implements CoroutineContext, Serializable {
   public static final EmptyContext INSTANCE = new EmptyContext();

   private EmptyContext() {
   }

   /**
    * Deserialization yields the shared INSTANCE instead of a second copy, so identity checks
    * against it keep working.
    */
   private Object readResolve() {
      return INSTANCE;
   }

   @Override
   public <E extends CoroutineContext.Element2> E get(CoroutineContext.Key2<E> key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return null;
   }

   @Override
   public CoroutineContext plus(CoroutineContext context) {
      Intrinsics.checkNotNullParameter(context, "context");
      return context;
   }

   @Override
   public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element2, ? extends R> operation) {
      Intrinsics.checkNotNullParameter(operation, "operation");
      return initial;
   }

   @Override
   public int hashCode() {
      // A fixed hash fits the single instance.
      return 0;
   }

   @Override
   public CoroutineContext minusKey(CoroutineContext.Key2<?> key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return this;
   }

   @Override
   public String toString() {
      return "EmptyCoroutineContext";
   }
}
