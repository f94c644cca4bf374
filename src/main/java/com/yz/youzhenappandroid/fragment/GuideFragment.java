/*
 * Shows one page of the introductory guide, choosing its image and background color from the page
 * index that newInstance stores in the fragment arguments. The arguments must be set through
 * newInstance before the view is built, because onCreateView reads "index" and "backColor" from
 * them. Only the last page shows the button. That button records that the guide has been seen,
 * opens MainActivity and closes the hosting activity.
 */
package com.yz.youzhenappandroid.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.activity.MainActivity;

public final class GuideFragment extends Fragment {
	private int[] bg_images = { 
			R.drawable.guide_1,
			R.drawable.guide_2, 
			R.drawable.guide_3, 
			R.drawable.guide_4 };
	/**
	 * newInstance indexes this array with the page position. onCreateView then indexes bg_images
	 * with the same value, so positions must stay within 0..3.
	 */
	private static String[] backColor = {"#62A382","#DBA741","#904A68","#57BCD9", "#E25453"};
	/**
	 * 每个引导页对应的背景色
	 * */
	
	private String[] backColor1 = {"#62A382","#DBA741","#904A68","#57BCD9", "#E25453"};
	private static Context context;

	/**
	 * The index and color are kept in the arguments Bundle rather than in fields, so they survive
	 * when the system re-creates the fragment. For example, position 2 stores index 2 and
	 * "#904A68".
	 */
	public static GuideFragment newInstance(int position, Context con) {
		context = con;
		GuideFragment mGuideFragment = new GuideFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", position);  
		bundle.putString("backColor", backColor[position]);
	    mGuideFragment.setArguments(bundle);  
		return mGuideFragment;
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, null);
		
		RelativeLayout fragment_guide = (RelativeLayout)view.findViewById(R.id.AAAAAA);
		Bundle b = this.getArguments();  
		int index = b.getInt("index");
		
		ImageView iv = (ImageView) view.findViewById(R.id.iv_guide_bg);
		iv.setImageResource(bg_images[index]);
		// Color.parseColor needs a "#RRGGBB" string. For index 1 it receives "#DBA741".
		fragment_guide.setBackgroundColor(Color.parseColor(b.getString("backColor")));

		// With four images, only index 3 reaches this branch.
		if (index == bg_images.length - 1) 
		{
			Button btn = (Button) view.findViewById(R.id.btn_fragment_guide);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				 {	
					// Sets is_first to false in the "youzhendoctor" preferences. commit() writes
					// synchronously before MainActivity starts, and finish() removes the guide so
					// Back does not return to it.
					SharedPreferences sp = getActivity().getSharedPreferences("youzhendoctor", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("is_first", false);
					editor.commit();
					
					Intent intent = new Intent();
					intent.setClass(getActivity(), MainActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			});
		}
		return view;
	}
}
