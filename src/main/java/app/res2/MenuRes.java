/*
 * Two menu resource IDs under prefix 0x7f0e, numerically adjacent at 0x2a and 0x2b.
 */
package app.res2;

public final class MenuRes {
    public static final int menu_my_creation = 0x7f0e002a;
    public static final int menu_permium_member = 0x7f0e002b;
}
