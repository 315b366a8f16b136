package casts;

public final class Casts {
   // Unchecked cast to the type expected by the caller
   public static <T> T cast(Object value) {
      // No check happens here; a wrong type fails later where the caller uses it.
      return (T)value;
   }
}
