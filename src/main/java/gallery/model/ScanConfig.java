/*
 * Scan settings: an enabled flag per type code and a mode number that the isMode methods compare
 * with 1, 2 and 3. Types 1 to 4 start enabled and the mode starts at 1, the value resetMode
 * restores.
 */
package gallery.model;

import android.util.SparseBooleanArray;

public final class ScanConfig {
   public static final ScanConfig.Companion Companion = new ScanConfig.Companion();
   /**
    * Volatile, so a mode set on one thread is seen by reads on another.
    */
   private volatile int mode = 1;
   private final SparseBooleanArray typeEnabled;

   public ScanConfig() {
      this.typeEnabled = new SparseBooleanArray(4);
      this.setTypeEnabled(2, true);
      this.setTypeEnabled(1, true);
      this.setTypeEnabled(4, true);
      this.setTypeEnabled(3, true);
   }

   public final boolean isTypeEnabled(int type) {
      // Type codes never set read as disabled.
      return this.typeEnabled.get(type, false);
   }

   public final boolean isModeThree() {
      return 3 == this.mode;
   }

   public final boolean isModeOne() {
      return 1 == this.mode;
   }

   public final boolean isModeTwo() {
      return 2 == this.mode;
   }

   public final void resetMode() {
      this.mode = 1;
   }

   public final void setMode(int mode) {
      this.mode = mode;
   }

   public final void setTypeEnabled(int type, boolean enabled) {
      this.typeEnabled.put(type, enabled);
   }

   public static final class Companion {
      private Companion() {
      }
   }
}
