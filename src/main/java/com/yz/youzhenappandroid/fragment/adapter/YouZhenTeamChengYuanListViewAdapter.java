/*
 * Backs a team-member list in which each ZhuLiEntity row shows a head image fetched from the
 * server, a name and a phone number. The constructor fixes mode once. A null or empty list is
 * replaced by a single placeholder entity with mode 1, so getView inflates the placeholder layout;
 * otherwise the given list is shown with mode 0. The constructor also configures one AbImageLoader
 * that every mode-0 bind reuses, so avatar loading depends on the adapter having been built with a
 * non-null context.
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
import com.yz.youzhenappandroid.entity.ZhuLiEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队成员
 */
public class YouZhenTeamChengYuanListViewAdapter extends BaseAdapter {
	private Context mcontext;
	private LayoutInflater mInflater;
	private List<ZhuLiEntity> data;
	private AbImageLoader helperAbImageLoader = null;
	/**
	 * 0: has data; 1: no data, a single placeholder row is shown
	 */
	private int mode;

	/**
	 * With a null context nothing is assigned, including data and the loader. A list is treated as
	 * empty only when its size is zero and it prints as "[]", as java.util lists do when empty.
	 */
	public YouZhenTeamChengYuanListViewAdapter(Context context,
			List<ZhuLiEntity> Data) {
		if (context != null) {
			this.mcontext = context;
			this.mInflater = LayoutInflater.from(context);
			if (Data != null) {
				if (Data.size() <= 0 && "[]".equals("" + Data)) {
					ZhuLiEntity obj = new ZhuLiEntity();
					obj.setName("下拉看看");
					data = new ArrayList<ZhuLiEntity>();
					data.add(obj);
					mode = 1;
				} else {
					data = Data;
					mode = 0;
				}
			} else {
				ZhuLiEntity obj = new ZhuLiEntity();
				obj.setName("下拉看看");
				data = new ArrayList<ZhuLiEntity>();
				data.add(obj);
				mode = 1;
			}
			// Shared across all rows. Images are capped at 44 by 44, with drawables shown while
			// loading, on a failed download, and for an empty path.
			helperAbImageLoader = AbImageLoader.newInstance(context);
			helperAbImageLoader.setMaxWidth(44);
			helperAbImageLoader.setMaxHeight(44);
			helperAbImageLoader.setLoadingImage(R.drawable.image_loading);
			helperAbImageLoader.setErrorImage(R.drawable.image_error);
			helperAbImageLoader.setEmptyImage(R.drawable.image_empty);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// mode is fixed, so a recycled convertView always holds a ViewHolder filled for this
		// branch's layout.
		if (mode == 0) {
			// Each holder is created with the row view and reused through its tag, so the
			// findViewById calls run once per inflated view.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.team_chengyuan_listview_item_layout, null);
				holder.helperImg = (ImageView) convertView
						.findViewById(R.id.team_chengyuan_touxiang);
				holder.helperNameTv = (TextView) convertView
						.findViewById(R.id.team_chengyuan_name_tv);
				holder.helperPhoneTv = (TextView) convertView
						.findViewById(R.id.tame_chengyuan_phonenumber_value_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 显示图片

			helperAbImageLoader.display(holder.helperImg,
					AbConstant.HTTP_HOME
							+ data.get(position).getHeadImage());
			// The avatar URL above is AbConstant.HTTP_HOME followed by the entity's head-image
			// path; name and phone are written directly from the entity.
			holder.helperNameTv.setText(data.get(position).getName());
			holder.helperPhoneTv.setText(data.get(position).getPhone());
		} else {
			ViewHolder holder;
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
			// The placeholder entity's name is not shown; the text view is cleared.
			holder.xialaTv.setText("");
		}
		return convertView;
	}

	/**
	 * In placeholder mode only xialaTv is set; in data mode only the other three fields are set.
	 */
	public final class ViewHolder {
		private ImageView helperImg;
		private TextView helperNameTv, helperPhoneTv, xialaTv;
	}
}
