/*
 * Encrypts text with a hex SM2 public key in one static call, returning Base64 ciphertext.
 */
package com.qualevel.gsfaceview.utils.sm2Utils;

public class Sm2EncryptUtils {

    public static String encrypt(String content, String publicKey) {
        SM2UtilBC sm2 = new SM2UtilBC();
        // Stays null if encode throws, so callers must check for null.
        String encrypt = null;
        try {
            encrypt = sm2.encode(content, publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypt;
    }
}
