/*
 * Debug logging and log encryption, both switched by GDServerInfo.isDebugMode: log writes to
 * logcat only in debug mode, and encryptLog returns plain text in debug mode and RSA-encrypted
 * Base64 otherwise.
 */
package com.lanralor.server.log;

import android.util.Base64;
import android.util.Log;

import com.lanralor.server.GDServerInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class GDLog {
    /**
     * Logs with GDServerInfo.LOG_TAG, only while GDServerInfo.isDebugMode.
     */
    public static void log(String msg) {
        if (GDServerInfo.isDebugMode) {
            Log.d(GDServerInfo.LOG_TAG, msg);
        }
    }

    /**
     * The text itself while isDebugMode; else the text RSA-encrypted with GDServerInfo.logPublicKey
     * (Base64 X.509), block by block, in Base64. "" when the key cannot be used.
     */
    public static String encryptLog(String text) {
        if (GDServerInfo.isDebugMode) {
            return text;
        }
        try {
            // The public key is decoded and parsed again on every call.
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(GDServerInfo.logPublicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            // PKCS#1 v1.5 padding uses 11 bytes of each block, so a 1024-bit key carries 128 - 11
            // = 117 text bytes per block, and 300 bytes become blocks of 117, 117 and 66 and 384
            // cipher bytes.
            int block = key.getModulus().bitLength() / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each block is encrypted on its own and the results are concatenated, so decryption
            // has to split the bytes at the modulus size.
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(GDServerInfo.LOG_TAG, "encryptLog: " + e);
            return "";
        }
    }
}
