/*
 * Holds the fields of an order rule response and moves them between Android components as a
 * Parcelable. writeToParcel flattens the fields in one fixed sequence, and the Parcel constructor
 * reads them back in that same sequence. CREATOR is the entry point Android calls to rebuild an
 * instance from that stream. toString gives a one-line text form. The trailing comments on the
 * fields repeat the values from the sample rule in the block comment above.
 */
package com.qs10000.jls.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.qs10000.jls.base.BaseBean;

/**
 * @Classname OrderRuleBean
 */
public class OrderRuleBean extends BaseBean<OrderRuleBean> implements Parcelable {
    /*
      <resultRule>
	<baseKm>2</baseKm>
	<baseKmMoney>5.01</baseKmMoney>
	<conditionKm>1</conditionKm>
	<conditionMoney>10</conditionMoney>
	<conditionType>3</conditionType>
	<couponGenre>1</couponGenre>
	<discount>8</discount>
	<distanceMoney>0.5</distanceMoney>
	<explai>配送说明</explai>
	<fixation>1</fixation>
	<fixationKm>10</fixationKm>
	<fixationKmUrgent>5</fixationKmUrgent>
	<lengthBase>10</lengthBase>
	<lengthMax>20</lengthMax>
	<lengthMoney>5</lengthMoney>
	<moneyBase>22</moneyBase>
	<moneyBaseUrgent>30</moneyBaseUrgent>
	<moneyOff>20</moneyOff>
	<orderRuleId>1</orderRuleId>
	<pickUpValueFlag>1</pickUpValueFlag>
	<pickUpValueMoney>10</pickUpValueMoney>
	<raiseAPriceFlag>1</raiseAPriceFlag>
	<ratio>0.8</ratio>
	<takeOvertime>0</takeOvertime>
	<transferStationMoney>5</transferStationMoney>
	<transferStationOvertime>10</transferStationOvertime>
	<urgentKm>1</urgentKm>
	<urgentKmMoney>0.5</urgentKmMoney>
	<weightBase>2</weightBase>
	<weightMax>5</weightMax>
	<weightMoney>2.5</weightMoney>
</resultRule>

	*/
    public int baseKm;      // 2
    public double baseKmMoney; //5.01
    /**
     * This is a double, unlike baseKm and the other km fields, so it travels through writeDouble
     * and readDouble rather than the int pair.
     */
    public double conditionKm;//1
    public int conditionMoney;    //10
    public int conditionType;  //3
    public int couponGenre;    //1
    public double discount;    //8
    public double distanceMoney;//0.5
    /**
     * May be null. toString then prints the text null inside the quotes, and writeString and
     * readString carry the null through the Parcel unchanged.
     */
    public String explai;        //配送说明
    public int fixation;      //1
    public int fixationKm;      //10
    public int fixationKmUrgent;      //5
    public int lengthBase;      //10
    public int lengthMax;      //20
    public double lengthMoney;  //5
    public double moneyBase;   //22
    public double moneyBaseUrgent; //30
    public double moneyOff;     //20
    public int orderRuleId;     //1
    public int pickUpMoney;//pickUpValueFlag     //1
    /**
     * Kept as a String even though the sample value is 1, so it is parcelled with writeString and
     * may be null.
     */
    public String raiseAPriceFlag;     //1
    public double ratio;      //0.8
    public int takeOvertime;      //0
    public double transferStationMoney;  //5
    public int transferStationOvertime;      //10
    public int urgentKm;      //1
    public double urgentKmMoney;   //0.5
    public int weightBase;       //2
    public int weightMax;       //5
    public double weightMoney;     //2.5
    public String couponUserId;
    public String remark;
    /**
     * Written and read as the final Parcel value, after remark.
     */
    public double baojiaProportion;//快递物流费用报价接单扣除比例

