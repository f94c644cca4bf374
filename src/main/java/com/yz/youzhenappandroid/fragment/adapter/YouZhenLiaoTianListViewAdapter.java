/*
 * Shows a conversation as a list of messages. Each row holds both a customer-side and a
 * doctor-side sub-view. The constructor keeps the caller's message list by reference and sets up
 * one small image loader. getView clears both sides' text and then shows one side by the message's
 * sender flag. It fills that side with the name, message text and head image.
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
import com.yz.youzhenappandroid.entity.LiaoTianEntity;

import java.util.List;

/**
 * 聊天
 */
public class YouZhenLiaoTianListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<LiaoTianEntity.CustomerQuestion> data;
	private Context mcontext;
	private AbImageLoader ltAbImageLoader = null;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param Data
	 *            抓取的数据
	 */
	public YouZhenLiaoTianListViewAdapter(Context context,
			List<LiaoTianEntity.CustomerQuestion> Data) {

		if (context != null) {

			mcontext = context;
			data = Data;
			mInflater = LayoutInflater.from(context);

			// 异步加载图片初始化
			ltAbImageLoader = AbImageLoader.newInstance(context);

			// Head images in the conversation are requested at up to 34 by 34.
			ltAbImageLoader.setMaxWidth(34);
			ltAbImageLoader.setMaxHeight(34);
			ltAbImageLoader.setLoadingImage(R.drawable.image_loading);
			ltAbImageLoader.setErrorImage(R.drawable.image_error);
			ltAbImageLoader.setEmptyImage(R.drawable.image_empty);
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
		// The message is read before the row is inflated or reused; an out-of-range position fails
		// here.
		LiaoTianEntity.CustomerQuestion datav = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.wenzhen_xiaoxi_bingren_layout, null);

			// Both sides are looked up once per inflated row, and their child views are found
			// inside each side so the holder keeps them all.
			holder.customer = convertView.findViewById(R.id.customer);
			holder.doctor = convertView.findViewById(R.id.doctor);

			holder.headImg = (ImageView) holder.customer
					.findViewById(R.id.wenzhen_xiaoxi_bingren_img);
			holder.nameTv = (TextView) holder.customer
					.findViewById(R.id.wenzhen_xiaoxi_bingren_name_tv);
			holder.conTv = (TextView) holder.customer
					.findViewById(R.id.wenzhen_xiaoxi_bingren_value_tv);

			holder.dheadImg = (ImageView) holder.doctor
					.findViewById(R.id.wenzhen_xiaoxi_zhuliordoctor_img);
			holder.dnameTv = (TextView) holder.doctor
					.findViewById(R.id.wenzhen_xiaoxi_zhuliordoctor_name_tv);
			holder.dconTv = (TextView) holder.doctor
					.findViewById(R.id.wenzhen_xiaoxi_zhuliordoctor_value_tv);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row may still hold text from an earlier message on either side, so both sides
		// are cleared before one is filled.
		holder.conTv.setText("");
		holder.nameTv.setText("");
		holder.dconTv.setText("");
		holder.dnameTv.setText("");

		// Only the exact string "customer" selects the customer side. Any other flag, including
		// null, falls to the doctor side.
		if ("customer".equals(datav.getIsHealper())) {
			holder.doctor.setVisibility(View.INVISIBLE);
			holder.customer.setVisibility(View.VISIBLE);
			ltAbImageLoader.display(holder.headImg,
					AbConstant.HTTP_HOME + datav.getCustHeadImage());
			holder.conTv.setText(datav.getCustQuestion());
			holder.nameTv.setText(datav.getCustName());
		} else {
			// INVISIBLE rather than GONE keeps the hidden side's space in the row. The same
			// customer fields fill the doctor side's views.
			holder.customer.setVisibility(View.INVISIBLE);
			holder.doctor.setVisibility(View.VISIBLE);

			ltAbImageLoader.display(holder.dheadImg,
					AbConstant.HTTP_HOME + datav.getCustHeadImage());
			holder.dconTv.setText(datav.getCustQuestion());
			holder.dnameTv.setText(datav.getCustName());
		}

		return convertView;
	}

	public final class ViewHolder {

		// 消息 的回话
		// 客户
		public View customer;
		public ImageView headImg;
		public TextView nameTv;
		public TextView conTv;

		// 医生
		public View doctor;
		public ImageView dheadImg;
		public TextView dnameTv;
		public TextView dconTv;
	}
}
