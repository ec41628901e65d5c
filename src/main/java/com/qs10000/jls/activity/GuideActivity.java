/*
 * The launcher. On the first run (userSetting "isFirst" still true) it shows the guide: two
 * Entry1Fragment pages (item 0 and 1) and EntryFragment, whose buttons store isFirst false and go
 * on to ChooseFlagActivity. Afterwards it opens the home screen of the stored role (0 MainActivity,
 * 1 Main2Activity) and closes.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.fragment.Entry1Fragment;
import com.qs10000.jls.fragment.EntryFragment;
import com.qs10000.jls.utils.SPUtils;

public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SPUtils.userSetting(this).getBoolean("isFirst", true)) {
            jumpAndFinish(SPUtils.getRoleFlag(this) == 1 ? Main2Activity.class : MainActivity.class);
            return;
        }
        setContentView(R.layout.activity_guide);
        ViewPager vp = (ViewPager) findViewById(R.id.vp_guide);
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 2) {
                    return new EntryFragment();
                }
                Entry1Fragment fragment = new Entry1Fragment();
                Bundle bundle = new Bundle();
                bundle.putInt("item", position);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
    }
}
