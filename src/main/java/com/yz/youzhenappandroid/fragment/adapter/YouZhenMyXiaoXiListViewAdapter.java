/*
 * Backs a message list in which each DoctorMessage row shows the message content and its date. The
 * constructor decides mode once. A null or empty list is replaced by a one-element list holding a
 * placeholder message, and getView then inflates a separate placeholder layout; otherwise the
 * caller's list is used directly. Because mode is never changed afterwards, recycled row views
 * always match the branch that getView takes.
 */
package com.yz.youzhenappandroid.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.entity.DoctorMessage;

import java.util.ArrayList;
import java.util.List;

public class YouZhenMyXiaoXiListViewAdapter extends BaseAdapter {
	private Context mcontext;
	private LayoutInflater mInflater;
	private List<DoctorMessage> data;
	/**
	 * 0: has data; 1: no data, a single placeholder row is shown
	 */
	private int mode;

	/**
	 * Leaves every field null when context is null. The caller's list is kept by reference, not
	 * copied, so later changes to it show up here once the ListView is notified.
	 */
	public 	YouZhenMyXiaoXiListViewAdapter(Context context,List<DoctorMessage> Data) {
		if (context != null) {
			this.mInflater = LayoutInflater.from(context);
			this.mcontext = context;
			if (Data != null) {
				// 判断是否有数据
				if (Data.size() <= 0 && "[]".equals("" + Data)) {
					DoctorMessage obj = new DoctorMessage();
					obj.setMessageContext("下拉看看");
					data = new ArrayList<DoctorMessage>();
					data.add(obj);
					mode = 1;
				} else {
					data = Data;
					mode = 0;
				}

			} else {
				DoctorMessage obj = new DoctorMessage();
				obj.setMessageContext("下拉看看");
				data = new ArrayList<DoctorMessage>();
				data.add(obj);
				mode = 1;
			}

		}

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mode == 0) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.my_xiaoxi_listview_item_layout, null);
				holder = new ViewHolder();
				holder.xitongMsgContentTv = (TextView) convertView
						.findViewById(R.id.xitong_value_tv);
				holder.dataTv = (TextView) convertView
						.findViewById(R.id.xitong_xiaoxi_time_tv);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Content goes to the xitong_value_tv view and the date to xitong_xiaoxi_time_tv,
			// which are the two ids looked up when the row was inflated.
			holder.xitongMsgContentTv.setText(data.get(position)
					.getMessageContext());
			holder.dataTv.setText(data.get(position).getMessageDate());
		} else {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xiala_kankan_layout,
						null);
				holder = new ViewHolder();
				holder.xialaTv = (TextView) convertView
						.findViewById(R.id.mTextView);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The placeholder message text set in the constructor is not displayed; the text view
			// is cleared.
			holder.xialaTv.setText("");
		}
		return convertView;
	}

	/**
	 * Held in the row's tag; in placeholder mode only xialaTv is non-null.
	 */
	public final class ViewHolder {
		private TextView xitongMsgContentTv, dataTv, xialaTv;
	}
}
