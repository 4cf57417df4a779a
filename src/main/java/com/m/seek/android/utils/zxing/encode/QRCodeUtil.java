/*
 * Turns text into a QR bitmap with ZXing, optionally stamps a logo over its centre, and saves the
 * result as a PNG file. createQRImage encodes and writes the file; addLogo only composes a new
 * bitmap and leaves the saving to its caller.
 */
package com.m.seek.android.utils.zxing.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/** Draws QR codes into image files. */
public class QRCodeUtil {

    /**
     * Writes a width x height PNG QR code of content to filePath, with logo (may be null) in its
     * centre at a fifth of the width. Returns false when content is empty or encoding or writing
     * fails.
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        // Bad input is turned away here, because the catch below covers only WriterException and
        // IOException.
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return false;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H lets roughly 30% of the code be damaged and still read, which leaves room
            // for a logo covering the centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A one-module quiet zone instead of the usual four keeps more of the image for the
            // code itself.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Dark modules become opaque black and light ones opaque white; the writer has
                    // already scaled the matrix to width x height.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                bitmap = addLogo(bitmap, logo);
            }
            // try-with-resources closes the file whether compress succeeds, returns false or
            // throws.
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Bitmap addLogo(Bitmap qr, Bitmap logo) {
        int width = qr.getWidth();
        int height = qr.getHeight();
        if (logo.getWidth() == 0 || logo.getHeight() == 0) {
            return qr;
        }
        // Makes the logo a fifth of the code's width. For example, a 500 px code and a 200 px logo
        // give 500 / 5 / 200 = 0.5, so the logo is drawn 100 px wide, with its height scaled by
        // the same factor.
        float scale = width / 5f / logo.getWidth();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(qr, 0, 0, null);
        // Scaling around the centre, then drawing the logo centred in unscaled coordinates, keeps
        // it centred after scaling.
        canvas.scale(scale, scale, width / 2f, height / 2f);
        canvas.drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
        return result;
    }
}
