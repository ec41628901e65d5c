/*
 * Full-screen pager over the image list passed as the string extra "img". It opens at the
 * "position" extra and shows a "current/total" counter that follows page changes. For each page
 * the adapter inflates an ImageView and loads it with Glide, and a tap on any image closes the
 * screen.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.config.GlideApp;
import com.qs10000.jls.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerActivity extends BaseActivity {
    private List<String> img_list = new ArrayList<>();
    private TextView tv_index;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // This replaces the empty list created at declaration, so img_list is null when the extra
        // is missing. The check below handles that case.
        img_list = getIntent().getStringArrayListExtra("img");
        int index = getIntent().getIntExtra("position", 0);
        // With no images the screen finishes before any view or adapter is set up, so the pager
        // never sees an empty list.
        if (img_list == null || img_list.size() == 0) {
            ToastUtils.showToast(context, "图片信息有误");
            finish();
            return;
        }
        tv_index = (TextView) findViewById(R.id.tv_index);
        // The position is zero-based. For example, position 0 with three images shows "1/3".
        tv_index.setText(String.valueOf(index + 1).concat("/").concat(String.valueOf(img_list.size())));
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_image);
        viewPager.setAdapter(new ViewPagerAdapter());
        // The adapter must be set before setCurrentItem, otherwise the pager has no pages to move
        // to.
        viewPager.setCurrentItem(index);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // pos is also zero-based, so moving to the third of five images shows "3/5".
                tv_index.setText(String.valueOf(pos + 1).concat("/").concat(String.valueOf(img_list.size())));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class ViewPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return img_list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = (ImageView) LayoutInflater.from(context)
                    .inflate(R.layout.item_vp_img, container, false);
            GlideApp.with(context)
                    .load(img_list.get(position))
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // The view must be added to the container here, because the pager only measures and
            // shows views that instantiateItem adds.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem returned as the page key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A plain identity check is enough, because the key object is the page view itself.
            return view == object;
        }
    }
}
