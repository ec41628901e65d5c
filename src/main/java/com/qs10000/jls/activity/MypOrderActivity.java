/*
 * Shows the user's orders as sliding tabs over a ViewPager whose pages come from MyOrderAdapter. A
 * title-bar icon opens the customer service screen.
 */
package com.qs10000.jls.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.qs10000.jls.R;
import com.qs10000.jls.adapter.MyOrderAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.broadcastreceiver.NetBroadCastReceiver;
import com.qs10000.jls.utils.PhoneInfoUtil;

public class MypOrderActivity extends BaseActivity {

    private ViewPager vp;
    private MyOrderAdapter adapter;
    private SlidingTabLayout stlOrder;
    private View line;
    private NetBroadCastReceiver networkChangeReceiver;
    private IntentFilter intentFilter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myp_order);
        initTitle("我的订单", R.drawable.customservice, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTo(CustomerServiceActivity.class);
            }
        });
        initView();
    }

    private void initView() {
        stlOrder = (SlidingTabLayout) findViewById(R.id.stl_order);
        line = findViewById(R.id.view_line);
        line.setVisibility(View.GONE);
        // Screens at least 1440 wide, as measured by PhoneInfoUtil.getWidth, get tab text size 16;
        // all others get 14.
        if (PhoneInfoUtil.getWidth(this) >= 1440) {
            stlOrder.setTextsize(16);
        } else {
            stlOrder.setTextsize(14);
        }
        vp = (ViewPager) findViewById(R.id.activity_my_order_vp);
        adapter = new MyOrderAdapter(getSupportFragmentManager());
        // The tab layout takes its tabs from the pager's adapter, so the adapter is attached
        // before setViewPager.
        vp.setAdapter(adapter);
        stlOrder.setViewPager(vp);
        // Marks the first tab as selected when the screen opens.
        stlOrder.onPageSelected(0);
    }

}
