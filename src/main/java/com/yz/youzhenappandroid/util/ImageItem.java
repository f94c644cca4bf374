/*
 * Pairs a picked image's path with its bitmap. Both start null and are set separately.
 */
package com.yz.youzhenappandroid.util;

import android.graphics.Bitmap;

/**
 * 选中的一张图片：路径和位图
 */
public class ImageItem
{
	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath()
	{
		return imagePath;
	}

	public void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}
}
