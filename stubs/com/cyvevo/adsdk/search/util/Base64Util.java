package com.cyvevo.adsdk.search.util;

/**
 * Stand-in for the search-ads SDK's decoder of the addresses that the code hides: it decodes
 * nothing and answers an empty text, so no hidden address is used.
 */
public class Base64Util {
    public static String base64Decoded(String encoded) {
        return "";
    }
}
