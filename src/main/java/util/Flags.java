/*
 * isEnabled takes no input and always returns true.
 */
package util;

public class Flags {

  public static final boolean isEnabled() {
    return true;
  }
}
