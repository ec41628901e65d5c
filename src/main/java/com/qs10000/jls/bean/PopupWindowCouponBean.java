/*
 * Holds a path and a list of coupon entries. In each entry, amounts and conditions are Strings,
 * type and genre are ints, and the validity window is two long timestamps.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.util.List;

public class PopupWindowCouponBean extends BaseBean<PopupWindowCouponBean> {
    public String path;
    public List<CouponBean> list;

    public static class CouponBean {
        public String couponId;
        public String discount;
        public String conditionMoney;
        public String conditionKm;
        public int conditionType;
        public int couponGenre;
        public String moneyOff;
        public long startTime;
        public long failureTime;
    }
}
