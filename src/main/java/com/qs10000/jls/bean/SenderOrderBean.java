/*
 * Holds a response made of several status strings plus a list of order rows. Each row carries the
 * main and sub-order ids, sender and recipient addresses, goods data, distances, earnings and
 * expected times.
 */
package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.util.List;

public class SenderOrderBean extends BaseBean<SenderOrderBean> {
    public String auditState;//审核状态
    public String responseContent;
    public String failReason;
    public String yajinFlag;
    public String doBusiness;
    public List<ListBean> list;

    /**
     * Non-static inner class, so creating a row by hand needs an enclosing SenderOrderBean
     * instance.
     */
    public class ListBean {
        public String mainOrderId;          //订单id
        public String sonOrderId;           //子订单ID
        public String shippingAddress;      //发货人(寄件人)小区点位
        public String shippingAddressDetail;//发货人(寄件人)详细地址
        public String shipAddress;          //收货人小区点位
        public String shipAddressDetail;    //收货人详细地址
        /**
         * Weight is an int here, unlike the String goodsWeight in OrderListBean rows.
         */
        public int goodsWeight;           //商品重量
        public String goodsType;            //商品类型
        public String orderStatus;          //订单状态
        /**
         * Both distances are doubles and stay 0.0 unless assigned.
         */
        public double startDis;        //发货位置---- 配送员当前具体位置----------经过定位，或靠近距离（米）
        public double endDis;          //收货位置---- 配送员当前具体位置----------经过定位，或靠近距离（米）
        public double deliverymanEarnings;//配送员收益
        public String antipateFetchTimes;//预计取件时间
        public String antipateArriveTimes;//预计送达时间
        public String orderDesc;//订单描述（需要）
        public String occurrenceTime;//出现时间
        public int yzNo;


    }
}
