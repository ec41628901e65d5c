/*
 * Holds a list of saved addresses, each carrying contact, label, coordinate and region fields as
 * strings. Entries are Parcelable, so they can be put in an Intent or Bundle; writeToParcel and
 * the Parcel constructor handle the thirteen strings in one fixed order that both must share.
 */
package com.qs10000.jls.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.qs10000.jls.base.BaseBean;

import java.util.List;

public class AddressManagerBean extends BaseBean<AddressManagerBean> {

    public List<AddressList> list;

    /**
     * Static nested, so entries can be built without an outer bean, which the CREATOR needs.
     */
    public static class AddressList implements Parcelable {
        public String addressArea;
        public String addressDetail;
        public String addressId;
        public String contactName;
        public String contactPhone;
        public String label;
        public String lng;
        public String lat;
        public String highPrecision;
        public String areaCode;
        public String province;
        public String city;
        public String district;

        /**
         * Used by the platform to rebuild entries, and arrays of them, when reading from a Parcel.
         */
        public static final Creator<AddressList> CREATOR = new Creator<AddressList>() {
            @Override
            public AddressList createFromParcel(Parcel in) {
                return new AddressList(in);
            }

            @Override
            public AddressList[] newArray(int size) {
                return new AddressList[size];
            }
        };

        /**
         * A new empty entry starts with every field null.
         */
        public AddressList() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the constructor below exactly; a null field is written as
            // null and read back as null.
            dest.writeString(this.addressArea);
            dest.writeString(this.addressDetail);
            dest.writeString(this.addressId);
            dest.writeString(this.contactName);
            dest.writeString(this.contactPhone);
            dest.writeString(this.label);
            dest.writeString(this.lng);
            dest.writeString(this.lat);
            dest.writeString(this.highPrecision);
            dest.writeString(this.areaCode);
            dest.writeString(this.province);
            dest.writeString(this.city);
            dest.writeString(this.district);
        }

        /**
         * Reads in the write order; a new field must go at the same position in both methods, or
         * every later field is read from the wrong slot.
         */
        protected AddressList(Parcel in) {
            this.addressArea = in.readString();
            this.addressDetail = in.readString();
            this.addressId = in.readString();
            this.contactName = in.readString();
            this.contactPhone = in.readString();
            this.label = in.readString();
            this.lng = in.readString();
            this.lat = in.readString();
            this.highPrecision = in.readString();
            this.areaCode = in.readString();
            this.province = in.readString();
            this.city = in.readString();
            this.district = in.readString();
        }
    }
}
