/*
 * Holds the state of an order being placed: goods details, coupon, timing, support-value fields,
 * goods image, the isFast flag and price parts. It is Parcelable, so the whole state can be passed
 * between screens in an Intent or Bundle and rebuilt through CREATOR. The Parcel constructor reads
 * in exactly the order writeToParcel writes, which differs from declaration order, so both methods
 * must change together.
 */
package com.qs10000.jls.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EnsureOrderData implements Parcelable {
    // 数据是否在登录前来的 false.否
    private boolean hasData = false;
    // 重量标准 轻货 重货 1,2 其他
    public int from = 1;
    // 是货物价值情况 无购买保险
    public boolean hasGoodsInfo = false;
    // 货物类型
    public String goodsType = "";
    // 货物价值
    public String goodsValue = "";
    // 货物重量
    public String goodsWeight = "";

    public String couponHint = "";   // 优惠券提示信息
    public String couponId = "";  // 优惠券ID
    public double couponFixed;  // 现金券金额
    public double couponRatio = 1;  // 折扣券折扣

    //预计送达时间 0,如果大于0则显示为时间
    public long duration_estimate;
    //下单时间
    public String getTime = "";

    //是否代收货款
    public int supportValueFlag;
    /**
     * Text fields default to "" rather than null, so a new instance prints and parcels empty
     * strings until they are set.
     */
    public String supportValueMoney = "";
    public String remark = "";

    public String goodsImgId = "";
    public int isGoodsImgUpload = 0;
    public String imgPath = "";
    // 是否急件
    public boolean isFast = false;


    //预计取件时间
    public long duration_send;


    /**
     * The three price parts are stored as given; nothing in this class derives price_all from the
     * others.
     */
    public double price_all;
    public double price_base;
    public double price_over;

    public int state_num;
    public String arrive_time = "";


    /**
     * Only hasData is private; it is read and set through this pair.
     */
    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    /**
     * Starts from the defaults: from and couponRatio are 1, booleans false, strings empty, other
     * numbers zero.
     */
    public EnsureOrderData() {

    }

    @Override
    public String toString() {
        // Omits couponFixed and couponRatio, so those two values never appear in this text.
        return "EnsureOrderData{" +
                "hasData=" + hasData +
                ", from=" + from +
                ", hasGoodsInfo=" + hasGoodsInfo +
                ", goodsType='" + goodsType + '\'' +
                ", goodsValue='" + goodsValue + '\'' +
                ", goodsWeight='" + goodsWeight + '\'' +
                ", couponHint='" + couponHint + '\'' +
                ", couponId='" + couponId + '\'' +
                ", duration_estimate=" + duration_estimate +
                ", getTime='" + getTime + '\'' +
                ", duration_send=" + duration_send +
                ", supportValueFlag=" + supportValueFlag +
                ", supportValueMoney='" + supportValueMoney + '\'' +
                ", remark='" + remark + '\'' +
                ", goodsImgId='" + goodsImgId + '\'' +
                ", isGoodsImgUpload=" + isGoodsImgUpload +
                ", imgPath='" + imgPath + '\'' +
                ", isFast=" + isFast +
                ", price_all=" + price_all +
                ", price_base=" + price_base +
                ", price_over=" + price_over +
                ", state_num=" + state_num +
                ", arrive_time='" + arrive_time + '\'' +
                '}';
    }

    protected EnsureOrderData(Parcel in) {
        // Booleans travel as one byte each, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        hasData = in.readByte() != 0;
        from = in.readInt();
        hasGoodsInfo = in.readByte() != 0;
        goodsType = in.readString();
        goodsValue = in.readString();
        goodsWeight = in.readString();
        couponHint = in.readString();
        couponId = in.readString();
        couponFixed = in.readDouble();
        couponRatio = in.readDouble();
        duration_estimate = in.readLong();
        getTime = in.readString();
        // duration_send is read right after getTime, not where it is declared, to match
        // writeToParcel.
        duration_send = in.readLong();
        supportValueFlag = in.readInt();
        supportValueMoney = in.readString();
        remark = in.readString();
        goodsImgId = in.readString();
        isGoodsImgUpload = in.readInt();
        imgPath = in.readString();
        isFast = in.readByte() != 0;
        price_all = in.readDouble();
        price_base = in.readDouble();
        price_over = in.readDouble();
        state_num = in.readInt();
        arrive_time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 25 values in the constructor's order; inserting a value here alone, for
        // example before from, would make from and every later field read the wrong bytes.
        dest.writeByte((byte) (hasData ? 1 : 0));
        dest.writeInt(from);
        dest.writeByte((byte) (hasGoodsInfo ? 1 : 0));
        dest.writeString(goodsType);
        dest.writeString(goodsValue);
        dest.writeString(goodsWeight);
        dest.writeString(couponHint);
        dest.writeString(couponId);
        dest.writeDouble(couponFixed);
        dest.writeDouble(couponRatio);
        dest.writeLong(duration_estimate);
        dest.writeString(getTime);
        dest.writeLong(duration_send);
        dest.writeInt(supportValueFlag);
        dest.writeString(supportValueMoney);
        dest.writeString(remark);
        dest.writeString(goodsImgId);
        dest.writeInt(isGoodsImgUpload);
        dest.writeString(imgPath);
        dest.writeByte((byte) (isFast ? 1 : 0));
        dest.writeDouble(price_all);
        dest.writeDouble(price_base);
        dest.writeDouble(price_over);
        dest.writeInt(state_num);
        dest.writeString(arrive_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<EnsureOrderData> CREATOR = new Creator<EnsureOrderData>() {
        @Override
        public EnsureOrderData createFromParcel(Parcel in) {
            return new EnsureOrderData(in);
        }

        @Override
        public EnsureOrderData[] newArray(int size) {
            return new EnsureOrderData[size];
        }
    };
}
