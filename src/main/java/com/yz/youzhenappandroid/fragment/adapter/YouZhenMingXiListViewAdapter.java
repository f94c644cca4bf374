/*
 * Backs an account-details list in which each MingXiEntity row shows its message date, message
 * content and money amount in three text views. The constructor decides once whether there is
 * data. A null or empty list is replaced by a one-element list holding a placeholder entity, and
 * mode is switched so getView inflates a separate placeholder layout instead of the detail row.
 * Because mode is set only in the constructor, every recycled convertView carries a ViewHolder
 * filled for the same branch.
 */
package com.yz.youzhenappandroid.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.entity.MingXiEntity;

import java.util.ArrayList;
import java.util.List;

/***
 * 账户明细
 */
public class YouZhenMingXiListViewAdapter extends BaseAdapter {
	private Context mcontext;
	private LayoutInflater mInflater;
	private List<MingXiEntity> data;
	/**
	 * 0: has data; 1: no data, a single placeholder row is shown
	 */
	private int mode;
	/**
	 * Nothing is set up when context is null, which leaves data null. An empty list counts as "no
	 * data" only if its string form is also "[]", which is what java.util lists print when empty.
	 */
	public YouZhenMingXiListViewAdapter(Context context,List<MingXiEntity> Data) {
		if (context != null) {
			this.mInflater = LayoutInflater.from(context);
			this.mcontext=context;
			if (Data != null) {
				if (Data.size() <= 0 && "[]".equals(""+Data)) {
					MingXiEntity obj = new MingXiEntity();
					obj.setMessageDate("下拉看看");
					data = new ArrayList<MingXiEntity>();
					data.add(obj);
					mode = 1;
				} else {
					data = Data;
					mode = 0;
				}
			} else {
				MingXiEntity obj = new MingXiEntity();
				obj.setMessageDate("下拉看看");
				data = new ArrayList<MingXiEntity>();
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
		// The id is just the position, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mode == 0) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.zhanghu_mingxi_listview_item_layout, null);
				holder = new ViewHolder();
				holder.mingxiDataTv = (TextView) convertView.findViewById(R.id.mingxi_data_tv);
				holder.mingxiTypeTv = (TextView) convertView.findViewById(R.id.mingxi_type_tv);
				holder.mingxiValueTv = (TextView) convertView.findViewById(R.id.mingxi_value_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mingxiDataTv.setText(data.get(position).getMessageDate());
			holder.mingxiTypeTv.setText(data.get(position).getMessageContext());
			// Concatenating with "" gives setText a CharSequence, whatever type getMoney returns.
			holder.mingxiValueTv.setText("" + data.get(position).getMoney());
		} else {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xiala_kankan_layout, null);
				holder = new ViewHolder();
				holder.xialaTv = (TextView) convertView.findViewById(R.id.mTextView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// This view never reads the placeholder entity's date text; the layout's text view is
			// blanked. The entity is still reachable through getItem.
			holder.xialaTv.setText("");
		}
		return convertView;
	}

	/**
	 * Stored on each row via setTag. Only the fields for the layout actually inflated are filled;
	 * the rest stay null.
	 */
	public final class ViewHolder {
		private TextView mingxiDataTv, mingxiTypeTv, mingxiValueTv, xialaTv;
	}

}