    @Override
    public String toString() {
        // Builds the text by concatenation. String fields are wrapped in single quotes, and
        // numbers use Java's default formatting: baseKmMoney 5.01 prints as 5.01, while the double
        // discount 8 prints as 8.0 and moneyOff 20 as 20.0.
        return "OrderRuleBean{" +
                "baseKm=" + baseKm +
                ", baseKmMoney=" + baseKmMoney +
                ", conditionKm=" + conditionKm +
                ", conditionMoney=" + conditionMoney +
                ", conditionType=" + conditionType +
                ", couponGenre=" + couponGenre +
                ", discount=" + discount +
                ", distanceMoney=" + distanceMoney +
                ", explai='" + explai + '\'' +
                ", fixation=" + fixation +
                ", fixationKm=" + fixationKm +
                ", fixationKmUrgent=" + fixationKmUrgent +
                ", lengthBase=" + lengthBase +
                ", lengthMax=" + lengthMax +
                ", lengthMoney=" + lengthMoney +
                ", moneyBase=" + moneyBase +
                ", moneyBaseUrgent=" + moneyBaseUrgent +
                ", moneyOff=" + moneyOff +
                ", orderRuleId=" + orderRuleId +
                ", pickUpMoney=" + pickUpMoney +
                ", raiseAPriceFlag='" + raiseAPriceFlag + '\'' +
                ", ratio=" + ratio +
                ", takeOvertime=" + takeOvertime +
                ", transferStationMoney=" + transferStationMoney +
                ", transferStationOvertime=" + transferStationOvertime +
                ", urgentKm=" + urgentKm +
                ", urgentKmMoney=" + urgentKmMoney +
                ", weightBase=" + weightBase +
                ", weightMax=" + weightMax +
                ", weightMoney=" + weightMoney +
                ", couponUserId='" + couponUserId + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }

    /**
     * Leaves every number at 0 and every String at null until the public fields are assigned.
     */
    public OrderRuleBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.baseKm);
        dest.writeDouble(this.baseKmMoney);
        dest.writeDouble(this.conditionKm);
        dest.writeInt(this.conditionMoney);
        dest.writeInt(this.conditionType);
        dest.writeInt(this.couponGenre);
        dest.writeDouble(this.discount);
        dest.writeDouble(this.distanceMoney);
        dest.writeString(this.explai);
        dest.writeInt(this.fixation);
        dest.writeInt(this.fixationKm);
        dest.writeInt(this.fixationKmUrgent);
        dest.writeInt(this.lengthBase);
        dest.writeInt(this.lengthMax);
        dest.writeDouble(this.lengthMoney);
        dest.writeDouble(this.moneyBase);
        dest.writeDouble(this.moneyBaseUrgent);
        dest.writeDouble(this.moneyOff);
        dest.writeInt(this.orderRuleId);
        dest.writeInt(this.pickUpMoney);
        dest.writeString(this.raiseAPriceFlag);
        dest.writeDouble(this.ratio);
        dest.writeInt(this.takeOvertime);
        dest.writeDouble(this.transferStationMoney);
        dest.writeInt(this.transferStationOvertime);
        dest.writeInt(this.urgentKm);
        dest.writeDouble(this.urgentKmMoney);
        dest.writeInt(this.weightBase);
        dest.writeInt(this.weightMax);
        dest.writeDouble(this.weightMoney);
        dest.writeString(this.couponUserId);
        dest.writeString(this.remark);
        dest.writeDouble(this.baojiaProportion);
    }

    /**
     * Reads in exactly the order writeToParcel writes, and each read's type must match its write:
     * baseKm comes first as an int and baojiaProportion last as a double.
     */
    protected OrderRuleBean(Parcel in) {
        this.baseKm = in.readInt();
        this.baseKmMoney = in.readDouble();
        this.conditionKm = in.readDouble();
        this.conditionMoney = in.readInt();
        this.conditionType = in.readInt();
        this.couponGenre = in.readInt();
        this.discount = in.readDouble();
        this.distanceMoney = in.readDouble();
        this.explai = in.readString();
        this.fixation = in.readInt();
        this.fixationKm = in.readInt();
        this.fixationKmUrgent = in.readInt();
        this.lengthBase = in.readInt();
        this.lengthMax = in.readInt();
        this.lengthMoney = in.readDouble();
        this.moneyBase = in.readDouble();
        this.moneyBaseUrgent = in.readDouble();
        this.moneyOff = in.readDouble();
        this.orderRuleId = in.readInt();
        this.pickUpMoney = in.readInt();
        this.raiseAPriceFlag = in.readString();
        this.ratio = in.readDouble();
        this.takeOvertime = in.readInt();
        this.transferStationMoney = in.readDouble();
        this.transferStationOvertime = in.readInt();
        this.urgentKm = in.readInt();
        this.urgentKmMoney = in.readDouble();
        this.weightBase = in.readInt();
        this.weightMax = in.readInt();
        this.weightMoney = in.readDouble();
        this.couponUserId = in.readString();
        this.remark = in.readString();
        this.baojiaProportion = in.readDouble();
    }

    /**
     * Android calls this creator to rebuild instances from a Parcel, for example when the bean
     * arrives as an Intent extra or inside a Bundle.
     */
    public static final Parcelable.Creator<OrderRuleBean> CREATOR = new Parcelable.Creator<OrderRuleBean>() {
        @Override
        public OrderRuleBean createFromParcel(Parcel source) {
            return new OrderRuleBean(source);
        }

        @Override
        public OrderRuleBean[] newArray(int size) {
            return new OrderRuleBean[size];
        }
    };
}
