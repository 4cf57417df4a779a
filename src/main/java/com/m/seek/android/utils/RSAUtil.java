package com.m.seek.android.utils;

import android.content.Context;
import android.util.Base64;

import com.m.seek.android.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts credentials (phone numbers, passwords) for the server with its RSA public key, which
 * ships as the raw resource rsa_public_key (PEM). The result is Base64 without line breaks of
 * RSA/ECB/PKCS1Padding over the UTF-8 text (empty text too, as RSA encrypts it like any other);
 * null or any failure gives "".
 */
public class RSAUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static PublicKey publicKey;

    public static String encryptByPublic(Context context, String text) {
        if (text == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(context));
            byte[] encrypted = cipher.doFinal(text.getBytes(UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static synchronized PublicKey getPublicKey(Context context) throws IOException, GeneralSecurityException {
        if (publicKey == null) {
            String pem = readAll(context.getResources().openRawResource(R.raw.rsa_public_key));
            String base64 = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            byte[] der = Base64.decode(base64, Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        }
        return publicKey;
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), UTF_8);
        } finally {
            in.close();
        }
    }
}
