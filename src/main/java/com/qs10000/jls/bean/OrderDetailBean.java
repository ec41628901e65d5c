package com.qs10000.jls.bean;

import com.qs10000.jls.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * @Classname OrderDetailBean
 */
public class OrderDetailBean extends BaseBean<OrderDetailBean> implements Serializable {
    /*
    "mainOrderId":"",		////主订单ID
        "money":"",			////配送费用
        "type":"",				////下单类型（0 帮我送 1 帮我取 2帮我买）
        "logisticsDetails":"",			////物流单（无格式）
        "remarks":"",						////备注
        "recipientsAddressDetail":"",		////收货地具体门牌号地址
        "city":"",								////
        "district":"",							////
        "province":"",							////
        "recipientsPhone":"",					////收货人电话
        "recipientsName":"",					////收货人姓名
        "addresserAddressArea":"",				////寄件地址简称
        "addresserAddressDetail":"",			////寄件地址地址（无格式地址按需求格式填写）
        "addresserPhone":"",					////寄件人电话
        "addresserName":"",						////寄件人姓名
        "addresserLng":"",						////寄件人经度
        "addresserLat":"",						////寄件人纬度
        "recipientsLng":"",
        "recipientsLat":"",
        "goodsType":""，						////商品类型（文件 水果 鲜花 蛋糕）
        "goodsWeight":"",						////商品重量
        "goodsImg":"",						////标记取件物品图片
        "goodsInfoId"："",						////标记 收货物品list下标
        "list":[
    {
        "date":"",							////时间
            "description":""					////接单
    },
    ]
     */
    public String mainOrderId;
    /**
     * Delivery fee. For type 2 orders, moneyBase and moneyBeyond carry the goods amount and the
     * extra charge separately from this fee.
     */
    public double money;  	  //配送费用
    public double moneyBase;  	  //帮我买商品金额
    public double moneyBeyond;  	  //帮我买附加金额

    /**
     * This is an int code, while OrderListBean.ListBean.type holds the same kind of code as a
     * String. Values must be converted when moving between the two beans.
     */
    public int type;//0帮我送1帮我取2帮我买
    public String orderType;//订单类型
    public String logisticsDetails;//物流单号
    public int preferential;//优惠
    /**
     * The payment mode is a raw int code, and this class defines no meanings for its values.
     */
    public int modeOfPayment;

    public String remarks;
    //收货人信息
    public String recipientsAddressDetail;
    public String recipientsAreaCode;
    public String recipientsAddressArea;
    public String province;
    public String city;
    public String district;
    public String recipientsPhone;
    public String recipientsName;
    /**
     * Longitude and latitude are doubles, so a missing value in the response leaves 0.0 rather
     * than null.
     */
    public double recipientsLng; //收货人经度
    public double recipientsLat; //收货人纬度
    //发货人信息
    public String addresserName;
    public String addresserPhone;
    public String addresserAddressDetail;
    public String addresserAddressArea;
    public String addresserAreaCode;
    public double addresserLng;  //发货人经度
    public double addresserLat;  //发货人纬度

    public String goodsType;
    /**
     * Weight and price are Strings here, so any arithmetic must parse them first.
     */
    public String goodsWeight;
    public String goodsPrice;
    public String goodsImg;
    /**
     * Per the response sample above, this marks the index of the item in the received-goods list.
     */
    public String goodsInfoId;
    /**
     * Tracking entries, each with a date and a description, in the order the server sends them.
     */
    public List<ListBean> list;


    public static class ListBean implements Serializable {
        public String date;
        public String description;
    }

}
