package com.qs10000.jls.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the request fields that the server expects encrypted (userId, token, phone, codes,
 * money...) with the server's RSA public key; the answer is Base64 text.
 */
public class RSAUtils {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCZ+NEq5mw1xps8b52J71UOV26JZBo7exEwOADHVI8Nh+iRlmdCyRl1ubOcftt2Jp6qmpRyHNzcJOKEgFcVaOQlj/jPj3HH1UiX/etz7Rxg/r0l5xczC7Fddvqv2XxoC70u+8sEvPi5t0Gd133dIJvsUNPFrtlNerbmHJ9IlkmR3wIDAQAB";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static String encryptData(String data) {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] plain = (data == null ? "" : data).getBytes("UTF-8");
            return Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
