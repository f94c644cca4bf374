package com.yz.youzhenappandroid.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yz.youzhenappandroid.R;

/**
 * Shows num identical cells with the same star drawable; a rating of 3 gives three cells.
 */
public class YouZhenStareGridAdapter extends BaseAdapter {
	private Context mcontext;
	private int num;
	private LayoutInflater mInflayer;

	/**
	 * With a null context, num stays 0, so no cell is built and the null inflater is never used.
	 */
	public YouZhenStareGridAdapter(Context context, int Num) {
		if (context != null) {
			this.mcontext = context;
			this.num = Num;
			this.mInflayer = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		return num;
	}

	@Override
	public Object getItem(int position) {
		// Cells carry no data; only their count matters.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = mInflayer.inflate(R.layout.pingjia_stare_gridview_item_layout, null);
			hodler.valueImg = (ImageView) convertView.findViewById(R.id.pingjia_pingjia_xing_img);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		hodler.valueImg.setImageResource(R.drawable.star21x);
		return convertView;
	}

	public final class ViewHolder {
		public ImageView valueImg;
	}
}
