/*
 * Bill list response whose entries have only amount, date and the two refund fields.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.util.List;

public class BillInfoBean extends BaseBean<BillInfoBean> {

    public List<BillListBean> billList;

    public class BillListBean {

        public String money;
        public String date;
        public String refundsType; // 提现方式
        public String refundsMode; // 账户余额（现金充值，快递单充值）
    }
}
