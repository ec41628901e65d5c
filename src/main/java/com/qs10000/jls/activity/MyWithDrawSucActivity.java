/*
 * Shows a withdrawal result built from the money, account and cashWay extras of the launching
 * intent, and closes on the done button.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;

public class MyWithDrawSucActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_with_draw_suc);
        initTitle("提现");
        initView();
    }

    private void initView() {
        String money = getIntent().getStringExtra("money");
        String account = getIntent().getStringExtra("account");
        String way = getIntent().getStringExtra("cashWay");
        TextView tv_money = (TextView) findViewById(R.id.activity_withdraw_suc_tv_money);
        TextView tv_account = (TextView) findViewById(R.id.activity_withdraw_suc_tv_account);
        TextView tv_mainpage = (TextView) findViewById(R.id.activity_withdraw_suc_tv_done);
        // A cashWay of 0 labels the account as Alipay, and any other value, including a missing
        // one, labels it as WeChat. account and money are joined with String.concat, so both
        // extras must be present.
        tv_account.setText("0".equals(way) ? "支付宝账户 (".concat(account).concat(")") : "微信账户 (".concat(account).concat(")"));
        tv_money.setText("提现金额: ".concat(money).concat("元"));
        setOnclick(tv_mainpage);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_withdraw_suc_tv_done:
                finish();
                break;
        }
    }
}
