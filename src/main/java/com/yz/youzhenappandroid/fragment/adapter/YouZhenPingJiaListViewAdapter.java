/*
 * Backs a review list in which each PingLunEntity row shows a masked customer name, the review
 * text, its date, the customer's head image, and a small grid of stars whose count is the review's
 * star level. The constructor fixes mode once. A null or empty list becomes a single placeholder
 * entity with mode 1, which switches getView to a placeholder layout. In mode 0 each bind
 * downloads the avatar through one shared 54-by-54 AbImageLoader. It also gives the row's GridView
 * a fresh YouZhenStareGridAdapter, so the nested grid is rebuilt every time a row is shown.
 */
package com.yz.youzhenappandroid.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.entity.PingLunEntity;

import java.util.ArrayList;
import java.util.List;

public class YouZhenPingJiaListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PingLunEntity> data;
	private Context mcontext;
	/**
	 * 0: has data; 1: no data, a single placeholder row is shown
	 */
	private int mode;
	private AbImageLoader brPingJiaAbImageLoader = null;

	/**
	 * Does nothing when context is null. As in the sibling adapters, "empty" requires both size()
	 * <= 0 and a string form of "[]".
	 */
	public YouZhenPingJiaListViewAdapter(Context context, List<PingLunEntity> Data) {
		if (context != null) {
			this.mInflater = LayoutInflater.from(context);
			if (Data != null) {
				// 判断是否有数据
				if (Data.size() <= 0 && "[]".equals("" + Data)) {
					PingLunEntity obj = new PingLunEntity();
					obj.setContext("下拉看看");
					data = new ArrayList<PingLunEntity>();
					data.add(obj);
					mode = 1;
				} else {
					data = Data;
					mode = 0;
				}
			} else {
				PingLunEntity obj = new PingLunEntity();
				obj.setContext("下拉看看");
				data = new ArrayList<PingLunEntity>();
				data.add(obj);
				mode = 1;
			}
			mcontext = context;
			// One loader is shared by all rows. It caps images at 54 by 54 pixels and uses the
			// loading, error and empty drawables while a download runs, when it fails, or when the
			// path is blank.
			brPingJiaAbImageLoader = AbImageLoader.newInstance(context);
			brPingJiaAbImageLoader.setMaxWidth(54);

			brPingJiaAbImageLoader.setMaxHeight(54);
			brPingJiaAbImageLoader.setLoadingImage(R.drawable.image_loading);
			brPingJiaAbImageLoader.setErrorImage(R.drawable.image_error);
			brPingJiaAbImageLoader.setEmptyImage(R.drawable.image_empty);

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
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.pingjia_listview_item_layout, null);
				holder.brHeadImg = (ImageView) convertView.findViewById(R.id.bingren_xinxi_item_head_img);
				holder.brNameTv = (TextView) convertView.findViewById(R.id.pingjia_bingren_name_tv);
				holder.brPingContextTv = (TextView) convertView.findViewById(R.id.pingjia_neirong_tv);
				holder.brPingDataTv = (TextView) convertView.findViewById(R.id.pingjia_time_tv);
				holder.doctorStareGrid = (GridView) convertView.findViewById(R.id.pingjia_pingjia_xingGrid);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置数据
			holder.brNameTv.setText(data.get(position).getCustomer().getRealName().substring(0, 1) + " * *");
			holder.brPingContextTv.setText(data.get(position).getContext());
			holder.brPingDataTv.setText(data.get(position).getAddDate());
			// 显示图片
			brPingJiaAbImageLoader.display(holder.brHeadImg, AbConstant.HTTP_HOME + data.get(position).getCustomer().getHeadImage());
			// 绑定数据
			stareGridAdapter = new YouZhenStareGridAdapter(mcontext, data.get(position).getStartLeval());
			// The star grid's item count equals getStartLeval; for example, a level of 4 makes the
			// nested adapter report 4 cells, each drawing the same star image.
			holder.doctorStareGrid.setAdapter(stareGridAdapter);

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
			// The placeholder's review text is not displayed; the text view is just blanked.
			holder.xialaTv.setText("");
		}
		return convertView;
	}

	/**
	 * Each row keeps its holder in its tag; only the fields of the inflated layout are set.
	 */
	public final class ViewHolder {
		private ImageView brHeadImg;
		private TextView brNameTv, brPingContextTv, brPingDataTv, xialaTv;
		private GridView doctorStareGrid;
	}

	/**
	 * Overwritten on every mode-0 bind, so it refers only to the grid adapter of the most recently
	 * bound row.
	 */
	private YouZhenStareGridAdapter stareGridAdapter;

}
