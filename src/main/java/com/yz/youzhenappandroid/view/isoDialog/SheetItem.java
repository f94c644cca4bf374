/*
 * One sheet row: its shown title and the number its tap reports.
 */
package com.yz.youzhenappandroid.view.isoDialog;

/**
 * IosDialog 的一项：显示的文字和点击时回传的编号
 */
public class SheetItem
{
	String title;
	int which;

	public SheetItem(String title, int which)
	{
		this.title = title;
		this.which = which;
	}
}
