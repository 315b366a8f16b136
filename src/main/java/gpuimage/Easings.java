/*
 * Easing curves that turn linear progress into eased progress, offered as EasingFunction
 * constants, with the quart and quint curves also available as static methods using the same
 * formulas.
 */
package gpuimage;

public class Easings {
   public static final EasingFunction easeInOutQuad = new EasingFunction() {
      @Override
      public float apply(float value) {
         float result;
         // Each half is a mirrored quadratic and they meet at 0.5: 0.25 gives 0.125 and 0.75 gives
         // 1 - 0.5²/2 = 0.875.
         if (value < 0.5F) {
            result = value * value * 2.0F;
         } else {
            result = (float)(1.0D - Math.pow((double)(-2.0F * value + 2.0F), 2.0D) / 2.0D);
         }

         return result;
      }
   };
   public static final EasingFunction easeInOutQuart = new EasingFunction() {
      @Override
      public float apply(float value) {
         float result;
         // Quartic version of the same shape: 0.25 gives 8 × 0.25⁴ = 0.03125.
         if (value < 0.5F) {
            result = 8.0F * value * value * value * value;
         } else {
            result = (float)(1.0D - Math.pow((double)(-2.0F * value + 2.0F), 4.0D) / 2.0D);
         }

         return result;
      }
   };
   public static final EasingFunction easeOutQuint = new EasingFunction() {
      @Override
      public float apply(float value) {
         // Fast start, slow end: 0.5 gives 1 - 0.5⁵ = 0.96875.
         return (float)(1.0D - Math.pow(1.0D - value, 5.0D));
      }
   };
   public static final EasingFunction linear = new EasingFunction() {
      @Override
      public float apply(float value) {
         return value;
      }
   };

   /**
    * Same formula as easeInOutQuart without going through the object.
    */
   public static final float applyEaseInOutQuart(float value) {
      return value < 0.5F ? 8.0F * value * value * value * value : (float)(1.0D - Math.pow((double)(value * -2.0F + 2.0F), 4.0D) / 2.0D);
   }

   public static final float applyEaseOutQuint(float value) {
      return (float)(1.0D - Math.pow(1.0D - value, 5.0D));
   }

   public interface EasingFunction {
      float apply(float value);
   }
}
