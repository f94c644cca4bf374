/*
 * Lists points entries, each with a person's name, the points earned and a head image. The
 * constructor turns a null or empty list into a single placeholder entry and mode 1. It keeps any
 * other list in mode 0. getView picks the points row layout or the placeholder layout by mode,
 * reusing recycled rows through a ViewHolder tag. It loads head images through one loader set up
 * in the constructor.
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
import com.yz.youzhenappandroid.entity.JiFenMingXiEntity;

import java.util.ArrayList;
import java.util.List;

public class YouZhenJiFenCustmerAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<JiFenMingXiEntity> data;
	private Context mcontext;
	private AbImageLoader mAbImageLoader = null;
	// 适配器模式：0 正常，1 无数据
	private int mode;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param Data
	 *            抓取的数据
	 */
	public YouZhenJiFenCustmerAdapter(Context context, List<JiFenMingXiEntity> Data) {

		if (context != null) {
			mInflater = LayoutInflater.from(context);
			mcontext = context;
			if (Data != null) {
				// An empty standard list gives size 0 and toString "[]", so it is swapped for one
				// placeholder entry. That makes getCount return 1.
				if (Data.size() <= 0 && "[]".equals(Data + "")) {
					JiFenMingXiEntity obj = new JiFenMingXiEntity();
					obj.setName("下拉看看");
					data = new ArrayList<JiFenMingXiEntity>();
					data.add(obj);
					mode = 1;
				} else {
					data = Data;
					mode = 0;
				}
			} else {
				JiFenMingXiEntity obj = new JiFenMingXiEntity();
				obj.setName("下拉看看");
				data = new ArrayList<JiFenMingXiEntity>();
				data.add(obj);
				mode = 1;
			}

			// 异步加载图片初始化
			mAbImageLoader = AbImageLoader.newInstance(context);
			
			// Head images are requested at most 44 by 44, with the shared loading, error and empty
			// drawables.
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
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 根据不同模式来讨论 mode = 0 正常模式 ;mode = 1 空白模式 ,数据为空啥都没有只是显示下拉看看

		if (mode == 0) {// 正常模式
			ViewHolder holder;
			// Mode does not change after construction, so recycled rows always match this layout
			// and holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.jifen_listview_item_layout, null);
				holder = new ViewHolder();

				holder.custmerHeadImg = (ImageView) convertView.findViewById(R.id.jifen_custmer_touxiang_image);
				holder.jifenCustmerNameTv = (TextView) convertView.findViewById(R.id.jifen_custmer_name_tv);
				holder.jifenValueTv = (TextView) convertView.findViewById(R.id.jifen_custmer_value_tv);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			JiFenMingXiEntity jiFenMingXi = data.get(position);
			holder.jifenCustmerNameTv.setText(jiFenMingXi.getName());
			// The points value gets a leading plus sign; for example, 5 is shown as "+5".
			holder.jifenValueTv.setText("+"+jiFenMingXi.getIntergral());
			
			// The image address is HTTP_HOME joined to the entry's head image path.
			mAbImageLoader.display(holder.custmerHeadImg, AbConstant.HTTP_HOME+jiFenMingXi.getHeadImage());
		} else {// 适配器模式
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xiala_kankan_layout, null);
				holder = new ViewHolder();

				holder.xialaTv = (TextView) convertView.findViewById(R.id.mTextView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// The placeholder row shows an empty text view; the name stored on the placeholder
			// entry is not read.
			holder.xialaTv.setText("");
		}

		return convertView;
	}

	/**
	 * 内部类
	 */
	public final class ViewHolder {
		
		public ImageView custmerHeadImg;

		public TextView jifenCustmerNameTv;

		public TextView jifenValueTv;

		public TextView xialaTv;

	}
}
