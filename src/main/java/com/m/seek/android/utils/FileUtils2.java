/*
 * Writes a Bitmap to a file as a JPEG, deleting any existing file at that path first.
 */
package com.m.seek.android.utils;

import android.graphics.Bitmap;

import com.quadavio.library.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils2 extends FileUtils {

	private FileUtils2() {
	}

	public static void saveLocalBitmap(File file, Bitmap bitmap, int quality) throws IOException {

		if (file.exists()) {

			file.delete();
		}

		FileOutputStream out = new FileOutputStream(file);

		try {

			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);

			out.flush();

		} finally {

			// Closing in finally releases the stream even when compress or flush throws.
			out.close();
		}

	}

}
