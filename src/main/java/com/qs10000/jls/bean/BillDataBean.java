/*
 * Bill list response whose entries hold amounts, dates, deal codes and refund details; both
 * classes are Serializable.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class BillDataBean extends BaseBean<BillDataBean> implements Serializable {

    public List<BillListBean> billList;

    /**
     * Non-static inner class, so each entry keeps a reference to its BillDataBean, which is
     * serialized along with it.
     */
    public class BillListBean implements Serializable {

        public String money;
        public int dealCategory;
        public String date;
        public int dealMode;
        public int dealType;
        public int dealStatus;
        public long dealDate;

        public String state;
        public String refundsType;
        public String singleNumber;
        public String dealNumbre;
        public String type;
        public String refundsMode;
    }
}
