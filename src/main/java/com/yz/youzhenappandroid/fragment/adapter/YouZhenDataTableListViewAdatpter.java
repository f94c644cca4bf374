/*
 * Shows a list of order records, each with a customer's name, phone number, appointment number,
 * state and head image. The constructor replaces a null or empty list with one placeholder order
 * and mode 1. Otherwise it keeps the caller's list in mode 0. getView inflates the order row
 * layout in mode 0 and the placeholder layout in mode 1. Head images go through one image loader,
 * and before each request the loader is handed that row's progress bar.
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
import com.yz.youzhenappandroid.entity.HomePageOrder;

import java.util.ArrayList;
import java.util.List;

public class YouZhenDataTableListViewAdatpter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HomePageOrder> data;
	private Context mcontext;
	// 适配器模式：0 正常，1 无数据
	private int mode;
	private AbImageLoader mAbImageLoader = null;

	public YouZhenDataTableListViewAdatpter(Context context, List<HomePageOrder> Data) {

		if (context != null) {
			mInflater = LayoutInflater.from(context);
			if (Data != null) {
				// An empty list such as a new ArrayList has size 0 and prints as "[]", so it takes
				// this branch. getCount then returns 1 for the placeholder.
				if (Data.size() <= 0 && "[]".equals(Data + "")) {
					HomePageOrder obj = new HomePageOrder();
					obj.setAddDate("下拉看看");
					data = new ArrayList<HomePageOrder>();
					data.add(obj);
					mode = 1;
				} else {
					data = Data;
					mode = 0;
				}
  
			} else {
				HomePageOrder obj = new HomePageOrder();
				obj.setAddDate("下拉看看");
				data = new ArrayList<HomePageOrder>();
				data.add(obj);
				mode = 1;
			}
			
			// The head image is capped at 34 by 34, smaller than in the other list adapters, and
			// the same loading, error and empty drawables are used.
			mAbImageLoader = AbImageLoader.newInstance(context);
			mAbImageLoader.setMaxWidth(34);
			mAbImageLoader.setMaxHeight(34);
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

		// Ids are just positions, so they do not stay with an order when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 根据不同模式来讨论 mode = 0 正常模式 ;mode = 1 空白模式 ,数据为空啥都没有只是显示下拉看看

		if (mode == 0) {// 正常模式
			ViewHolder holder;
			// Since mode is fixed after construction, a recycled view always holds this branch's
			// holder. The four text lookups happen only once per inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.doctor_data_listview_item_layout, null);
				holder = new ViewHolder();

				holder.customerHeadImg = (ImageView) convertView.findViewById(R.id.doctor_touxiang);
				holder.customerNameTv = (TextView) convertView.findViewById(R.id.doctor_name_tv);
				holder.customerPhoneNumberTv = (TextView) convertView.findViewById(R.id.doctor_photo_value_tv);
				holder.yuyueBianNumberTv = (TextView) convertView.findViewById(R.id.yuyuenum_value_tv);
				holder.querenTv = (TextView) convertView.findViewById(R.id.queren_tv);
				
				
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Name and phone come from the nested customer object; appointment number and state
			// come from the order itself.
			HomePageOrder orderObj = data.get(position);
			holder.customerNameTv.setText(orderObj.getCustomer().getRealName());
			holder.customerPhoneNumberTv.setText(orderObj.getCustomer().getCustomerPhone());
			holder.yuyueBianNumberTv.setText(orderObj.getAppNum());
			holder.querenTv.setText(orderObj.getCustomerState());
			
			//显示头像
			mAbImageLoader.setLoadingView(convertView.findViewById(R.id.progressBar));
			// The loading view is set on the shared loader just before display, so the request
			// that follows uses this row's progress bar.
			mAbImageLoader.display(holder.customerHeadImg, AbConstant.HTTP_HOME+orderObj.getCustomer().getHeadImage());
			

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
			// The placeholder row sets its text view to empty; the add date stored on the
			// placeholder order is not shown.
			holder.xialaTv.setText("");

		}

		return convertView;
	}

	/**
	 * 内部类
	 */
	public final class ViewHolder {
		/**
		 * 患者头像
		 */
		public ImageView customerHeadImg;
		/**
		 * 患者姓名
		 */
		public TextView customerNameTv;
		/**
		 * 患者手机号
		 */
		public TextView customerPhoneNumberTv;
		/**
		 * 预约编号
		 */
		public TextView yuyueBianNumberTv;
		//确认的TV
		public TextView querenTv;
		// 下拉看看
		public TextView xialaTv;

	}
}
