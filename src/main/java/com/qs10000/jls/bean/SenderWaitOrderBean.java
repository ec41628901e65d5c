package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.util.List;

/**
 * Waiting orders for a deliverer. Top-level flags describe audit and deposit status.
 */
public class SenderWaitOrderBean extends BaseBean<SenderWaitOrderBean> {
    /*
        "list":[            //订单集合
        		{
					"sonOrderId":"",      //子订单ID
					"shippingAddress":"",     //发货人(寄件人)小区点位
					"shippingAddressDetail":"",     //发货人(寄件人)详细地址
					"recipientsName":"",     //收货人姓名
					"goodsWeight":"",    //商品重量
					"goodsType":"",     //商品类型
					"antipateArriveTimes":"",
					"antipateArriveTime":"",
					"antipateFetchTimes":"",
					"antipateFetchTime":"",
					"orderKm":10,//订单行驶路程
					"yzEarnings":10,//押金
					"deliverymanEarnings":10//配送费用
					"shipAddress":"",     //收货人小区点位
					"shipAddressDetail":""     //收货人详细地址
		}
    }
    */

    public String auditState;//审核状态
    public String responseContent;
    public String failReason;
    /**
     * The deposit flag is a String, so compare it as text.
     */
    public String yajinFlag;    //收押金标记
    public String doBusiness;
    public List<ListBean> list;

    public class ListBean {
        public String shippingAddress;//寄件人小区别名
        public String shippingAddressDetail;//寄件人详细地址
        public String addresserName;//寄件人名字
        public String addresserPhone;//寄件人电话
        public String shipAddress;//收件人小区别名
        public String shipAddressDetail;//收件地详细地址
        public String recipientsName;//收件人名字
        public String recipientsPhone;//收件人电话
        public int goodsWeight;//物品重量
        public double orderKm; //订单公里数
        /**
         * This is the distance from the merchant to the sender, not a distance between the order's
         * own addresses.
         */
        public double distance; //商家和发件人的距离，和订单的发件地址，收件地址没有关系
        public String goodsType;//物品名字
        public String sonOrderId;//订单ID
        public double yzEarnings;//押金
        public double deliverymanEarnings;//配送费
        public String antipateFetchTimes;//预计取件时间
        /**
         * The long forms of the two time Strings, carried next to them so times can be compared
         * without parsing.
         */
        public long antipateFetchTime;//预计取件时间转long型
        public String antipateArriveTimes;//预计送达时间
        public long antipateArriveTime;//预计送达时间
    }
}
