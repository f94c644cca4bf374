/*
 * Lets the user pick gallery images up to a shared limit and appends the picks to
 * Bimp.tempSelectBitmap. onCreate reads every image path from MediaStore, newest first, into
 * imagePaths. The grid's click listener toggles positions in selected. The OK button decodes each
 * selected path at reduced size, wraps it in an ImageItem and adds it to the shared list before
 * finishing. The limit is PublicWay.num minus what tempSelectBitmap already holds, so this screen
 * only adds to earlier picks.
 */
package com.yz.youzhenappandroid.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.ab.util.AbToastUtil;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.util.Bimp;
import com.yz.youzhenappandroid.util.ImageItem;
import com.yz.youzhenappandroid.util.PublicWay;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 本地相册: 选中的图片加入Bimp.tempSelectBitmap
 *
 */
public class AlbumActivity extends FragmentActivity implements View.OnClickListener {
	private GridView albumGrid;
	private Button okBtn;
	private List<String> imagePaths = new ArrayList<String>(); // 相册里所有图片
	/**
	 * Grid positions in tap order, so items reach Bimp.tempSelectBitmap in the order the user
	 * tapped them.
	 */
	private List<Integer> selected = new ArrayList<Integer>(); // 选中图片的位置
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.album_layout);
		PublicWay.activityList.add(this);
		findViewById(R.id.album_back_tv).setOnClickListener(this);
		okBtn = (Button) findViewById(R.id.album_ok_btn);
		okBtn.setOnClickListener(this);
		albumGrid = (GridView) findViewById(R.id.album_gridview);

		// The projection asks only for the DATA column, so cursor column 0 is the file path;
		// DATE_ADDED DESC puts the newest image at position 0.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				imagePaths.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter = new AlbumAdapter();
		albumGrid.setAdapter(adapter);
		albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (selected.contains(position)) {
					// Integer.valueOf makes this remove(Object), which drops the value;
					// remove(int) would drop whatever sits at that index instead.
					selected.remove(Integer.valueOf(position));
				} else if (selected.size() >= PublicWay.num - Bimp.tempSelectBitmap.size()) {
					AbToastUtil.showToast(AlbumActivity.this, "最多只能选择" + PublicWay.num + "张图片");
					return;
				} else {
					selected.add(position);
				}
				adapter.notifyDataSetChanged();
				okBtn.setText("完成(" + selected.size() + "/" + (PublicWay.num - Bimp.tempSelectBitmap.size()) + ")");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_ok_btn:
			for (int position : selected) {
				ImageItem item = new ImageItem();
				item.setImagePath(imagePaths.get(position));
				item.setBitmap(decodeBitmap(imagePaths.get(position), 400));
				Bimp.tempSelectBitmap.add(item);
			}
			finish();
			break;
		// Leaving this way discards the current selection and adds nothing to
		// Bimp.tempSelectBitmap.
		case R.id.album_back_tv:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 按边长size缩小后解码图片
	 */
	public static Bitmap decodeBitmap(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight; it allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// Doubles the sample size while one more halving would still leave a side of at least
		// size. For a 3000x2000 file and size 400: 1500 passes, then 750 passes, then 375 and 250
		// both fail, so the sample size is 4 and the decode gives about 750x500.
		while (opts.outWidth / (opts.inSampleSize * 2) >= size || opts.outHeight / (opts.inSampleSize * 2) >= size) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	class AlbumAdapter extends BaseAdapter {
		public int getCount() {
			return imagePaths.size();
		}
		public Object getItem(int position) {
			return imagePaths.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.album_item_layout, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.album_item_image);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.album_item_check);
			// Every call decodes the thumbnail from the file again, at size 120.
			image.setImageBitmap(decodeBitmap(imagePaths.get(position), 120));
			// Recycled views keep their old check state, so it is set from selected on every bind.
			check.setChecked(selected.contains(position));
			return convertView;
		}
	}
}
