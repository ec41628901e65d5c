/*
 * Carries one courier order's full detail and moves it between Android components as a Parcelable.
 * The detail covers parties, addresses, expected times, distances, earnings and price parts.
 * writeToParcel and the Parcel constructor share one fixed field sequence that differs from
 * declaration order, because the two coordinate lists come last. CREATOR is what Android calls to
 * rebuild an instance from that stream.
 */
package com.qs10000.jls.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.qs10000.jls.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class SenderOrderDetailBean extends BaseBean<SenderOrderDetailBean> implements Parcelable {

    public String addresserName;
    public String addresserPhone;
    /**
     * Each expected time exists twice, as a long and as a String. They are separate fields, so
     * setting one never updates the other, and both are parcelled.
     */
    public long antipateArriveTime;
    public String antipateArriveTimes;
    public long antipateFetchTime;
    public String antipateFetchTimes;
    public double deliverymanEarnings;
    public double endDis;
    public String goodsImg;
    public String goodsPrice;
    public String goodsType;
    public String remark;
    /**
     * Weight and status are ints here, while SenderOrderBean rows keep orderStatus as a String.
     */
    public int goodsWeight;
    public int orderStatus;
    public String recipientsName;
    public String recipientsPhone;
    public String shipAddress;
    public String shipAddressDetail;
    public String shippingAddress;
    public String shippingAddressDetail;
    public String sonOrderId;
    public String mainOrderId;
    public double startDis;

    //补充字段
    public int yzSum;
    public int supportValueFlag;
    public int supportValueMoney;
    public double yzEarnings;
    public int yzNo;
    public double orderKm;        //订单行驶公里数
    /**
     * These lists of Double may be null after default construction. After a Parcel round trip they
     * are never null, because the Parcel constructor always assigns a fresh ArrayList before
     * reading.
     */
    public List<Double> endLoc; //接单点
    public List<Double> startLoc;   //出发点
    public double startingPrice;//起步价
    public double discounts;//折扣
    public double moneyKm;//公里价格
    public double moneyBeyond;//超出公里费用
    public double preferential;//优惠


    /**
     * Leaves numbers at 0, and Strings and both lists at null, until the fields are assigned.
     */
    public SenderOrderDetailBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addresserName);
        dest.writeString(this.addresserPhone);
        dest.writeLong(this.antipateArriveTime);
        dest.writeString(this.antipateArriveTimes);
        dest.writeLong(this.antipateFetchTime);
        dest.writeString(this.antipateFetchTimes);
        dest.writeDouble(this.deliverymanEarnings);
        dest.writeDouble(this.endDis);
        dest.writeString(this.goodsImg);
        dest.writeString(this.goodsPrice);
        dest.writeString(this.goodsType);
        dest.writeString(this.remark);
        dest.writeInt(this.goodsWeight);
        dest.writeInt(this.orderStatus);
        dest.writeString(this.recipientsName);
        dest.writeString(this.recipientsPhone);
        dest.writeString(this.shipAddress);
        dest.writeString(this.shipAddressDetail);
        dest.writeString(this.shippingAddress);
        dest.writeString(this.shippingAddressDetail);
        dest.writeString(this.sonOrderId);
        dest.writeString(this.mainOrderId);
        dest.writeDouble(this.startDis);
        dest.writeInt(this.yzSum);
        dest.writeInt(this.supportValueFlag);
        dest.writeInt(this.supportValueMoney);
        dest.writeDouble(this.yzEarnings);
        dest.writeInt(this.yzNo);
        dest.writeDouble(this.orderKm);
        dest.writeDouble(this.startingPrice);
        dest.writeDouble(this.discounts);
        dest.writeDouble(this.moneyKm);
        dest.writeDouble(this.moneyBeyond);
        dest.writeDouble(this.preferential);
        // writeList stores each Double as a typed value, which readList in the constructor decodes
        // using Double's class loader.
        dest.writeList(this.endLoc);
        dest.writeList(this.startLoc);
    }

    /**
     * Mirrors writeToParcel read for read. For example, reading orderKm before yzNo would consume
     * yzNo's int slot as part of a double and shift every later value.
     */
    protected SenderOrderDetailBean(Parcel in) {
        this.addresserName = in.readString();
        this.addresserPhone = in.readString();
        this.antipateArriveTime = in.readLong();
        this.antipateArriveTimes = in.readString();
        this.antipateFetchTime = in.readLong();
        this.antipateFetchTimes = in.readString();
        this.deliverymanEarnings = in.readDouble();
        this.endDis = in.readDouble();
        this.goodsImg = in.readString();
        this.goodsPrice = in.readString();
        this.goodsType = in.readString();
        this.remark = in.readString();
        this.goodsWeight = in.readInt();
        this.orderStatus = in.readInt();
        this.recipientsName = in.readString();
        this.recipientsPhone = in.readString();
        this.shipAddress = in.readString();
        this.shipAddressDetail = in.readString();
        this.shippingAddress = in.readString();
        this.shippingAddressDetail = in.readString();
        this.sonOrderId = in.readString();
        this.mainOrderId = in.readString();
        this.startDis = in.readDouble();
        this.yzSum = in.readInt();
        this.supportValueFlag = in.readInt();
        this.supportValueMoney = in.readInt();
        this.yzEarnings = in.readDouble();
        this.yzNo = in.readInt();
        this.orderKm = in.readDouble();
        this.startingPrice = in.readDouble();
        this.discounts = in.readDouble();
        this.moneyKm = in.readDouble();
        this.moneyBeyond = in.readDouble();
        this.preferential = in.readDouble();
        // Fresh lists are needed here because readList appends into a list that already exists
        // rather than returning a new one.
        this.endLoc = new ArrayList<Double>();
        in.readList(this.endLoc, Double.class.getClassLoader());
        this.startLoc = new ArrayList<Double>();
        in.readList(this.startLoc, Double.class.getClassLoader());
    }

    /**
     * Android calls this creator to rebuild an instance from a Parcel, for example one passed as
     * an Intent extra.
     */
    public static final Parcelable.Creator<SenderOrderDetailBean> CREATOR = new Parcelable.Creator<SenderOrderDetailBean>() {
        @Override
        public SenderOrderDetailBean createFromParcel(Parcel source) {
            return new SenderOrderDetailBean(source);
        }

        @Override
        public SenderOrderDetailBean[] newArray(int size) {
            return new SenderOrderDetailBean[size];
        }
    };
}
