/*
 * One screen serves two flows, chosen by the "status" extra: 1 for refusing an order and 2 for an
 * order that cannot be delivered. The title and the four tip texts are picked according to that
 * status. Two rows lead to RefuseReasonActivity, carrying a reasonType of 0 or 1 along with the
 * order id, status and origin unchanged. The activity also registers itself in two lists on
 * BaseApplication.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.qs10000.jls.BaseApplication;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;

/**
 * 拒接订单 / 无法送达页面
 */
public class RefuseOrderActivity extends BaseActivity {
    private RelativeLayout layoutMyReason, layoutOtherReason;
    private String sonorderid;
    /**
     * Defaults to 1 when the extra is missing. Any value other than 1 or 2 sets no title and no
     * tips, but is still passed on.
     */
    private int status = 1;//status  1：拒接订单  2：无法送达
    private TextView tvTip1, tvTip2, tvTip3, tvTip4;
    /**
     * Read from the "from" extra with default 1 and only passed on to the next screen.
     */
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse_order);
        initView();
        // Added to both the temporary and the regular activity lists on BaseApplication after the
        // views are built.
        BaseApplication.instance.addTempActivity(this);
        BaseApplication.instance.addActivity(this);
    }

    private void initView() {
        // Read under the "orderid" key but passed on under "sonorderid", so the two keys differ.
        sonorderid = getIntent().getStringExtra("orderid");
        fromType = getIntent().getIntExtra("from", 1);
        Logger.i("sonorderid:" + sonorderid);
        status = getIntent().getIntExtra("status", 1);

        tvTip1 = (TextView) findViewById(R.id.activity_refuse_order_tv_my_reason_detail);
        tvTip2 = (TextView) findViewById(R.id.activity_refuse_order_tv_other_reason_detail);
        tvTip3 = (TextView) findViewById(R.id.activity_refuse_order_tv_buchong1);
        tvTip4 = (TextView) findViewById(R.id.activity_refuse_order_tv_buchong2);
        layoutMyReason = (RelativeLayout) findViewById(R.id.activity_refuse_order_layout_my_reason);
        layoutOtherReason = (RelativeLayout) findViewById(R.id.activity_refuse_order_layout_other_reason);
        if (status == 1) {
            initTitle("拒接订单");
            tvTip1.setText(R.string.refuse_order_tip1);
            tvTip2.setText(R.string.refuse_order_tip2);
            tvTip3.setText(R.string.refuse_order_tip3);
            tvTip4.setText(R.string.refuse_order_tip4);
        } else if (status == 2) {
            initTitle("无法送达");
            tvTip1.setText(R.string.order_cannot_arrive_tip1);
            tvTip2.setText(R.string.order_cannot_arrive_tip2);
            tvTip3.setText(R.string.order_cannot_arrive_tip3);
            tvTip4.setText(R.string.order_cannot_arrive_tip4);
        }
        setOnclick(layoutMyReason, layoutOtherReason);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both rows send the same keys; only reasonType differs, 0 for this row and 1 for the
            // other one.
            case R.id.activity_refuse_order_layout_my_reason:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("reasonType", 0);
                bundle1.putString("sonorderid", sonorderid);
                bundle1.putInt("status", status);
                bundle1.putInt("from", fromType);
                jumpWithBundle(RefuseReasonActivity.class, bundle1);
                break;
            case R.id.activity_refuse_order_layout_other_reason:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("reasonType", 1);
                bundle2.putInt("status", status);
                bundle2.putString("sonorderid", sonorderid);
                bundle2.putInt("from", fromType);
                jumpWithBundle(RefuseReasonActivity.class, bundle2);

                break;

            default:
                break;
        }
    }
}
