/*
 * Builds a bottom sheet in code: a rounded white block of option rows with one-pixel dividers,
 * above a separate rounded Cancel row. It is shown in a title-less dialog whose transparent window
 * is pinned to the screen bottom at full width. The constructor builds the whole layout once,
 * setSheetItems refills only the option block, and show displays it. Every row, Cancel included,
 * dismisses the dialog when tapped.
 */
package com.yz.youzhenappandroid.view.isoDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 底部弹出的选择框（如“本地相册 / 相机拍照”），最后一行为“取消”
 */
public class IosDialog
{
	Context context;
	Dialog dialog;
	LinearLayout itemLayout;
	float density;

	public IosDialog(Context con)
	{
		this.context = con;
		// Cached so dp needs no Context. For example, 10 dp at density 2.75 gives 27.5 + 0.5,
		// truncated to 28 px.
		density = con.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dp(10), dp(10), dp(10), dp(10));
		itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		itemLayout.setBackgroundDrawable(whiteBlock());
		root.addView(itemLayout);
		TextView cancel = row("取消");
		cancel.setBackgroundDrawable(whiteBlock());
		// The listener reads the dialog field only when tapped, and by then the field is assigned
		// further down in this constructor.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = dp(8);
		root.addView(cancel, params);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// A transparent window background lets the rounded corners and the root padding show as
		// gaps around the blocks.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * One row per item, in list order. A tap closes the sheet and calls listener.onClickItem(item.which).
	 */
	public void setSheetItems(List<SheetItem> items, final OnSheetMyItemClickListner listener)
	{
		// Clearing first makes repeated calls replace the rows instead of appending to them.
		itemLayout.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			final SheetItem item = items.get(i);
			// A divider goes only between rows, so n items get n-1 lines.
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#DDDDDD"));
				itemLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView tv = row(item.title);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.onClickItem(item.which);
				}
			});
			itemLayout.addView(tv);
		}
	}

	public void show()
	{
		dialog.show();
	}

	public interface OnSheetMyItemClickListner {
		void onClickItem(int which);
	}

	private TextView row(String text)
	{
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(18);
		tv.setTextColor(Color.parseColor("#037BFF"));
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, dp(14), 0, dp(14));
		return tv;
	}

	private GradientDrawable whiteBlock()
	{
		GradientDrawable d = new GradientDrawable();
		d.setColor(Color.WHITE);
		d.setCornerRadius(dp(10));
		return d;
	}

	private int dp(int value)
	{
		return (int) (value * density + 0.5f);
	}
}
