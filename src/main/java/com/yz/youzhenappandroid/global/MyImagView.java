/*
 * Draws its image clipped to a circle on top of a slightly larger white disc that acts as a
 * border. Each constructor calls init, which prepares a white antialiased paint and a draw filter.
 * onDraw builds the clip path on first draw from the measured size minus 3 pixels, then draws the
 * disc, clips, and lets ImageView draw inside the circle.
 */
package com.yz.youzhenappandroid.global;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自定义ImageView实现圆形，实现抗锯齿功能
 * 
 */
public class MyImagView extends ImageView{
	
	public PaintFlagsDrawFilter mPaintFlagsDrawFilter;
	
	Paint paint;
	
	Path	path;
	
	public MyImagView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	public MyImagView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public MyImagView(Context context)
	{
		super(context);
		init();
	}
	
	public void init()
	{
		mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(Color.WHITE);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		
		// For a 100x80 view this gives 97x77, centre (48.5, 38.5), a clip radius of 38.5 and a
		// border radius of 40.
		float width = this.getMeasuredWidth() - 3.0f;
		float height = this.getMeasuredHeight() - 3.0f;
		// The path is built once and kept, so later draws reuse the circle computed from the first
		// measured size.
		if (path == null)
		{
			path = new Path();
			path.addCircle(width / 2.0f, height /2.0f , (float) Math.min(width/2.0f, height/2.0), Path.Direction.CCW);
			path.close();
		}
		
		// 白色底圆，比裁剪区域略大，作为边框
		canvas.drawCircle(width / 2.0f, height /2.0f, Math.min(width/2.0f, height/2.0f) + 1.5f, paint);
		
		// Restoring to the count taken before save() drops the clip and draw filter once the image
		// is drawn.
		int state = canvas.getSaveCount();
		canvas.save();
		canvas.setDrawFilter(mPaintFlagsDrawFilter);
		// The circle is intersected with the clip inherited from the parent.
		canvas.clipPath(path);
	    canvas.setDrawFilter(mPaintFlagsDrawFilter);
		canvas.drawColor(Color.WHITE);
		super.onDraw(canvas);
		canvas.restoreToCount(state);
	}
	
}
