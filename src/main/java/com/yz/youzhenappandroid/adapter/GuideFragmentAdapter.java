/*
 * Supplies the pages of a swipeable guide: each page is a GuideFragment built from its position
 * and the context, the page count follows the ICONS array, and titles cycle through CONTENT.
 */
package com.yz.youzhenappandroid.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.fragment.GuideFragment;

public class GuideFragmentAdapter extends FragmentPagerAdapter{
    protected static final String[] CONTENT = new String[] { "This", "Is" };
    /**
     * Four entries, so getCount reports four pages.
     */
    protected static final int[] ICONS = new int[] { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3,R.drawable.guide_4};

    private int mCount = CONTENT.length;
    private Context con;
    public GuideFragmentAdapter(FragmentManager fm, Context c) {
        super(fm);
        con=c;
    }

    @Override
    public Fragment getItem(int position) {
        return GuideFragment.newInstance(position,con);
    }

    @Override
    public int getCount() {
        return ICONS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps the position so every page gets a title, e.g. position 3 gives 3 % 2 =
        // 1, which is "Is".
        return CONTENT[position % CONTENT.length];
    }

    public void setCount(int count) {
        // Counts outside 1 to 10 are ignored and leave the adapter unchanged.
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }
}
