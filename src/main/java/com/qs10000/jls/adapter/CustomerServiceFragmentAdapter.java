/*
 * Supplies a ViewPager with two feedback tabs. Position 0 creates the problem-feedback fragment,
 * any other position creates the my-feedback fragment, and tab titles come from the array.
 */
package com.qs10000.jls.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qs10000.jls.fragment.MyFeedbackFragment;
import com.qs10000.jls.fragment.ProblemFeedbackFragment;

public class CustomerServiceFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The page count comes from this array's length, so a third title with no new branch in
     * getItem would open another my-feedback page.
     */
    private String[] title = { "问题反馈", "我的反馈" };

    public CustomerServiceFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        if(i == 0){
            return new ProblemFeedbackFragment();
        } else {
            return new MyFeedbackFragment();
        }
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }
}
