/*
 * Lets the user drag a square frame over an image and saves that square as a JPEG in the cache
 * directory. onCreate decodes the "PATH" image at reduced size and passes it to CropView. CropView
 * keeps its crop rectangle in bitmap pixel coordinates: onDraw maps the rectangle to the screen
 * using the fit scale and offsets, and onTouchEvent turns finger movement back into bitmap pixels.
 * On OK, the rectangle cuts the bitmap, and the new file's path is returned under "PATH" with
 * RESULT_OK.
 */
package com.yz.youzhenappandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.yz.youzhenappandroid.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * @category 裁剪头像: 传入"PATH", 确定后返回裁剪后图片的"PATH"
 *
 */
public class CropImageActivity extends FragmentActivity implements View.OnClickListener {
	private Bitmap bitmap;
	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.crop_image_layout);
		// 取消和返回键不返回数据, 调用方据此不做处理
		setResult(RESULT_CANCELED);
		// Decoded at size 800, so crop coordinates refer to the decoded pixels, not the file's. If
		// the file can't be decoded, bitmap is null; CropView and the OK branch both check for
		// that.
		bitmap = AlbumActivity.decodeBitmap(getIntent().getStringExtra("PATH"), 800);
		cropView = new CropView(this, bitmap);
		((FrameLayout) findViewById(R.id.crop_image_frame)).addView(cropView);
		findViewById(R.id.crop_ok_btn).setOnClickListener(this);
		findViewById(R.id.crop_cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_ok_btn:
			if (bitmap != null) {
				RectF r = cropView.crop;
				// The crop frame is square, so its width is used for the height as well.
				Bitmap out = Bitmap.createBitmap(bitmap, (int) r.left, (int) r.top, (int) r.width(), (int) r.width());
				// A timestamp in the name gives each crop a new file.
				File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
				try {
					FileOutputStream fos = new FileOutputStream(file);
					out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.close();
					setResult(RESULT_OK, new Intent().putExtra("PATH", file.getPath()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			finish();
			break;
		case R.id.crop_cancel_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示图片和一个可拖动的正方形裁剪框, crop是图片坐标里的裁剪框
	 */
	static class CropView extends View {
		private Bitmap bitmap;
		RectF crop = new RectF();
		private Paint paint = new Paint();
		private float scale = 1, left, top, lastX, lastY;

		public CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			if (bitmap != null) {
				// The side is four fifths of the shorter edge, at least 1. For a 1000x600 bitmap
				// the side is 480, and the offset of (260, 60) centres the frame.
				int side = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()) * 4 / 5);
				crop.set(0, 0, side, side);
				crop.offset((bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2);
			}
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (bitmap == null) {
				return;
			}
			// Fits the whole bitmap in the view and centres it. For a 1080x1500 view and a
			// 1000x600 bitmap, scale = min(1.08, 2.5) = 1.08, left = 0 and top = (1500 - 648) / 2
			// = 426.
			scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			left = (getWidth() - bitmap.getWidth() * scale) / 2;
			top = (getHeight() - bitmap.getHeight() * scale) / 2;
			canvas.drawBitmap(bitmap, null, new RectF(left, top, left + bitmap.getWidth() * scale,
					top + bitmap.getHeight() * scale), null);
			canvas.drawRect(left + crop.left * scale, top + crop.top * scale,
					left + crop.right * scale, top + crop.bottom * scale, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// scale stays 0 on a zero-size view, and dividing by it would give infinite deltas.
			if (event.getAction() == MotionEvent.ACTION_MOVE && bitmap != null && scale > 0) {
				float dx = (event.getX() - lastX) / scale;
				float dy = (event.getY() - lastY) / scale;
				// 裁剪框不能拖出图片
				dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
				dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
				crop.offset(dx, dy);
				invalidate();
			}
			// The last position is stored on every event, including the first touch-down, so the
			// first move is measured from where the finger landed.
			lastX = event.getX();
			lastY = event.getY();
			return true;
		}
	}
}
