package com.yz.youzhenappandroid.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩
 */
public class BitmapResizeUtil
{
	/**
	 * Decodes data and writes it as JPEG to dirPath + fileName, creating dirPath.
	 * quality is the JPEG quality (0-100); 0 or less means the default of 80.
	 * Writes nothing if data is not an image.
	 */
	public static void compressBitmap(byte[] data, String dirPath, String fileName, int quality)
	{
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			return;
		}
		if (quality <= 0) {
			quality = 80;
		}
		try {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(dirPath + fileName);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		bitmap.recycle();
	}
}
