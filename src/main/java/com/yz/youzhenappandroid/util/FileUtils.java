/*
 * Writes a bitmap to a fixed folder on external storage. Any exception is printed and swallowed,
 * so the caller gets no sign of failure.
 */
package com.yz.youzhenappandroid.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片保存
 */
public class FileUtils
{
	/**
	 * Writes bm as PNG to external storage Photo_LJ/picName.PNG, creating the folder.
	 */
	public static void saveBitmap(Bitmap bm, String picName)
	{
		try {
			File dir = new File(Environment.getExternalStorageDirectory() + "/Photo_LJ/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(new File(dir, picName + ".PNG"));
			// PNG is lossless, so the quality value 90 does not change the output.
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
