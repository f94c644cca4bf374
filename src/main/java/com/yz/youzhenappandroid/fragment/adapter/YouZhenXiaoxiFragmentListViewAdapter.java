/*
 * Backs a ListView of message entries: each row shows a customer's real name, the message text,
 * the disease description, the add date, and a head image fetched from the server. A red dot marks
 * entries whose question state is false. The constructor fixes a mode once. Mode 0 is used when a
 * non-empty list is given, and that list is stored directly. Mode 1 is used when the list is null
 * or empty: a single placeholder entity stands in, and getView inflates a separate pull-down
 * layout for it. getCount, getItem and getView all read the same data list.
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
import com.yz.youzhenappandroid.entity.MyXiaoXiEntity;
import com.yz.youzhenappandroid.global.AbConstant;

import java.util.ArrayList;
import java.util.List;

public class YouZhenXiaoxiFragmentListViewAdapter extends BaseAdapter {
	
	private Context mcontext;
	private AbImageLoader mAbImageLoader = null;
	private LayoutInflater mInflater;
	private List<MyXiaoXiEntity> data;
	/**
	 * 0 renders real message rows and 1 renders the single placeholder row. It is set only in the
	 * constructor, so every recycled view already has the layout the current mode expects.
	 */
	private int mode;

	public YouZhenXiaoxiFragmentListViewAdapter(Context context,
			List<MyXiaoXiEntity> boundList) {
		super();
		if (context != null) {
			this.mInflater = LayoutInflater.from(context);
			this.mcontext = context;
			if (boundList != null) {
				// An empty list has size 0 and prints as "[]", so it fails both tests and falls to
				// the placeholder branch; a list of three entries takes this branch and gets mode
				// 0.
				if (boundList.size() > 0 || !"[]".equals("" + boundList)) {
					data = boundList;
					mode = 0;
				} else {
					MyXiaoXiEntity obj = new MyXiaoXiEntity();
					obj.setAddDate("下拉看看");
					data = new ArrayList<MyXiaoXiEntity>();
					data.add(obj);
					mode = 1;
				}
			} else {
				MyXiaoXiEntity obj = new MyXiaoXiEntity();
				obj.setAddDate("下拉看看");
				data = new ArrayList<MyXiaoXiEntity>();
				data.add(obj);
				mode = 1;
			}
			// Thumbnails are bounded to 44 by 44, with separate drawables shown while loading, on
			// error and for the empty case.
			mAbImageLoader = AbImageLoader.newInstance(context);
			mAbImageLoader.setMaxWidth(44);
			mAbImageLoader.setMaxHeight(44);
			mAbImageLoader.setLoadingImage(R.drawable.image_loading);
			mAbImageLoader.setErrorImage(R.drawable.image_error);
			mAbImageLoader.setEmptyImage(R.drawable.image_empty);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// In placeholder mode this is 1, so the list shows exactly one row.
		return data.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		switch (mode) {
		case 0:
			// Child views are inflated and looked up only for a fresh row; a recycled row carries
			// its ViewHolder as its tag, which avoids repeating the findViewById calls.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.xiaoxi_listview_item_layout, null);
				holder = new ViewHolder();
				holder.bingrenHeadImg = (ImageView) convertView
						.findViewById(R.id.bingren_touxiang_img);
				holder.redImg = (ImageView) convertView
						.findViewById(R.id.yuandian_img);
				holder.bingrenNameTv = (TextView) convertView
						.findViewById(R.id.bingren_name_tv);
				holder.bingrenProblemTv = (TextView) convertView
						.findViewById(R.id.bingren_wenti_tv);
				holder.bingrenXinxiTv = (TextView) convertView
						.findViewById(R.id.bingren_xinxi_value_tv);
				holder.bingrenProblemTimeTv = (TextView) convertView
						.findViewById(R.id.xiaoxi_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyXiaoXiEntity xiaoObj = data.get(position);

			// Each row dereferences the entry's apply and its customer, so every entry shown in
			// mode 0 needs both set.
			holder.bingrenNameTv.setText(xiaoObj.getApply().getCustomer().getRealName());//患者姓名
			holder.bingrenProblemTv.setText(xiaoObj.getContext());
			holder.bingrenXinxiTv.setText(xiaoObj.getApply().getDiseaseDesc());
			holder.bingrenProblemTimeTv.setText(xiaoObj.getAddDate());
			
			// The server root constant is prefixed to the stored head image path to form the image
			// URL.
			mAbImageLoader
					.display(holder.bingrenHeadImg, AbConstant.HTTP_HOME + xiaoObj.getApply().getCustomer().getHeadImage());
			//红点 
			if(xiaoObj.isQuestionState())
			{
				holder.redImg.setVisibility(View.INVISIBLE);//不显示
			}else{
				holder.redImg.setVisibility(View.VISIBLE);//显示
			}
			
			break;
		case 1:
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
			// The placeholder's add date is not shown; the row's text view is cleared instead.
			holder.xialaTv.setText("");
			break;
		}
		return convertView;
	}
	
	/**
	 * Caches the child views of one row: message rows fill every field except xialaTv, and the
	 * placeholder row fills only xialaTv.
	 */
	public final class ViewHolder {
		public ImageView bingrenHeadImg;
		public ImageView redImg;
		public TextView xialaTv;
		public TextView bingrenNameTv;//姓名
		public TextView bingrenProblemTv;//问题
		public TextView bingrenXinxiTv;//病情
		public TextView bingrenProblemTimeTv;//时间
	}
	
}
