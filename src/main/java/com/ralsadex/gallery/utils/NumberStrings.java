/*
 * Joins two doubles as text with no separator, e.g. concat(1, 2) gives "1.02.0".
 */
package com.ralsadex.gallery.utils;

public class NumberStrings {
	public static String concat(double n1, double n2) {
		return String.valueOf(n1) + n2;
	}
}
