package com.ralsalia.smart.switchdata.util;

/**
 * Stand-in for the data-switch SDK's cipher settings: the AES key and IV (Base64) that the cloning
 * app hands over; the backup is encrypted with them when both are set.
 */
public final class CipherConfig {
    public static String aesKey;
    public static String aesIv;

    private CipherConfig() {
    }
}
