// Stand-in for the UpYun storage SDK's (com.upyun.library) form upload: instead of posting to
// UpYun it copies the file into a local storage folder, where the project's server stand-in
// serves it. The folder is the Java system property "upyun.storage.dir" (default: the temp
// folder's "upyun"), the file lands at <folder>/<bucket>/<save-key>, and the URL reported is
// "upyun.base.url" (system property, default empty) + save-key. The form's fields work as in a
// form upload: "bucket" and "save-key" are required, "save-key" may hold {year} {mon} {day}
// {hour} {min} {sec} {random32} {random} {filename} {suffix} {.suffix} {filemd5}, and a given
// "content-md5" must match the file. The listener gets a JSON reply (code, message, url, time,
// image-width, image-height, file-size, mimetype) on the main thread.
package com.upyun.library.common;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each form upload runs on one background thread, in call order, and copies the file to disk
 * instead of sending it over HTTP to UpYun as the public SDK does. No request is signed, so no
 * network or account error can happen. Failures come from local checks (file, fields, MD5, a
 * save-key that escapes the bucket) or from disk errors, and are reported as a code-400 JSON
 * reply.
 */
public class UploadManager {
    public static final String STORAGE_DIR_PROPERTY = "upyun.storage.dir";
    public static final String BASE_URL_PROPERTY = "upyun.base.url";

    private static UploadManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public static File storageDir() {
        String dir = System.getProperty(STORAGE_DIR_PROPERTY);
        return dir != null && dir.length() > 0 ? new File(dir)
                : new File(System.getProperty("java.io.tmpdir"), "upyun");
    }

    /** apiKey: the form secret; the local store has no account to sign for, so it is not used. */
    public void formUpload(final File file, final Map<String, Object> params, String apiKey,
                           final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                String result;
                try {
                    result = store(file, params, progressListener);
                    ok = true;
                } catch (IOException | JSONException e) {
                    ok = false;
                    result = error(e.getMessage());
                }
                final boolean success = ok;
                final String reply = result;
                if (completeListener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            completeListener.onComplete(success, reply);
                        }
                    });
                }
            }
        });
    }

    private String store(File file, Map<String, Object> params, final UpProgressListener progressListener)
            throws IOException, JSONException {
        if (file == null || !file.isFile()) {
            throw new IOException("file not found");
        }
        Object bucket = params.get("bucket");
        Object saveKey = params.get("save-key");
        if (bucket == null || saveKey == null) {
            throw new IOException("bucket and save-key are required");
        }
        String md5 = UpYunUtils.md5Hex(file);
        Object expectedMd5 = params.get("content-md5");
        if (expectedMd5 != null && !expectedMd5.toString().equalsIgnoreCase(md5)) {
            throw new IOException("content-md5 does not match the file");
        }
        String key = expandKey(saveKey.toString(), file, md5);
        if (!key.startsWith("/")) {
            key = "/" + key;
        }
        File bucketDir = new File(storageDir(), safeName(bucket.toString()));
        File target = new File(bucketDir, key.substring(1));
        if (!target.getCanonicalPath().startsWith(bucketDir.getCanonicalPath() + File.separator)) {
            throw new IOException("save-key leaves the bucket");
        }
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        final long total = file.length();
        long written = 0;
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                // Progress counts bytes copied to the local file, not bytes sent over the network
                // as in the public SDK. Each read usually fills the 64 KB buffer and posts one
                // callback, so a 204800-byte file reports 65536, 131072, 196608 and then 204800 of
                // 204800.
                if (progressListener != null) {
                    final long done = written;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.onRequestProgress(done, total);
                        }
                    });
                }
            }
        }

        JSONObject reply = new JSONObject();
        reply.put("code", 200);
        reply.put("message", "ok");
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, "");
        reply.put("url", baseUrl + key);
        reply.put("time", System.currentTimeMillis() / 1000);
        reply.put("file-size", total);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(target.getPath(), bounds);
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            reply.put("image-width", bounds.outWidth);
            reply.put("image-height", bounds.outHeight);
            if (bounds.outMimeType != null) {
                reply.put("mimetype", bounds.outMimeType);
            }
        }
        return reply.toString();
    }

    private String expandKey(String pattern, File file, String md5) {
        Calendar now = Calendar.getInstance();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String suffix = dot >= 0 ? name.substring(dot + 1) : "";
        String base = dot >= 0 ? name.substring(0, dot) : name;
        return pattern
                .replace("{year}", String.format(Locale.US, "%04d", now.get(Calendar.YEAR)))
                .replace("{mon}", String.format(Locale.US, "%02d", now.get(Calendar.MONTH) + 1))
                .replace("{day}", String.format(Locale.US, "%02d", now.get(Calendar.DAY_OF_MONTH)))
                .replace("{hour}", String.format(Locale.US, "%02d", now.get(Calendar.HOUR_OF_DAY)))
                .replace("{min}", String.format(Locale.US, "%02d", now.get(Calendar.MINUTE)))
                .replace("{sec}", String.format(Locale.US, "%02d", now.get(Calendar.SECOND)))
                .replace("{random32}", randomHex(16))
                .replace("{random}", randomHex(8))
                .replace("{filename}", base)
                .replace("{.suffix}", suffix.length() > 0 ? "." + suffix : "")
                .replace("{suffix}", suffix)
                .replace("{filemd5}", md5 == null ? "" : md5);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String safeName(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static String error(String message) {
        try {
            return new JSONObject().put("code", 400).put("message", String.valueOf(message)).toString();
        } catch (JSONException e) {
            return "{\"code\":400}";
        }
    }
}
