/*
 * Part of the server stand-in (see SeekServer): the in-memory state every answer is computed
 * from, seeded from stubs/server/seed.json.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class Store {

    /** Where the stand-in's data lives; the tests and the start command run from the project root. */
    public static final String DIR = System.getProperty("seek.server.dir", "stubs/server");

    public final JSONObject seed;
    /** uid -> user record */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** country code + phone -> the last SMS code sent there */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** the feedback users sent (uid, content, ctime), kept for the operators */
    public final JSONArray feedback = new JSONArray();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 10000;

    public Store(JSONObject seed) {
        this.seed = seed;
    }

    public static Store seeded() throws IOException {
        String json = new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8);
        return new Store(JSON.parseObject(json));
    }

    /** Uploaded files: the upload stand-in's (com.upyun) folder when that is set. */
    public File filesDir() {
        String upyun = System.getProperty("upyun.storage.dir");
        return new File(upyun != null && !upyun.isEmpty() ? upyun : System.getProperty("seek.upload.dir", "target/uploads"));
    }

    public File webDir() {
        return new File(DIR, "web");
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    public String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    public JSONObject userByTokens(String token, String secret) {
        if (token == null || secret == null) {
            return null;
        }
        for (JSONObject u : users.values()) {
            if (token.equals(u.getString("oauth_token")) && secret.equals(u.getString("oauth_token_secret"))) {
                return u;
            }
        }
        return null;
    }

    public JSONObject userByPhone(String countryCode, String phone) {
        for (JSONObject u : users.values()) {
            if (phone.equals(u.getString("phone")) && countryCode.equals(u.getString("country_code"))) {
                return u;
            }
        }
        return null;
    }

    public JSONArray seedList(String name) {
        JSONArray list = seed.getJSONArray(name);
        return list == null ? new JSONArray() : list;
    }

    public static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : d) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app encrypts passwords and phone numbers with its public key; only the server holds the private one. */
    public String decrypt(String base64) throws SeekServer.ApiError {
        try {
            String pem = new String(Files.readAllBytes(new File(DIR, "rsa_private_key.pem").toPath()), StandardCharsets.US_ASCII);
            String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(body)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (IOException | java.security.GeneralSecurityException | IllegalArgumentException e) {
            throw new SeekServer.ApiError(403, "cannot decrypt");
        }
    }

    /** A {key: value} part of a record, made on first use. */
    static JSONObject map(JSONObject record, String key) {
        JSONObject m = record.getJSONObject(key);
        if (m == null) {
            m = new JSONObject(true);
            record.put(key, m);
        }
        return m;
    }

    /** A [..] part of a record, made on first use. */
    static JSONArray list(JSONObject record, String key) {
        JSONArray l = record.getJSONArray(key);
        if (l == null) {
            l = new JSONArray();
            record.put(key, l);
        }
        return l;
    }

    public List<JSONObject> usersWhere(java.util.function.Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : users.values()) {
            if (test.test(u)) {
                out.add(u);
            }
        }
        return out;
    }
}
