/*
 * Carries a list of order rows, each holding the recipient's and sender's contact, address and
 * coordinate fields, plus goods and order descriptors.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.util.List;

public class OrderListBean extends BaseBean<OrderListBean> {

    public List<ListBean> list;

    /**
     * One order row where only the four coordinates are doubles; every other value is kept as a
     * String, including type and goodsWeight. Because this is a non-static inner class, creating a
     * row needs an enclosing OrderListBean instance.
     */
    public class ListBean {
        public String mainOrderId;
        public String recipientsAddressDetail;
        public String recipientsAreaCode;
        public String recipientsAddressArea;
        public String province;
        public String city;
        public String district;
        public String recipientsPhone;
        public String recipientsName;
        public double recipientsLng;
        public double recipientsLat;
        public String addresserName;
        public String addresserPhone;
        public String addresserAddressDetail;
        public String addresserAddressArea;
        public String addresserAreaCode;
        public double addresserLng;
        public double addresserLat;
        public String goodsType;
        public String goodsWeight;
        public String goodsPrice;
        public String type;             //0帮我送 1帮我取
        public String remarks;
        public String orderType;
        public String logisticsDetails;

    }
}
