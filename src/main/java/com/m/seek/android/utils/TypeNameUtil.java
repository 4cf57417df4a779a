/*
 * Maps a file name's extension to a drawable icon id, falling back to R.drawable.attach.
 */
package com.m.seek.android.utils;

import com.m.seek.android.R;

public class TypeNameUtil {

	public static int getDomLoadImg(String fileType) {
		int _id = R.drawable.attach;
		// The text after the last dot is used, or the whole name if there is no dot; matching is
		// case-sensitive, so "a.PDF" gets attach and "report.final.docx" gets the word icon.
		String type = fileType.substring(fileType.lastIndexOf(".") + 1,
				fileType.length());
		if (type.equals("pdf")) {
			_id = R.drawable.pdf_48;
		} else if (type.equals("doc") || type.equals("docx")) {
			_id = R.drawable.word_48;
		} else if (type.equals("xls") || type.equals("xlsx")) {
			_id = R.drawable.excel_48;
		} else if (type.equals("ppt") || type.equals("pptx")) {
			_id = R.drawable.ppt_48;
		} else if (type.equals("png")) {
			_id = R.drawable.png_48;
		} else if (type.equals("jpg")) {
			_id = R.drawable.jpg_48;
		} else if (type.equals("gif")) {
			_id = R.drawable.gif_48;
		} else if (type.equals("txt")) {
			_id = R.drawable.txt_48;
		} else if (type.equals("zip") || type.equals("rar")) {
			_id = R.drawable.zip_48;
		}
		return _id;
	}
}
