/*
 * Coupon list response; each entry has its coupon user id, use conditions, value fields and
 * validity times.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.util.List;

public class CounponBean extends BaseBean<CounponBean> {

    public List<ListBean> list;

    /**
     * moneyOff, conditionKm and discount parse as doubles, while conditionMoney and the time
     * fields stay strings.
     */
    public class ListBean {

        public String couponUserId;
        public String conditionMoney;
        public double moneyOff;
        public int conditionType;
        public double conditionKm;
        public String startTime;
        public String failureTime;
        public String remark;
        public double discount;
        public int couponGenre;
        public String useTime;
    }

}
