/*
 * Backs a "my shares" list in which each FenXinagEntity row shows a name, a money amount and a
 * head image loaded from a server path. The constructor fixes mode once. A null or empty list
 * becomes a single placeholder entity with mode 1, which makes getView inflate the placeholder
 * layout; a non-empty list is used as given with mode 0. In the same constructor call, one shared
 * AbImageLoader is configured, and every getView in mode 0 reuses it for the avatars.
 */
package com.yz.youzhenappandroid.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.entity.FenXinagEntity;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的分享
 */
public class YouZhenMyFenXiangListViewAdapter extends BaseAdapter {
	private Context mcontext;
	private LayoutInflater mInflater;
	private AbImageLoader mAbImageLoader = null;
	private List<FenXinagEntity> data;
	/**
	 * 0: has data; 1: no data, a single placeholder row is shown
	 */
	private int mode;

	/**
	 * With a null context none of the fields are assigned, including the image loader. The empty
	 * check needs both size() <= 0 and a string form of "[]", as an empty java.util list prints.
	 */
	public YouZhenMyFenXiangListViewAdapter(Context context,
			List<FenXinagEntity> Data) {
		if (context != null) {
			this.mInflater = LayoutInflater.from(context);
			this.mcontext = context;
			if (Data != null) {
				if (Data.size() <= 0 && "[]".equals("" + Data)) {
					FenXinagEntity obj = new FenXinagEntity();
					obj.setName("下拉看看");
					data = new ArrayList<FenXinagEntity>();
					data.add(obj);
					mode = 1;
				} else {
					data = Data;
					mode = 0;
				}
			} else {
				FenXinagEntity obj = new FenXinagEntity();
				obj.setName("下拉看看");
				data = new ArrayList<FenXinagEntity>();
				data.add(obj);
				mode = 1;
			}
			// A single loader instance serves every row. Images are capped at 44 by 44, and the
			// loading, error and empty drawables cover the time before a download, a failed one,
			// and a blank path.
			mAbImageLoader = AbImageLoader.newInstance(context);
			mAbImageLoader.setMaxWidth(44);
			mAbImageLoader.setMaxHeight(44);
			mAbImageLoader.setLoadingImage(R.drawable.image_loading);
			mAbImageLoader.setErrorImage(R.drawable.image_error);
			mAbImageLoader.setEmptyImage(R.drawable.image_empty);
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
				convertView = mInflater.inflate(R.layout.share_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.share_people_name);
				holder.money = (TextView) convertView.findViewById(R.id.share_money);
				holder.headImg = (ImageView) convertView.findViewById(R.id.shareheadimg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FenXinagEntity value = data.get(position);
			holder.name.setText(value.getName());
			holder.money.setText(value.getMoney() + "");
			// The image URL is the fixed AbConstant.HTTP_HOME prefix followed by the entity's
			// head-image path, so getHeadImage is expected to hold a relative path.
			mAbImageLoader.display(holder.headImg, AbConstant.HTTP_HOME + value.getHeadImage());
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
			// The placeholder's name text is not shown; this branch only clears the text view.
			holder.xialaTv.setText("");
		}
		return convertView;
	}

	/**
	 * One holder type serves both layouts; each branch fills only its own fields.
	 */
	public final class ViewHolder {
		public TextView name, money;
		public ImageView headImg;
		public TextView xialaTv;
	}

}
