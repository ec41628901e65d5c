/*
 * 交易详情 of one bill, passed as the Serializable "billrecode" (BillDataBean.BillListBean) by the
 * bill lists; "from" says which list: "sender" (MyBillAdapter, courier) or "user"
 * (TransactionDetailRecyclerViewAdapter, customer). The type words follow the list it came from,
 * as those adapters label dealType 4..6. Shown: amount (+ income / - expense), type, mode (dealMode
 * 0 支付宝, 1 微信, 2 余额, 3 银行卡), state, date and number.
 */
package com.qs10000.jls.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.bean.BillDataBean;
import com.qs10000.jls.utils.DataUtil;

public class TransactionRecordActivity extends BaseActivity {

    private static final String[] TYPES_SENDER = {"发件", "小费", "罚款", "奖励", "提现", "充值押金", "退押金"};
    private static final String[] TYPES_USER = {"发件", "小费", "罚款", "奖励", "退款", "充值", "提现"};
    private static final String[] MODES = {"支付宝", "微信", "余额", "银行卡"};
    private static final String[] STATES = {"交易申请中", "交易成功", "交易失败", "交易申诉中"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_record);
        initTitle("交易详情");
        BillDataBean.BillListBean bill = (BillDataBean.BillListBean) getIntent().getSerializableExtra("billrecode");
        if (bill == null) {
            return;
        }
        String[] types = "sender".equals(getIntent().getStringExtra("from")) ? TYPES_SENDER : TYPES_USER;
        String money = bill.money == null ? "" : bill.money;
        if (bill.dealCategory == 1) {
            money = "+" + money;
        } else if (bill.dealCategory == 0) {
            money = "-" + money;
        }
        setText(R.id.tv_transaction_record_money, money);
        setText(R.id.tv_transaction_record_type, pick(types, bill.dealType));
        setText(R.id.tv_transaction_record_mode, pick(MODES, bill.dealMode));
        setText(R.id.tv_transaction_record_state, pick(STATES, bill.dealStatus));
        setText(R.id.tv_transaction_record_date, bill.dealDate > 0 ? DataUtil.date2time(bill.dealDate) : bill.date);
        setText(R.id.tv_transaction_record_number, TextUtils.isEmpty(bill.dealNumbre) ? bill.singleNumber : bill.dealNumbre);
    }

    private static String pick(String[] words, int index) {
        return index >= 0 && index < words.length ? words[index] : "";
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
