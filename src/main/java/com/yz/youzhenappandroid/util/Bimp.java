package com.yz.youzhenappandroid.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断时选中的图片
 */
public class Bimp
{
	/**
	 * How many of tempSelectBitmap the photo grid has caught up with.
	 */
	public static int max = 0;

	/**
	 * Static, so it is shared app-wide. The patient screen clears it in onDestroy.
	 */
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
