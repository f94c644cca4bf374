/*
 * Fills a grid with report images, one square cell per image. The constructor stores the list by
 * reference and sets up one image loader with a large size cap. getView computes the cell width
 * from the parent grid's width, column count, spacing and padding on every call. It sizes the
 * image view to that square, then has the loader fetch the image.
 */
package com.yz.youzhenappandroid.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.image.AbImageLoader;
import com.ab.util.AbStrUtil;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.entity.BingRenXinXiXiangXi;

import java.util.List;

/**
 * 检查图片
 */
public class YouZhenJiangChaImgGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BingRenXinXiXiangXi.ReportImage> data;
	private Context mcontext;
	private AbImageLoader mAbImageLoader = null;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param Data
	 *            抓取的数据
	 */
	public YouZhenJiangChaImgGridAdapter(Context context,
			List<BingRenXinXiXiangXi.ReportImage> Data) {

		if (context != null) {

			mcontext = context;
			// The list is used as given. A null or empty list is not replaced, so an empty list
			// yields zero cells.
			data = Data;
			mInflater = LayoutInflater.from(context);

			// 异步加载图片初始化
			mAbImageLoader = AbImageLoader.newInstance(context);

			// Report images are requested at up to 244 by 244, much larger than the head images in
			// the list adapters.
			mAbImageLoader.setMaxWidth(244);
			mAbImageLoader.setMaxHeight(244);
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.jiangcha_gridview_item_layout, null);

			holder = new ViewHolder();

			holder.valueImg = (ImageView) convertView
					.findViewById(R.id.valueimg);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//让每一个item大小
		GridView gv = (GridView) parent; // 当前layout必须是GridView
		// The parent is cast to GridView, so this adapter only works inside a GridView.
		int horizontalSpacing = gv.getHorizontalSpacing(); // GridView每个格子横向间距
		int columnCount = gv.getNumColumns(); // 一行显示列数及总列数
		// Cell width is the grid width less the gaps between columns and the side padding, split
		// evenly and rounded down. For example, width 720, 3 columns, spacing 10 and padding 20 on
		// each side give (720 - 20 - 40) / 3 = 220.
		int columnWidth = (gv.getWidth() - (columnCount - 1)
				* horizontalSpacing - gv.getPaddingLeft() - gv.getPaddingRight())
				/ columnCount; // 默认格子正方形


		// Using the same value for width and height makes every cell a square.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, columnWidth);
		holder.valueImg.setLayoutParams(params);

		BingRenXinXiXiangXi.ReportImage imgObj = data.get(position);
		// Empty image URLs are not requested; the cell shows the loader's empty image.
		if(!AbStrUtil.isEmpty(imgObj.getReportImageUrl())){
			mAbImageLoader.display(holder.valueImg,
					AbConstant.HTTP_HOME + imgObj.getReportImageUrl());

		}else{
			mAbImageLoader.display(holder.valueImg, imgObj.getReportImageUrl());
		}
		
		
		// The view adjusts its bounds to keep the image's aspect ratio within the square set
		// above.
		holder.valueImg.setAdjustViewBounds(true);
		return convertView;
	}



	public final class ViewHolder {
		public ImageView valueImg;
	}
}
