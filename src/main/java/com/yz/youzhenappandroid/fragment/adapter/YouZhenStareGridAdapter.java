/*
 * Supplies a star-rating grid whose cell count is the number passed in. Every cell inflates the
 * same layout and shows the same star drawable, so the rating is expressed purely by how many
 * cells appear.
 */
package com.yz.youzhenappandroid.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yz.youzhenappandroid.R;

public class YouZhenStareGridAdapter extends BaseAdapter {
	private Context mcontext;
	private int num;
	private LayoutInflater mInflater;

	public YouZhenStareGridAdapter(Context context, int Num) {
		if (context != null) {
			this.mcontext = context;
			this.num = Num;
			this.mInflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		// The count is taken as given; a value of 3 yields three star cells.
		return num;
	}

	@Override
	public Object getItem(int position) {
		// Cells carry no data, so getItem returns null and getItemId returns 0 for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pingjia_stare_gridview_item_layout, null);
			holder.valueImg = (ImageView) convertView.findViewById(R.id.pingjia_pingjia_xing_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is set on each bind, including when a cell view is reused.
		holder.valueImg.setImageResource(R.drawable.star21x);
		return convertView;
	}

	public final class ViewHolder {
		public ImageView valueImg;
	}
}
