/*
 * Holds a list of sub-order package entries, and makes both the wrapper and each entry Parcelable.
 * The wrapper parcels its list with writeTypedList and rebuilds it through createTypedArrayList
 * using the entry's CREATOR. As a result, the entry type's own write and read order governs every
 * element.
 */
package com.qs10000.jls.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.qs10000.jls.base.BaseBean;

import java.util.ArrayList;

public class UnPickPackageListBean extends BaseBean<UnPickPackageListBean> implements Parcelable {

    public ArrayList<PackageListBean> orderSonDTOs;


    public UnPickPackageListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the count and then each entry's writeToParcel output. A null list
        // is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.orderSonDTOs);
    }

    protected UnPickPackageListBean(Parcel in) {
        // Uses PackageListBean.CREATOR to build each element, so that creator and the entry's
        // write order must stay in step.
        this.orderSonDTOs = in.createTypedArrayList(PackageListBean.CREATOR);
    }

    public static final Parcelable.Creator<UnPickPackageListBean> CREATOR = new Parcelable.Creator<UnPickPackageListBean>() {
        @Override
        public UnPickPackageListBean createFromParcel(Parcel source) {
            return new UnPickPackageListBean(source);
        }

        @Override
        public UnPickPackageListBean[] newArray(int size) {
            return new UnPickPackageListBean[size];
        }
    };

    /**
     * Static nested class, so entries can be created without an enclosing wrapper instance.
     */
    public static class PackageListBean implements Parcelable {
        public String mainOrderId;
        public String sonOrderId;
        public String antipateArriveTimes;//预计送达时间
        public String orderStatus;//判断当前状态
        /**
         * Earning is kept as a String here, unlike the double deliverymanEarnings in the other
         * sender beans.
         */
        public String deliverymanEarning;//配送员收益
        public String goodsImg;
        public String bgmFlag;//订单类型

        public PackageListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mainOrderId);
            dest.writeString(this.sonOrderId);
            dest.writeString(this.antipateArriveTimes);
            dest.writeString(this.orderStatus);
            dest.writeString(this.deliverymanEarning);
            dest.writeString(this.goodsImg);
            dest.writeString(this.bgmFlag);
        }

        protected PackageListBean(Parcel in) {
            this.mainOrderId = in.readString();
            this.sonOrderId = in.readString();
            this.antipateArriveTimes = in.readString();
            this.orderStatus = in.readString();
            this.deliverymanEarning = in.readString();
            this.goodsImg = in.readString();
            this.bgmFlag = in.readString();
        }

        /**
         * Used both by Android directly and by the wrapper's createTypedArrayList to rebuild each
         * entry.
         */
        public static final Parcelable.Creator<PackageListBean> CREATOR = new Parcelable.Creator<PackageListBean>() {
            @Override
            public PackageListBean createFromParcel(Parcel source) {
                return new PackageListBean(source);
            }

            @Override
            public PackageListBean[] newArray(int size) {
                return new PackageListBean[size];
            }
        };
    }
}
