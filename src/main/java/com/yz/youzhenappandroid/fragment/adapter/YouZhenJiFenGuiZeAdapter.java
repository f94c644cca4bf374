/*
 * Shows the points rules as a plain list, one rule's text per row. The constructor holds the
 * caller's list by reference, with no placeholder handling. getView reuses recycled rows through a
 * one-field ViewHolder.
 */
package com.yz.youzhenappandroid.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.entity.JiFenGuiZe;

import java.util.List;

public class YouZhenJiFenGuiZeAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<JiFenGuiZe> data;
	private Context mcontext;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param Data
	 *            抓取的数据
	 */
	public YouZhenJiFenGuiZeAdapter(Context context, List<JiFenGuiZe> Data) {

		if (context != null) {
			mInflater = LayoutInflater.from(context);
			mcontext = context;
			// Unlike the other adapters here, an empty list is kept as is, so getCount returns 0
			// and no rows appear.
			data = Data;
			
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.youzhen_jifen_guize_item_layout, null);
			holder = new ViewHolder();

			holder.jifenGuizeValueTv = (TextView) convertView.findViewById(R.id.my_jifen_guize_value);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each row shows only the rule text of the record at its position.
		JiFenGuiZe guiZe = data.get(position);
		holder.jifenGuizeValueTv.setText(guiZe.getRule());
		
		return convertView;
	}

	/**
	 * 内部类
	 */
	public final class ViewHolder {
		
		public TextView jifenGuizeValueTv;
		
	}
}
