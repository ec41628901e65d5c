/*
 * Holds an order-history response: a grossEarnings total string and one entry per sub-order.
 */
package com.qs10000.jls.bean;

import com.google.gson.annotations.SerializedName;
import com.qs10000.jls.base.BaseBean;

import java.util.List;

public class OrderHisBean extends BaseBean<OrderHisBean> {

    public String grossEarnings;
    public List<OrderDTOSBean> orderDTOS;


    public class OrderDTOSBean {
        public String sonorderId;
        public double money;
        public String date;
        public String info;
        /**
         * Gson reads the JSON key status into statusX.
         */
        @SerializedName("status")
        public String statusX;
    }
}
