/*
 * Shows the outcome of a cancelled order from the serializable CancelOrderBean in the "cancelsuc"
 * extra. It displays the refund amount and the deducted amount, and the deduction row is shown
 * only for type "1". An underlined rule link opens WebViewActivity on the cancellation rules page.
 * The close icon goes to MainActivity.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.CancelOrderBean;
import com.qs10000.jls.config.UrlConstant;

/**
*  取消订单成功
*/

public class CancelSucActivity extends BaseActivity {
    private ImageView iv;
    private TextView tv_tip;
    private TextView tvBackMoney;
    private TextView tvConsumeMoney;
    private RelativeLayout layoutBackMoney;
    private RelativeLayout layoutConsumeMoney;
    private TextView tvRule;

    private CancelOrderBean bean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_suc);

        initTitles("取消订单",R.drawable.close,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTo(MainActivity.class);
            }
        });
        // The bean can be null if the extra is missing. The try blocks in initLayout catch the
        // resulting exceptions.
        bean = (CancelOrderBean) getIntent().getSerializableExtra("cancelsuc");
        initLayout();
    }

    private void initLayout(){
        iv = (ImageView) findViewById(R.id.activity_cancel_suc_iv);
        tv_tip = (TextView) findViewById(R.id.activity_cancel_suc_tv_tips);
        layoutBackMoney = (RelativeLayout) findViewById(R.id.activity_cancel_suc_layout_backmoney);
        layoutConsumeMoney = (RelativeLayout) findViewById(R.id.activity_cancel_suc_layout_consumemoney);
        tvBackMoney = (TextView) findViewById(R.id.activity_cancel_suc_tv_backmoney);
        tvConsumeMoney = (TextView) findViewById(R.id.activity_cancel_suc_tv_consumemoney);
        tvRule = (TextView) findViewById(R.id.activity_cancel_suc_tv_order_rule);
        // Underlined text so the rule line reads as a link. It is clickable only because of
        // setOnclick at the end of initLayout.
        SpannableStringBuilder ssb =new SpanUtils()
                .append("订单取消规则?").setUnderline()
                .create();
        tvRule.setText(ssb);

        // Type "0" hides the deduction row and "1" shows it. Any other type, or a null bean, keeps
        // the layout's default visibility. Exceptions are only printed.
        try {
            if(bean.type.equals("0")){
                layoutConsumeMoney.setVisibility(View.GONE);
            }else if(bean.type.equals("1")){
                layoutConsumeMoney.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept in its own try so a failure in the type check does not stop the amounts from being
        // set.
        try {
            tvBackMoney.setText(bean.money);
            tvConsumeMoney.setText(bean.moneyMinus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setOnclick(tvRule);

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base class still handles its own views.
        super.onClick(v);

        if(v.getId() == R.id.activity_cancel_suc_tv_order_rule){
            Bundle bundle = new Bundle();
            // The "?type=2" query and the "type" extra both carry "2" for the cancellation rules
            // page, with both flags set to false.
            bundle.putString("url", UrlConstant.RULE_HTML.concat("?type=2"));
            bundle.putBoolean("isXieyi", false);
            bundle.putBoolean("isEnsure", false);
            bundle.putString("type","2");
            bundle.putString("title", "订单取消规则");
            jumpWithBundle(WebViewActivity.class,bundle);
        }

    }
}
