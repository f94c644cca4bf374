/*
 * Turns a list of patient records into rows for a list view. The constructor chooses one of two
 * modes. A null or empty list becomes a single placeholder record in mode 1. Any other list is
 * kept by reference in mode 0. getCount, getItem and getView all read that one list, and getView
 * inflates a different row layout for each mode. In mode 0 it fills the row's text views and has
 * the shared image loader fetch the head image.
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
import com.yz.youzhenappandroid.entity.BingRenXInXi;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者信息
 */
public class YouZhenBingrenXinxiListViewAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<BingRenXInXi> data;
	private Context mcontext;
	/**
	 * One loader per adapter, configured once in the constructor and reused for every row's head
	 * image.
	 */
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
	public YouZhenBingrenXinxiListViewAdapter(Context context, List<BingRenXInXi> Data) {

		// With a null context nothing below runs, so the data list and the inflater stay null.
		if (context != null) {
			mInflater = LayoutInflater.from(context);
			mcontext = context;
			if (Data != null) {
				// For an ordinary empty list both tests hold: size() is 0 and toString() gives
				// "[]". One placeholder record is then shown, so getCount returns 1, not 0.
				if (Data.size() <= 0 && "[]".equals(Data + "")) {
					BingRenXInXi obj = new BingRenXInXi();
					obj.setApplyDate("下拉看看");
					data = new ArrayList<BingRenXInXi>();
					data.add(obj);
					mode = 1;
				} else {
					data = Data;
					mode = 0;
				}
			} else {
				BingRenXInXi obj = new BingRenXInXi();
				obj.setApplyDate("下拉看看");
				data = new ArrayList<BingRenXInXi>();
				data.add(obj);
				mode = 1;
			}

			// 异步加载图片初始化
			mAbImageLoader = AbImageLoader.newInstance(context);
			
			// Caps the requested head image at 44 by 44 and sets the drawables the loader shows
			// while loading, on error and for an empty source.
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
		// The position doubles as the id, so ids follow positions rather than records.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 根据不同模式来讨论 mode = 0 正常模式 ;mode = 1 空白模式 ,数据为空啥都没有只是显示下拉看看

		if (mode == 0) {// 正常模式
			ViewHolder holder;
			// Mode is only assigned in the constructor, so every recycled view came from this same
			// branch and carries this branch's holder in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.bingren_xinxi_listview_item_layout, null);
				holder = new ViewHolder();

				holder.bingRenXinxiHeadImg = (ImageView) convertView.findViewById(R.id.bingren_xinxi_item_head_img);
				holder.bingRenXinXIJiuZenTv = (TextView) convertView.findViewById(R.id.bingren_xinxi_jiuzhen_tv);
				holder.bingRenXinxiNameTv = (TextView) convertView.findViewById(R.id.bingren_xinxi_name_tv);
				holder.bingRenXinxiValueTv = (TextView) convertView.findViewById(R.id.bingren_xinxi_value_tv);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BingRenXInXi bingXin = data.get(position);
			holder.bingRenXinXIJiuZenTv.setText(bingXin.getCustomerState());
			holder.bingRenXinxiNameTv.setText(bingXin.getCustomer().getRealName());
			holder.bingRenXinxiValueTv.setText(bingXin.getDiseaseDesc());
			
			// The image address is the HTTP_HOME prefix joined to the customer's head image path.
			mAbImageLoader.display(holder.bingRenXinxiHeadImg, AbConstant.HTTP_HOME+bingXin.getCustomer().getHeadImage());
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
			// The placeholder row only sets its text view to empty; the apply date stored on the
			// placeholder record is not read here.
			holder.xialaTv.setText("");
		}

		return convertView;
	}

	/**
	 * 内部类
	 */
	public final class ViewHolder {
		
		public ImageView bingRenXinxiHeadImg;

		public TextView bingRenXinXIJiuZenTv;

		public TextView bingRenXinxiNameTv;

		public TextView bingRenXinxiValueTv;

		public TextView xialaTv;

	}
}
